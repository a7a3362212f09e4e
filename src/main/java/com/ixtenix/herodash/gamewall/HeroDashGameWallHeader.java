/*
 * Fits a custom game wall header to the current display once, while it is being constructed. Each
 * size is given for a 960x1440 reference layout and converted to pixels by calculateScaledSize.
 * The scaled sizes go to the header bar height, the close button's size and margins, the left
 * margin of the layout holding the title, and the title text. Clicks on the close button are
 * forwarded to the callback's onClose.
 */
package com.ixtenix.herodash.gamewall;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybeto.gamewall.interfaces.GamewallHeaderCallbackInterface;
import com.cybeto.gamewall.views.AutoResizeSingleLineTextView;
import com.cybeto.gamewall.views.Bee7ImageView;
import com.cybeto.gamewall.views.CustomGameWallHeader;
import com.ixtenix.herodash.R;

public class HeroDashGameWallHeader extends CustomGameWallHeader {

    private static final String TAG = HeroDashGameWallHeader.class.getName();

    public HeroDashGameWallHeader(Context context, GamewallHeaderCallbackInterface gamewallHeaderCallbackInterface) {
        super(context, gamewallHeaderCallbackInterface);
        // Runs after the superclass constructor returns, so every view that setScaledSizes finds
        // by id must already be inside rootView.
        init();
    }

    private void init() {
        setScaledSizes();
    }

    // Scales a size given for a 960x1440 reference layout to the current display.
    private int calculateScaledSize(double referenceSize) {
        // The display is read again on every call, and setScaledSizes calls this eight times.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        float aspectRatio = (float) display.getWidth() / (float) display.getHeight();
        double defaultSize;
        // On a display wider than 2:3 the height limits the layout, so scale by height; otherwise
        // scale by width. For example, 1080x1920 gives 0.5625, so a reference size of 135 becomes
        // 1080*135/960 = 151.875.
        if (aspectRatio > (960f/1440f)) {
            defaultSize = display.getHeight() * referenceSize / 1440;
        } else {
            defaultSize = display.getWidth() * referenceSize / 960;
        }
        // The cast drops the fraction, so 151.875 becomes 151 pixels.
        return (int) defaultSize;
    }

    private void setScaledSizes() {
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.gamewall_header);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        headerParams.height = calculateScaledSize(135);
        setLayoutParams(headerParams);

        Bee7ImageView closeButton = (Bee7ImageView) rootView.findViewById(R.id.gamewallHeaderButtonClose);
        RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        closeButtonParams.height = calculateScaledSize(112);
        closeButtonParams.width = calculateScaledSize(111);
        closeButtonParams.rightMargin = calculateScaledSize(10);
        closeButtonParams.topMargin = calculateScaledSize(16);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gamewallHeaderCallbackInterface.onClose();
            }

        });

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.layout1);
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        linearLayoutParams.leftMargin = calculateScaledSize(20);
        linearLayout.setLayoutParams(linearLayoutParams);

        AutoResizeSingleLineTextView title = (AutoResizeSingleLineTextView) rootView.findViewById(R.id.gamewallHeaderTitleView);
        title.setText(title.getText() + " ");
        // The unit is COMPLEX_UNIT_PX, so the already scaled pixel value is used as is and not
        // scaled again as sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateScaledSize(75));
    }

}
