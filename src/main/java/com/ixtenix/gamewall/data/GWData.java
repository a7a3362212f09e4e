/*
 * Holds the installed-app, offer and mini-game lists plus an active mini game and a native ad id,
 * and checks the app and offer lists against what is installed on the device. checkItemsState
 * marks each offer installed or not, and drops uninstalled apps from the app list.
 * syncOffersAndApps then moves every offer marked installed into the app list as a new app entry.
 * Calling them in that order turns an offer the user has just installed into an app entry.
 */
package com.ixtenix.gamewall.data;

import android.content.Context;

import com.ixtenix.gamewall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GWData {

    private List<GWAppData> gwAppDataList = new ArrayList<>();
    private List<GWOfferData> gwOfferDataList = new ArrayList<>();
    private List<GWMiniGame> gwMiniGamesList = new ArrayList<>();
    private String activeMiniGame;
    private String nativeAdId;

    /**
     * Returns the removed app entries, each already flagged not installed. The result is an empty
     * list, never null, when nothing was removed or the app list is null. Offers stay in their
     * list either way.
     */
    public List<GWAppData> checkItemsState(Context context) {
        if (gwOfferDataList != null && !gwOfferDataList.isEmpty()) {

            for (GWOfferData item : gwOfferDataList) {
                if (CommonUtils.isAppInstalled(context, item.getAppId())) {
                    item.setInstalled(true);
                } else {
                    item.setInstalled(false);
                }
            }

        }

        // remove apps that are no longer installed and return them
        List<GWAppData> toRemove = new ArrayList<>(1);
        if (gwAppDataList != null) {
            for (GWAppData item : gwAppDataList) {
                if (!CommonUtils.isAppInstalled(context, item.getAppId())) {
                    item.setInstalled(false);
                    toRemove.add(item);
                }
            }

            // Removal happens after the loop because removing from an ArrayList during a for-each
            // loop would throw ConcurrentModificationException.
            gwAppDataList.removeAll(toRemove);
        }

        return toRemove;
    }

    public String getActiveMiniGame() {
        return activeMiniGame;
    }

    public List<GWAppData> getGwAppDataList() {
        return gwAppDataList;
    }

    public List<GWMiniGame> getGwMiniGamesList() {
        return gwMiniGamesList;
    }

    public List<GWOfferData> getGwOfferDataList() {
        return gwOfferDataList;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    /**
     * Returns true if any of the three lists has an element or a native ad id is set. A null list
     * counts as empty.
     */
    public boolean isDataAvailable() {
        if (gwMiniGamesList != null && gwMiniGamesList.size() > 0) {
            return true;
        }

        if (gwOfferDataList != null && gwOfferDataList.size() > 0) {
            return true;
        }

        if (gwAppDataList != null && gwAppDataList.size() > 0) {
            return true;
        }

        return nativeAdId != null;
    }

    public void setActiveMiniGame(String activeMiniGame) {
        this.activeMiniGame = activeMiniGame;
    }

    /**
     * The setters store the passed list itself, so checkItemsState and syncOffersAndApps change
     * the caller's list. A null list is skipped by both methods.
     */
    public void setGwAppDataList(List<GWAppData> gwAppDataList) {
        this.gwAppDataList = gwAppDataList;
    }

    public void setGwMiniGamesList(List<GWMiniGame> gwMiniGamesList) {
        this.gwMiniGamesList = gwMiniGamesList;
    }

    public void setGwOfferDataList(List<GWOfferData> gwOfferDataList) {
        this.gwOfferDataList = gwOfferDataList;
    }

    public void setNativeAdId(String nativeAdId) {
        this.nativeAdId = nativeAdId;
    }

    /**
     * Offers A (installed) and B (not installed) leave B in the offer list and add a new app entry
     * for A. If the app list is null, installed offers are still removed but are not added
     * anywhere.
     */
    public void syncOffersAndApps() {
        List<GWOfferData> toRemove = new ArrayList<>(1);
        if (gwOfferDataList != null && !gwOfferDataList.isEmpty()) {
            for (GWOfferData item : gwOfferDataList) {
                if (item.isInstalled()) {
                    toRemove.add(item);
                }
            }
            gwOfferDataList.removeAll(toRemove);
        }
        if (gwAppDataList != null && !toRemove.isEmpty()) {
            for (GWOfferData gwOfferData : toRemove) {
                // The new entry copies only the app id, name and icon url. autoConnect is false
                // from the no-arg constructor, and offer fields such as the urls are dropped.
                GWAppData gwAppData = new GWAppData();
                gwAppData.setAppId(gwOfferData.getAppId());
                gwAppData.setName(gwOfferData.getName());
                gwAppData.setIconUrl(gwOfferData.getIconUrl());
                gwAppDataList.add(gwAppData);
            }
        }
    }
}
