/*
 * Builds icon rows for the wall by distributing items from a shared pool into fixed-size position
 * lists, one per icons unit. The pool is the caller's list itself, and every placed item is
 * removed from it. Earlier units therefore get first pick, and later units see only what remains.
 * All rows are built in the constructor and read afterwards through getPredefinedArrayList; in
 * landscape, two consecutive units are merged into one row.
 */
package com.ixtenix.gamewall.adapter;

import android.content.Context;

import com.ixtenix.gamewall.configuration.GWConfiguration;
import com.ixtenix.gamewall.configuration.IconConfiguration;
import com.ixtenix.gamewall.configuration.UnitConfiguration;
import com.ixtenix.gamewall.data.GWAppData;
import com.ixtenix.gamewall.data.GWBaseData;
import com.ixtenix.gamewall.data.GWMiniGame;
import com.ixtenix.gamewall.data.GWOfferData;
import com.ixtenix.gamewall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class GridViewItemHandler {
    private Context context;
    private GWConfiguration gwConfiguration;
    private ArrayList<UnitConfiguration> unitConfigurationArrayList;
    /**
     * The caller's list, not a copy; generateIconList removes each item it places.
     */
    private ArrayList<GWBaseData> gwBaseDataArrayList;
    /**
     * Rows in unit order; a group that yields no items adds no row, so row indexes need not match
     * unit positions.
     */
    private ArrayList<ArrayList<GWBaseData>> predefinedArrayList;


    public GridViewItemHandler(Context context, GWConfiguration gwConfiguration,
                               ArrayList<UnitConfiguration> unitConfigurationArrayList,
                               ArrayList<GWBaseData> gwBaseDataArrayList) {
        this.context = context;
        this.gwConfiguration = gwConfiguration;
        this.unitConfigurationArrayList = unitConfigurationArrayList;
        this.gwBaseDataArrayList = gwBaseDataArrayList;
        this.predefinedArrayList = new ArrayList<>();
        generateItemArrays(CommonUtils.isPortrait(context));
    }

    private void generateItemArrays(boolean portrait) {

        // In landscape two units are merged into one row
        int stepSize = 1;
        if(!portrait) {
            stepSize = 2;
        }

        // Walks units in groups of stepSize. For example, landscape units [ICONS, ICONS, VIDEO,
        // BANNER, ICONS] form groups (0,1), (2,3) and (4). The first group yields one merged row,
        // the second yields nothing and the loop continues, and the third yields a second row.
        for (int i = 0; i < unitConfigurationArrayList.size(); i+=stepSize) {
            ArrayList<GWBaseData> gwBaseDataArrayList = new ArrayList<>();
            boolean isAnyNotInstanceOfIcons =  false;

            for (int j = 0; j < stepSize; j++) {
                if((i + j) >= unitConfigurationArrayList.size()) {
                    break;
                }

                UnitConfiguration unitConfiguration = unitConfigurationArrayList.get(i + j);
                if (unitConfiguration instanceof IconConfiguration) {
                    // Once the pool is empty, icon units are skipped instead of producing
                    // placeholder lists.
                    if (this.gwBaseDataArrayList.size() > 0) {
                        gwBaseDataArrayList.addAll(generateIconList((IconConfiguration) unitConfiguration));
                    }
                }
                else {
                    isAnyNotInstanceOfIcons = true;
                }
            }

            if(!gwBaseDataArrayList.isEmpty()) {
                predefinedArrayList.add(gwBaseDataArrayList);
            }
            else {
                // An empty group made only of icon units ends the loop, so no later unit gets a
                // row; an empty group containing any other unit just adds nothing and the loop
                // goes on.
                if (!isAnyNotInstanceOfIcons) {
                    break;
                }
            }
        }
    }

    private ArrayList<GWBaseData> generateIconList(IconConfiguration iconConfiguration) {
        ArrayList<GWBaseData> gwBaseDataArrayList = new ArrayList<>();
        // Number of positions is the unit's own maximum, or the category maximum when that is -1;
        // for example, 4 gives placeholders at indexes 0 to 3.
        if (iconConfiguration.getMax_positions() != -1) {
            for (int i = 0; i < ((iconConfiguration.getMax_positions())); i++) {
                gwBaseDataArrayList.add(i, new GWBaseData());
            }
        } else {
            for (int i = 0; i < gwConfiguration.getCategoryMaxPositions(); i++) {
                gwBaseDataArrayList.add(i, new GWBaseData());
            }
        }

        // Fill each position with the first available item matching the slot plans, in plan order
        for (int i = 0; i < gwBaseDataArrayList.size(); i++) {
            for (int k = 0; k < iconConfiguration.getSlotPlanList().size(); k++) {
                boolean itemAdded = false;
                // APP and CP plans take effect only once the icon boarding session threshold is
                // reached; MINI_GAME plans always apply.
                if (iconConfiguration.getSlotPlanList().get(k).equals(UnitConfiguration.SlotPlan.APP) && gwConfiguration.getBoardingIconsSession()
                        <= CommonUtils.getGameWallSessionCounter(context)) {

                    for (GWBaseData gwBaseData : this.gwBaseDataArrayList) {
                        if (!itemAdded && gwBaseData.getType() == GWBaseData.ItemType.APP
                                && gwBaseData instanceof GWAppData &&
                                this.gwBaseDataArrayList.contains(gwBaseData)
                        ) {
                            gwBaseData = setUnitPosition(gwBaseData, iconConfiguration, i);
                            gwBaseDataArrayList.set(i, gwBaseData);
                            // Removing from the list being iterated is followed at once by break,
                            // which keeps the for-each iterator from throwing
                            // ConcurrentModificationException.
                            this.gwBaseDataArrayList.remove(gwBaseData);
                            itemAdded = true;
                            break;
                        }
                    }

                } else if (iconConfiguration.getSlotPlanList().get(k).equals(UnitConfiguration.SlotPlan.CP) && gwConfiguration.getBoardingIconsSession()
                        <= CommonUtils.getGameWallSessionCounter(context)) {

                    for (GWBaseData gwBaseData : this.gwBaseDataArrayList) {
                        if (!itemAdded && gwBaseData.getType() == GWBaseData.ItemType.CP
                                && gwBaseData instanceof GWOfferData &&
                                this.gwBaseDataArrayList.contains(gwBaseData)
                        ) {
                            gwBaseData = setUnitPosition(gwBaseData, iconConfiguration, i);
                            gwBaseDataArrayList.set(i, gwBaseData);
                            this.gwBaseDataArrayList.remove(gwBaseData);
                            itemAdded = true;
                            break;
                        }
                    }

                }
                else if (iconConfiguration.getSlotPlanList().get(k).equals(UnitConfiguration.SlotPlan.MINI_GAME)) {

                    for (GWBaseData gwBaseData : this.gwBaseDataArrayList) {
                        if (!itemAdded && gwBaseData.getType() == GWBaseData.ItemType.MINI_GAME
                                && gwBaseData instanceof GWMiniGame &&
                                this.gwBaseDataArrayList.contains(gwBaseData)
                        ) {
                            gwBaseData = setUnitPosition(gwBaseData, iconConfiguration, i);
                            gwBaseDataArrayList.set(i, gwBaseData);
                            this.gwBaseDataArrayList.remove(gwBaseData);
                            itemAdded = true;
                            break;
                        }
                    }

                }

                if (itemAdded) {
                    break;
                }
            }
        }

        // Drop the placeholders only when none of the positions got filled
        List<GWBaseData> tempList = new ArrayList<>();
        boolean removeList = true;
        // If any position has a non-null name, every entry is kept, placeholders included, so
        // filled items keep the column index set by setUnitPosition. For example, four positions
        // with items placed at 0 and 1 return a list of four.
        for (int i = 0; i < gwBaseDataArrayList.size(); i++) {
            if (gwBaseDataArrayList.get(i).getName() == null) {
                tempList.add(gwBaseDataArrayList.get(i));
            } else {
                removeList = false;
            }
        }
        if (removeList) {
            gwBaseDataArrayList.removeAll(tempList);
        }

        return gwBaseDataArrayList;
    }

    /**
     * Changes the pooled item in place: row from the unit, column from the slot index, plus the
     * unit id and the "icon" type tag.
     */
    private GWBaseData setUnitPosition(GWBaseData gwBaseData, IconConfiguration iconConfiguration, int position) {
        gwBaseData.setRowIdx(iconConfiguration.getRowIdx());
        gwBaseData.setColIdx(position);
        gwBaseData.setUnitId(iconConfiguration.getId());
        gwBaseData.setUnitTypeStr("icon");
        return gwBaseData;
    }

    /**
     * Returns the live list, not a copy.
     */
    ArrayList<ArrayList<GWBaseData>> getPredefinedArrayList() {
        return predefinedArrayList;
    }
}
