/*
 * Shows the reward state in an image, an amount text, a countdown text and a collect button. The
 * countdown text is refreshed on every inactive update. The image and the visibilities change only
 * when the active state flips, which lastActive tracks.
 */
package com.ixtenix.gamewall.reward;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.gamewall.R;
import com.ixtenix.gamewall.configuration.GWConfiguration;

import java.util.Locale;

public class RewardViewUpdater implements RewardListener {
    private final ImageView image;
    private final View button;
    private final TextView amountText;
    private final TextView timerText;
    private Boolean lastActive;
    private GWConfiguration gwConfiguration;

    public RewardViewUpdater(GWConfiguration gwConfiguration, TextView amountText, TextView timerText, ImageView image, View button) {
        this.gwConfiguration = gwConfiguration;
        this.amountText = amountText;
        this.timerText = timerText;
        this.image = image;
        this.button = button;
    }

    /**
     * Whole hours come first, then two-digit minutes and seconds. 3725000 ms is 3725 s, which
     * formats as "1:02:05". Any leftover milliseconds are dropped.
     */
    private String getFormattedTime(long millis) {
        int seconds = (int) (millis / 1000);
        int hh = seconds / 3600;
        int mm = seconds % 3600 / 60;
        int ss = seconds % 60;
        return String.format(Locale.getDefault(), "%d:%02d:%02d", hh, mm, ss);
    }

    @Override
    public void onUpdate(boolean active, long timeLeft) {
        if (!active) {
            timerText.setText(getFormattedTime(timeLeft));
        }
        // lastActive starts as null, so the first update always sets up the views.
        if (lastActive != null && lastActive == active) {
            return;
        }
        lastActive = active;
        if (active) {
            image.setImageDrawable(image.getContext().getResources().getDrawable(R.drawable.gw_reward_active));
            // The amount comes from the configuration given to the constructor, not from the
            // handler's current configuration.
            amountText.setText(String.valueOf(gwConfiguration.getRewardAmount()));
            amountText.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);

        } else {
            image.setImageDrawable(image.getContext().getResources().getDrawable(R.drawable.gw_reward_not_active));
            timerText.setVisibility(View.VISIBLE);
            amountText.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            timerText.setText(getFormattedTime(timeLeft));
        }
    }
}
