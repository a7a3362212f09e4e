package com.ixtenix.funnetworks.ui;

import android.app.Dialog;

/**
 * A view shown over the game ("soft view"): show, hide, cancel and the back key go through the
 * subclass's *Internal steps, which this class calls only in the right state. The dialog that the
 * view shows in, when it has one, is kept here.
 */
public abstract class AbstractSoftViewHelper {
    private boolean shown;
    private Dialog dialog;

    public boolean isShown() {
        return shown;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /** Shows the view unless it is showing or can't show now. */
    public void show() {
        if (shown || !canShowInternal()) {
            return;
        }
        shown = true;
        showInternal();
    }

    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        hideInternal();
    }

    public void cancel() {
        if (!shown) {
            return;
        }
        shown = false;
        cancelInternal();
    }

    /** True when the shown view took the back key. */
    public boolean onBackPressed() {
        return shown && onBackPressedInternal();
    }

    protected abstract boolean canShowInternal();

    protected abstract void showInternal();

    protected abstract void hideInternal();

    protected abstract void cancelInternal();

    protected abstract boolean onBackPressedInternal();

    public abstract void onBannerHeightChange(int bannerHeight);
}
