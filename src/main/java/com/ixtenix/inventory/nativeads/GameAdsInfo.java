/*
 * Carries a native game ad's display settings as strings and turns them into a Gson JsonObject
 * with snake_case keys. Sizes start from fixed numeric defaults. toJson first clamps the size
 * fields in place so that each size is no larger than the one it depends on. An instance built
 * with an error message keeps the default display values and exposes the message through
 * getError().
 */
package com.ixtenix.inventory.nativeads;

import com.google.gson.JsonObject;
import com.ixtenix.funnetworks.util.Logger;

public class GameAdsInfo
{
    private static final String TAG = Logger.createTag(GameAdsInfo.class);
    private String error = "";

    public String id = "";
    public String type = "";
    public String width = "800";
    public String height = "160";
    public String iconUrl = "";
    public String iconWidth = "100";
    public String logoUrl = "";
    public String backgroundUrl = "";
    public String btnText = "";
    public String btnTextSize = "30";
    public String btnTextColor = "#FFFFFF";
    public String title = "";
    public String titleColor = "#2F2F2F";
    public String titleSize = "42";
    public String desc = "";
    public String descColor = "#8F8F8F";
    public String descSize = "36";

    public GameAdsInfo()
    {
    }

    public GameAdsInfo(String error)
    {
        this.error = error;
    }

    /**
     * Clamps the chain height ≥ iconWidth ≥ titleSize ≥ descSize ≥ btnTextSize. For example,
     * height "40" with the other defaults gives iconWidth "40" and titleSize "40", while descSize
     * "36" and btnTextSize "30" stay as they are. A non-numeric value stops the chain at that step
     * and leaves the later sizes unclamped; the exception is only logged.
     */
    private void sizeCheck()
    {
        try {
            // icon width must not exceed banner height
            if(Integer.valueOf(iconWidth) > Integer.valueOf(height)){iconWidth = height;}
            // title text size must not exceed icon width
            if(Integer.valueOf(titleSize) > Integer.valueOf(iconWidth)){titleSize = iconWidth;}
            // Description size is capped by the already clamped title size.
            if(Integer.valueOf(descSize) > Integer.valueOf(titleSize)){descSize = titleSize;}
            if(Integer.valueOf(btnTextSize) > Integer.valueOf(descSize)){btnTextSize = descSize;}
        }catch(NumberFormatException e){
            Logger.error(TAG, "Exception throw in Size Check: %s", e);
        }
    }

    public String getError()
    {
        return error;
    }

    public JsonObject toJson()
    {
        JsonObject jsonAds = new JsonObject();

        // Runs before serialization so the JSON holds clamped sizes. Calling toJson again changes
        // nothing further, because clamping only lowers values to satisfy the chain.
        sizeCheck();
        jsonAds.addProperty("placeholder_id", id);
        jsonAds.addProperty("type", type);
        jsonAds.addProperty("width", width);
        jsonAds.addProperty("height", height);
        jsonAds.addProperty("icon_url", iconUrl);
        jsonAds.addProperty("logo_url", logoUrl);
        jsonAds.addProperty("background_url", backgroundUrl);
        jsonAds.addProperty("btn_text", btnText);
        jsonAds.addProperty("btn_text_size", btnTextSize);
        jsonAds.addProperty("btn_text_color", btnTextColor);
        jsonAds.addProperty("title", title);
        jsonAds.addProperty("title_color", titleColor);
        jsonAds.addProperty("title_size", titleSize);
        jsonAds.addProperty("desc", desc);
        jsonAds.addProperty("desc_color", descColor);
        jsonAds.addProperty("desc_size", descSize);
        jsonAds.addProperty("icon_width", iconWidth);

        return jsonAds;

    }

}
