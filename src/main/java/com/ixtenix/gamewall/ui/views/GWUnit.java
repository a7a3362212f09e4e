/*
 * A ConstraintLayout used as one game-wall cell, which holds a data item and a grid position that
 * callers set, and works out its top margin from the header height dimension.
 */
package com.ixtenix.gamewall.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixtenix.gamewall.R;
import com.ixtenix.gamewall.data.GWBaseData;
import com.ixtenix.gamewall.utils.CommonUtils;

public class GWUnit extends ConstraintLayout {


    private GWBaseData itemData;
    /**
     * Boxed Integer coordinates stay null until a setter or setPosition assigns them.
     */
    private Integer positionX;
    private Integer positionY;

    public GWUnit(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GWUnit(Context context) {
        super(context);

    }

    public GWUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public GWBaseData getItemData() {
        return itemData;

    }

    public void setItemData(GWBaseData itemData) {
        this.itemData = itemData;

    }

    public Integer getPositionX() {
        return positionX;

    }

    public void setPositionX(Integer positionX) {
        this.positionX = positionX;

    }

    public Integer getPositionY() {
        return positionY;

    }

    public void setPositionY(Integer positionY) {
        this.positionY = positionY;

    }

    /**
     * Sets both coordinates in one call so the cell is never left with only one of them updated.
     */
    public void setPosition(Integer positionX, Integer positionY){
        this.positionX = positionX;
        this.positionY = positionY;

    }

    public int getTopMargin(Activity activity){
        // The header dimension is reduced by a factor of 1.1 and then scaled for the activity, so
        // a 110 px header gives 100 before scaling.
        float header_height = (float) (getContext().getResources().getDimension(R.dimen.gw_header_height) / 1.1);

        return CommonUtils.calculateScaledSize(activity, header_height);

    }

}
