/*
 * Turns the layout part of a JSON response into a LayoutConfiguration. parseData starts from the
 * default icon layout and replaces it only when the object under "gWC" holds an "l" array. Each
 * element of that array is read by the handler that matches its "uT" unit type, and each handler
 * collects the unit's "pP" slot plans through parseSlotPlan. Elements that fail to parse are
 * logged and left out, so one bad unit does not stop the rest. When isServing is set, a serving
 * event is sent for each unit that is kept.
 */
package com.ixtenix.gamewall.configuration;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamewall.utils.EventHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutConfigurationParser {
    /**
     * The short keys name fields in the response; unit-level and item-level titles share "t", and
     * both levels read ids from "id".
     */
    private static final String KEY_PC_LAYOUT = "l";
    private static final String KEY_UNIT_PLAN = "pP";
    private static final String KEY_PC_GWC = "gWC";
    private static final String KEY_ICON_TITLE = "t";
    private static final String KEY_ICON_UNIT_TYPE = "uT";
    private static final String KEY_ICON_TYPE = "icT";
    private static final String KEY_ICON_ID = "id";
    private static final String KEY_ICON_MAX_POSITION = "mPs";
    private static final String KEY_ICON_MAX_SESSIONS = "mSs";
    private static final String KEY_ICON_ITEMS = "is";
    private static final String KEY_ICON_ITEMS_INDEX = "i";
    private static final String KEY_ICON_ITEMS_TAG = "ta";
    private static final String KEY_ICON_ITEMS_TITLE = "t";
    private static final String KEY_ICON_ITEMS_ID = "id";

    private static final String TAG = LayoutConfigurationParser.class.getSimpleName();

    /**
     * pos is the element's index in the layout array, so an icon unit third in the array with no
     * "id" gets "cat_2". A missing title becomes empty, a missing "mPs" becomes -1, and each item
     * defaults to id "", index -1, tag "" and title "".
     */
    private IconConfiguration handleIconConfiguration(JSONObject iconObj, int pos) {
        IconConfiguration iconConfiguration = new IconConfiguration();
        iconConfiguration.setUnitType(UnitConfiguration.UnitType.ICONS);
        iconConfiguration.setSlotPlanList(parseSlotPlan(iconObj));
        String id = iconObj.optString(KEY_ICON_ID, "cat_" + pos);
        String title = iconObj.optString(KEY_ICON_TITLE, "");
        Integer max_positions = iconObj.optInt(KEY_ICON_MAX_POSITION, -1);
        ArrayList<IconItemConfiguration> itemsConfigurations = new ArrayList<>();
        if (iconObj.optJSONArray(KEY_ICON_ITEMS) != null) {
            JSONArray jsItemsArray = iconObj.optJSONArray(KEY_ICON_ITEMS);
            for (int itPos = 0; itPos < jsItemsArray.length(); itPos++) {
                JSONObject jsItemObj = jsItemsArray.optJSONObject(itPos);
                IconItemConfiguration iconItemConfiguration = new IconItemConfiguration();
                String iId = jsItemObj.optString(KEY_ICON_ITEMS_ID, "");
                Integer index = jsItemObj.optInt(KEY_ICON_ITEMS_INDEX, -1);
                String tag = jsItemObj.optString(KEY_ICON_ITEMS_TAG, "");
                String iTitle = jsItemObj.optString(KEY_ICON_ITEMS_TITLE, "");
                iconItemConfiguration.setId(iId);
                iconItemConfiguration.setIndex(index);
                iconItemConfiguration.setTag(tag);
                iconItemConfiguration.setTitle(iTitle);
                itemsConfigurations.add(iconItemConfiguration);
            }
        }

        iconConfiguration.setId(id);
        iconConfiguration.setTitle(title);
        iconConfiguration.setMax_positions(max_positions);
        iconConfiguration.setItems(itemsConfigurations);
        return iconConfiguration;
    }

    /**
     * Banners read an id and items the same way icons do, but no title or max positions; a missing
     * "mSs" gives 10 sessions.
     */
    private BannerConfiguration handleBannerConfiguration(JSONObject bannerObj, int pos) {
        BannerConfiguration bannerConfiguration = new BannerConfiguration();
        bannerConfiguration.setUnitType(UnitConfiguration.UnitType.BANNER);
        bannerConfiguration.setSlotPlanList(parseSlotPlan(bannerObj));
        String id = bannerObj.optString(KEY_ICON_ID, "cat_" + pos);
        Integer max_sessions = bannerObj.optInt(KEY_ICON_MAX_SESSIONS, 10);
        ArrayList<IconItemConfiguration> itemsConfigurations = new ArrayList<>();
        if (bannerObj.optJSONArray(KEY_ICON_ITEMS) != null) {
            JSONArray jsItemsArray = bannerObj.optJSONArray(KEY_ICON_ITEMS);
            for (int itPos = 0; itPos < jsItemsArray.length(); itPos++) {
                JSONObject jsItemObj = jsItemsArray.optJSONObject(itPos);
                IconItemConfiguration iconItemConfiguration = new IconItemConfiguration();
                String iId = jsItemObj.optString(KEY_ICON_ITEMS_ID, "");
                Integer index = jsItemObj.optInt(KEY_ICON_ITEMS_INDEX, -1);
                String tag = jsItemObj.optString(KEY_ICON_ITEMS_TAG, "");
                String iTitle = jsItemObj.optString(KEY_ICON_ITEMS_TITLE, "");
                iconItemConfiguration.setId(iId);
                iconItemConfiguration.setIndex(index);
                iconItemConfiguration.setTag(tag);
                iconItemConfiguration.setTitle(iTitle);
                itemsConfigurations.add(iconItemConfiguration);
            }
        }

        bannerConfiguration.setId(id);
        bannerConfiguration.setItems(itemsConfigurations);
        bannerConfiguration.setMaxSessions(max_sessions);
        return bannerConfiguration;
    }

    /**
     * Video units carry only their type and slot plans; no id, items or limits are read.
     */
    private VideoConfiguration handleVideoConfiguration(JSONObject videoObj, int pos) {
        VideoConfiguration videoConfiguration = new VideoConfiguration();
        videoConfiguration.setUnitType(UnitConfiguration.UnitType.VIDEO);
        videoConfiguration.setSlotPlanList(parseSlotPlan(videoObj));
        return videoConfiguration;
    }

    /**
     * Entries are converted by enum name in array order, so ["CP","MINI_GAME"] yields CP then
     * MINI_GAME.
     */
    private ArrayList<UnitConfiguration.SlotPlan> parseSlotPlan(JSONObject jsonObject) {
        JSONArray plans = jsonObject.optJSONArray(KEY_UNIT_PLAN);
        ArrayList<UnitConfiguration.SlotPlan> slotPlans = new ArrayList<>();
        for (int i = 0; i < plans.length(); i++) {
            try {
                slotPlans.add(UnitConfiguration.SlotPlan.valueOf(plans.get(i).toString()));
            } catch (JSONException e) {
                Logger.debug(TAG, "Failed to add slot", e);
            }
        }
        return slotPlans;
    }

    LayoutConfiguration parseData(JSONObject jsonObject, boolean isServing, boolean isTablet) {

        // The default is returned unchanged when "gWC" is absent, which is logged, or when "gWC"
        // has no "l" array, which is not.
        LayoutConfiguration layoutConfiguration = LayoutConfiguration.defaultConfiguration(isTablet);

        if (jsonObject.optJSONObject(KEY_PC_GWC) != null) {
            JSONObject gwcJsonObject = jsonObject.optJSONObject(KEY_PC_GWC);
            if (gwcJsonObject.optJSONArray(KEY_PC_LAYOUT) != null) {
                // Once an "l" array is present it replaces the default entirely, so an empty array
                // yields a layout with no units.
                layoutConfiguration = new LayoutConfiguration();
                JSONArray pcJsonArray = gwcJsonObject.optJSONArray(KEY_PC_LAYOUT);

                List<UnitConfiguration> unitConfigurations = new ArrayList<>(pcJsonArray.length());
                for (int i = 0; i < pcJsonArray.length(); i++) {
                    JSONObject pcChildJsonObject;
                    try {
                        pcChildJsonObject = (JSONObject) pcJsonArray.get(i);
                        // A missing "uT" makes valueOf("") throw, and an unknown name throws as
                        // well; the catch below then skips that element. A valid type other than
                        // the three handled leaves the unit null, so it is dropped without a
                        // serving event.
                        UnitConfiguration.UnitType unitType = UnitConfiguration.UnitType.valueOf(pcChildJsonObject.optString(KEY_ICON_UNIT_TYPE, ""));
                        UnitConfiguration unitConfiguration = null;
                        if (unitType == UnitConfiguration.UnitType.VIDEO) {
                            unitConfiguration = handleVideoConfiguration(pcChildJsonObject, i);
                        } else if (unitType == UnitConfiguration.UnitType.ICONS) {
                            unitConfiguration = handleIconConfiguration(pcChildJsonObject, i);
                        } else if (unitType == UnitConfiguration.UnitType.BANNER) {
                            unitConfiguration = handleBannerConfiguration(pcChildJsonObject, i);
                        }
                        if (unitConfiguration != null) {
                            // The row index is the position in the JSON array, not in the result
                            // list, so if element 1 fails, the kept units carry row indexes 0 and
                            // 2.
                            unitConfiguration.setRowIdx(i);
                            unitConfigurations.add(unitConfiguration);
                            if (isServing) {
                                EventHelper.onServing(unitConfiguration, pcChildJsonObject);
                            }
                        }

                    } catch (Exception e) {
                        Logger.debug(TAG, "Failed to parse unit configuration", e);
                    }
                }
                layoutConfiguration.setUnitConfigurationsList(unitConfigurations);
            }
        } else {
            Logger.debug(TAG, "Layout configuration is missing in grid");
        }
        return layoutConfiguration;
    }

}
