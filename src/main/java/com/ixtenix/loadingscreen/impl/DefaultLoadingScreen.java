/*
 * Builds the loading screen. init inflates the layout and sets the view and widget fields, so init
 * must run before any other method here. A resource integer chooses a bottom or a right logo. init
 * also applies an optional custom font, sizes the in-app purchase warning to its line count and,
 * for GPID or China builds, swaps the logo and shows two extra images. While the view is attached
 * to a window, a safe-area observer pushes the logo away from display obstructions. Tips are
 * skipped whenever the purchase disclaimer is due, and hide records that the disclaimer was shown.
 */
package com.ixtenix.loadingscreen.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixtenix.funnetworks.ChinaHelper;
import com.ixtenix.funnetworks.loadingscreen.LoadingScreenUtil;
import com.ixtenix.funnetworks.ui.OutlineTextView;
import com.ixtenix.funnetworks.ui.obstructions.DisplayObstructionsHelper;
import com.ixtenix.funnetworks.ui.obstructions.DisplaySafeArea;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.loadingscreen.LoadingScreen;
import com.ixtenix.talkingfriends.billing.PurchaseUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultLoadingScreen implements LoadingScreen,
        View.OnAttachStateChangeListener {

    /**
     * The same observer instance is used to register and to unregister, so the unregister call
     * matches.
     */
    private DisplayObstructionsHelper.Observer safeAreaObserver =
            this::setupLogoScreenCutOut;

    private View view;

    private static boolean isBillingEnabled(Context context) {
        return PurchaseUtil.isBillingImplAvailable(context);
    }

    private void loadFont() {
        Context context = view.getContext();
        String fontName = context.getResources().getString(R.string.loading_screen_text_font);
        // An empty font name keeps the layout's fonts, and so does a font that fails to load.
        if (!TextUtils.isEmpty(fontName)) {
            Typeface loaded = Util.loadCustomFont(fontName, view.getContext().getAssets());
            if (loaded != null) {
                textViewTip.setTypeface(loaded);
                iapText.setTypeface(loaded);
                progressText.setTypeface(loaded);
            }
        }
    }

    private void setupBottomLogoScreenCutOut(DisplaySafeArea displaySafeArea) {
        Resources resources = imgLogo.getResources();
        int margin = resources.getDimensionPixelSize(R.dimen.loading_screen_bottom_logo_margin_bottom);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imgLogo.getLayoutParams();
        // The bottom margin is the resource margin plus the bottom safe-area inset; for example, a
        // margin of 24 px and an inset of 48 px give 72 px.
        marginLayoutParams.bottomMargin = margin + displaySafeArea.getBottom();

        imgLogo.setLayoutParams(marginLayoutParams);
    }

    private void setupIapText() {
        String iapString = view.getResources().getString(R.string.loading_screen_iap_warning);
        Pattern lineEnd = Pattern.compile("\n");
        int maxLines = 1;
        // Counts newline characters, so maxLines is the newline count plus one; for example "a\nb"
        // gives 2.
        for (Matcher m = lineEnd.matcher(iapString); m.find(); maxLines++) {}
        iapText.setMaxLines(maxLines);
    }

    private void setupLogo(View view) {
        Resources resources = view.getResources();
        // If the value matches neither constant, imgLogo stays null and all later logo code is
        // skipped.
        int logoPosition = resources.getInteger(R.integer.loading_screen_logo_position);

        if (logoPosition == resources.getInteger(R.integer.loading_screen_logo_position_bottom)) {
            imgLogo = view.findViewById(R.id.imgBottomLogo);
        } else if (logoPosition == resources.getInteger(R.integer.loading_screen_logo_position_right)) {
            imgLogo = view.findViewById(R.id.imgRightLogo);
        }

        if (imgLogo != null) {
            imgLogo.setImageResource(R.drawable.loading_screen_logo_drawable);
            // Kept invisible until init finishes configuring it; init shows it at the end.
            imgLogo.setVisibility(View.INVISIBLE);
        }
    }

    private void setupLogoScreenCutOut(DisplaySafeArea displaySafeArea) {
        // The layout of whichever logo view setupLogo picked decides which edges take the
        // safe-area insets.
        if (imgLogo.getId() == R.id.imgRightLogo) {
            setupRightLogoScreenCutOut(displaySafeArea);
        } else {
            setupBottomLogoScreenCutOut(displaySafeArea);
        }
    }

    private void setupRightLogoScreenCutOut(DisplaySafeArea displaySafeArea) {
        Resources resources = imgLogo.getResources();
        int margin = resources.getDimensionPixelSize(R.dimen.loading_screen_right_logo_margin);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imgLogo.getLayoutParams();
        marginLayoutParams.rightMargin = margin + displaySafeArea.getRight();
        // The right logo is moved in from both the right edge and the bottom edge.
        marginLayoutParams.bottomMargin = margin + displaySafeArea.getBottom();

        imgLogo.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void hide() {
        // The disclaimer is recorded as shown before the screen is hidden.
        LoadingScreenUtil.setIapDisclaimerShown(view.getContext());
        view.setVisibility(View.GONE);
    }

    @Override
    public void init(Context context, ViewGroup rootView) {
        // rootView is used only for layout params; the view is attached later, after its listener
        // is set.
        view = LayoutInflater.from(context).inflate(R.layout.default_loading_screen,
                rootView, false);

        ImageView imgChineseAppName = view.findViewById(R.id.imgChineseAppName);
        ImageView imgChineseGpid = view.findViewById(R.id.imgChineseGpid);
        textViewTip = view.findViewById(R.id.textViewTip);
        progressBar = view.findViewById(R.id.progressBar);
        progressText = view.findViewById(R.id.progressText);
        iapText = view.findViewById(R.id.textIapWarning);
        setupLogo(view);
        loadFont();
        setupIapText();

        if (ChinaHelper.isGpidBuild(view.getContext())
                || ChinaHelper.isChinaBuild(view.getContext())) {
            imgChineseAppName.setVisibility(View.VISIBLE);
            imgChineseGpid.setVisibility(View.VISIBLE);

            // update bottom logo
            if (imgLogo != null) {
                imgLogo.setImageResource(R.drawable.loading_screen_logo_gpid_drawable);

                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imgLogo.getLayoutParams();
                TypedValue outValue = new TypedValue();
                // The dimension resource is read as a raw float fraction and used as the logo's
                // percentage height in the ConstraintLayout.
                view.getResources().getValue(R.dimen.loading_screen_bottom_logo_gpid_height_percentage, outValue, false);
                lp.matchConstraintPercentHeight = outValue.getFloat();
                imgLogo.setLayoutParams(lp);
            }
        }

        // The same check runs in setTip, so when the disclaimer is visible, tips are never shown.
        if (LoadingScreenUtil.shouldShowIapDisclaimer(view.getContext(), isBillingEnabled(view.getContext()))) {
            iapText.setVisibility(View.VISIBLE);
            Logger.info("LoadingScreen", "iapDisclaimer shown");
        }

        if (imgLogo != null) {
            imgLogo.setVisibility(View.VISIBLE);
        }

        // The listener is set before the view is added, so if rootView is already attached, the
        // attach callback runs and registers the observer.
        view.addOnAttachStateChangeListener(this);
        rootView.addView(view);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (imgLogo != null) {
            DisplayObstructionsHelper.registerSafeAreaObserver(safeAreaObserver);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (imgLogo != null) {
            DisplayObstructionsHelper.unregisterSafeAreaObserver(safeAreaObserver);
        }
    }

    @Override
    public void setProgressText(String message, @Nullable Integer messageLeftMargin,
                                @Nullable Integer messageTopMargin) {
        // The margins are passed through as given and may be null.
        progressText.setText(message, messageLeftMargin, messageTopMargin);
        progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgressValue(float progress) {
        // Expects a fraction; 0.42 becomes 42 percent, and the bar clamps any result outside 0 to
        // 100.
        progressBar.setCompleted((int) (progress * 100));
    }

    @Override
    public void setTip(String tip, Integer tipTextColor, Integer tipTextOutlineColor) {
        if (LoadingScreenUtil.shouldShowIapDisclaimer(view.getContext(), isBillingEnabled(view.getContext()))) {
            return;
        }

        // A null or empty tip leaves the current tip unchanged.
        if (!TextUtils.isEmpty(tip)) {
            int numLines = tip.split("\n").length;
            // String.split drops trailing empty parts, so "a\nb\n" counts as 2 lines. Exactly 3
            // lines keep a scale of 1.0, and any other count uses 0.75.
            textViewTip.configureMultiLineDownScale(3, numLines == 3 ? 1.f : .75f);
            textViewTip.setMaxLines(numLines);
            textViewTip.setText(tip);

            if (tipTextColor != null) {
                // Forces a fully opaque alpha; for example 0x336699 becomes 0xFF336699.
                tipTextColor |=  0xFF_000000;
                textViewTip.setTextColor(tipTextColor);
            }

            if (tipTextOutlineColor != null) {
                tipTextOutlineColor |= 0xFF_000000;

                float outlineWidth = view.getResources().getDimensionPixelSize(R.dimen.loading_screen_tip_outline_width);

                // A shadow with zero offset and the outline-width radius draws as an outline
                // around the text.
                textViewTip.setShadowLayer(outlineWidth, 0, 0, tipTextOutlineColor);
            } else {
                // Clears any outline left from an earlier tip.
                textViewTip.setShadowLayer(0, 0, 0, 0);
            }
            textViewTip.setVisibility(View.VISIBLE);
            Logger.info("LoadingScreen", "tip shown");
        }
    }

    /*
        UI Elements
     */

    private HorizontalProgressBar progressBar;

    private ProgressTextView progressText;

    private OutlineTextView iapText;

    private O7TextView textViewTip;

    /**
     * Stays null when the logo position resource matches neither the bottom option nor the right
     * option.
     */
    private ImageView imgLogo;
}
