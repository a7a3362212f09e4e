/*
 * Holds the data of one game wall item, set through its setters, and turns that data into a JSON
 * configuration string. prepareItemConf writes each non-null text field under its own key. It adds
 * an offer state for CP and APP items and a provider id for native ads. The nested ItemType enum
 * pairs each item kind with a short name.
 */
package com.ixtenix.felis.gamewall.data;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * Data Unit class for Game Wall Item
 *
 */
@Keep
public class GWBaseData {
    protected String name;
    /**
     * Decides which extra keys prepareItemConf adds. A null type adds neither cpOfferType nor
     * providerId.
     */
    protected ItemType type;
    protected int rowIdx;
    protected int colIdx;
    protected String iconUrl;
    /**
     * Exposed only through its getter and setter; prepareItemConf never writes it.
     */
    protected String unitTypeStr;
    protected boolean installed;
    protected String appId;
    protected BadgeType badgeType;
    protected String flagTag;
    protected String unitId;
    protected String unitTitle;

    /**
     * Leaves references null, indexes 0 and installed false, so prepareItemConf on such an object
     * returns {}.
     */
    public GWBaseData() {

    }

    /**
     * Used to create an item for GW
     */
    public GWBaseData(String name,String appId) {
        this.name=name;
        this.appId=appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public int getRowIdx() {
        return rowIdx;
    }

    public int getColIdx() {
        return colIdx;
    }

    public ItemType getType() {
        return type;
    }

    public BadgeType getBadgeType() {
        return badgeType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRowIdx(int rowIdx) {
        this.rowIdx = rowIdx;
    }

    public void setColIdx(int colIdx) {
        this.colIdx = colIdx;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public void setBadgeType(BadgeType badgeType) {
        this.badgeType = badgeType;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getFlagTag() {
        return flagTag;
    }

    public void setFlagTag(String flagTag) {
        this.flagTag = flagTag;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitTitle() {
        return unitTitle;
    }

    public void setUnitTitle(String unitTitle) {
        this.unitTitle = unitTitle;
    }
    public String getUnitTypeStr(){
        return unitTypeStr;
    }
    public void setUnitTypeStr(String unitTypeStr) {
        this.unitTypeStr = unitTypeStr;
    }

    /**
     * For example, name Foo, type APP and installed true give
     * {"title":"Foo","cpOfferType":"play"}. Null fields are omitted rather than written as null.
     */
    public String prepareItemConf() {
        JSONObject conf = new JSONObject();
        try {
            if (this.getUnitId() != null) {
                conf.put("categoryId", this.getUnitId());
            }
            if (this.getUnitTitle() != null) {
                conf.put("categoryTitle", this.getUnitTitle());
            }
            if (this.getFlagTag() != null) {
                conf.put("tag", this.getFlagTag());
            }
            if (this.getName() != null) {
                conf.put("title", this.getName());
            }
            // CP and APP share this branch. installed true maps to play and false maps to
            // installed.
            if (this.getType()==ItemType.CP || this.getType()==ItemType.APP){
                // keep only two possible states for CPOfferType : play/installed
                String cpOfferTypeStr;
                if (this.isInstalled()){
                    cpOfferTypeStr = "play";
                }else{
                    cpOfferTypeStr = "installed";
                }
                conf.put("cpOfferType", cpOfferTypeStr);
            }
            if (this.getType()==ItemType.NATIVE_AD){
                // The cast requires NATIVE_AD items to be GWExternalData. Any other class throws
                // ClassCastException, which the catch swallows, so the result keeps only the keys
                // put before the cast.
                String providerId = ((GWExternalData) this).getDescription();
                if (providerId!=null) {
                    conf.put("providerId", providerId);
                }
            }
        } catch (Exception e) {
        }
        return conf.toString();
    }

    /**
     * Item Type
     */
    @Keep
    public enum ItemType {
        /**
         * CP and APP both carry the name CP, so getName cannot tell them apart; compare the
         * constants instead.
         */
        NATIVE_AD("native"),AD("bee7"), CP("CP"), MINI_GAME("minigame"), APP("CP");

        private String name;

        ItemType(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    @Keep
    public enum BadgeType {
        NONE, NOTIFICATION
    }


}
