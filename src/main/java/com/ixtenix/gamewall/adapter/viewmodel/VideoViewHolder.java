/*
 * Binds one video offer to a list row. It loads the offer's icon and creative image, sets its
 * title, and points every clickable view at one listener that, for CP offers, reports the click
 * and starts the promo offer. Each bind replaces the player listener, whose STATE_READY and
 * STATE_ENDED callbacks drive the playing flag that startPlayer checks. pausePlayer, startPlayer
 * and releasePlayer let outside code control playback, and releasePlayer nulls the player so later
 * pause, start and sound-toggle calls do nothing. Each bind mutes the player; the toggle switches
 * between mute and 0.8 and saves the choice in shared preferences.
 */
package com.ixtenix.gamewall.adapter.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixtenix.funnetworks.ui.OutlineTextView;
import com.ixtenix.gamewall.R;
import com.ixtenix.gamewall.configuration.GWConfiguration;
import com.ixtenix.gamewall.data.GWBaseData;
import com.ixtenix.gamewall.data.GWOfferData;
import com.ixtenix.gamewall.utils.BackendCommunication;
import com.ixtenix.gamewall.utils.CommonUtils;
import com.ixtenix.gamewall.utils.EventHelper;
import com.squareup.picasso.Picasso;

public class VideoViewHolder extends GWItemsHolder {
    private BackendCommunication backendCommunication;
    public PlayerView playerView;
    private ImageView icon;
    private ImageView thumbnail;
    private TextView title;
    private TextView adLabel;
    private AppCompatImageView volumeControl;
    private OutlineTextView videoLink;
    private GWConfiguration gwConfiguration;
    private SimpleExoPlayer videoPlayer;
    /**
     * Set once the listener sees STATE_READY with playWhenReady true, cleared on STATE_ENDED;
     * startPlayer resumes playback only while it is set.
     */
    private boolean playing;
    /**
     * The listener that the last onBind added to videoPlayer, kept so the next bind can remove it.
     */
    private Player.EventListener playerListener;

    /**
     * Preference file and key under which the user's sound choice is stored as a boolean.
     */
    private static final String VIDEO_NEWS_GROUP = "NewsHelper.VideoNews";
    private static final String VIDEO_NEWS_SOUND_PREF = "soundPreference";


    public VideoViewHolder(View itemView, GWConfiguration gwConfiguration, BackendCommunication backendCommunication, SimpleExoPlayer exoPlayer) {
        super(itemView);
        this.backendCommunication = backendCommunication;
        this.gwConfiguration = gwConfiguration;
        this.videoPlayer = exoPlayer;
        playerView = itemView.findViewById(R.id.player_view);
        icon = itemView.findViewById(R.id.imageview_video_icon);
        thumbnail = itemView.findViewById(R.id.imageview_video_thumbnail);
        title = itemView.findViewById(R.id.textview_video_title);
        adLabel = itemView.findViewById(R.id.textview_video_ad_label);
        // The sound button is looked up inside the player view's own controller layout, not the
        // row's item view.
        volumeControl = playerView.findViewById(R.id.exo_toggle_sound);
        videoLink = itemView.findViewById(R.id.otextview_video_button);
        // Keeps the controller, and so the sound button, on screen when the video area is touched.
        playerView.setControllerHideOnTouch(false);
        // The ad label stays visible unless the configuration turns it off.
        if (!gwConfiguration.isVideoCpAddLabel()) adLabel.setVisibility(View.GONE);


    }

    public void onBind(GWOfferData gwOfferData) {
        // Tagging the row view with its holder lets code that only has the view get back to this
        // holder through getTag.
        itemView.setTag(this);
        setGWItem(gwOfferData);
        title.setTypeface(CommonUtils.getFont(itemView.getContext(), false));
        videoLink.setTypeface(CommonUtils.getFont(itemView.getContext(), false));
        title.setText(gwOfferData.getName());
        videoLink.setBackground(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.gw_btn_blank));
        Picasso.get().load(gwOfferData.getIconUrl()).into(icon);
        Picasso.get().load(gwOfferData.getCreativeUrl()).into(thumbnail);
        VideoOfferClickListener videoOfferClickListener = new VideoOfferClickListener(gwOfferData);
        playerView.setOnClickListener(videoOfferClickListener);
        thumbnail.setOnClickListener(videoOfferClickListener);
        videoLink.setOnClickListener(videoOfferClickListener);
        icon.setOnClickListener(videoOfferClickListener);
        icon.setClickable(true);
        videoLink.setClickable(true);
        volumeControl.setOnClickListener(v -> toggleSoundVolume());
        // Without this removal, a recycled row would keep the previous offer's listener, which
        // would still load that offer's creative into this thumbnail when playback ends.
        if (playerListener != null) videoPlayer.removeListener(playerListener);
        playerListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(
                    Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(
                    TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady,  int playbackState) {
                // At the end of playback the thumbnail is shown again over the player and the flag
                // is cleared, so startPlayer will not restart the finished video.
                if (playbackState == Player.STATE_ENDED) {
                    thumbnail.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load(gwOfferData.getCreativeUrl())
                            .into(thumbnail);
                    playing = false;
                } else if (!playing && playbackState == Player.STATE_READY && playWhenReady) {
                    if (playWhenReady) {
                        playing = true;
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }

        };
        videoPlayer.addListener(playerListener);
        // Every bind starts muted, so on a freshly bound row the first tap on the sound button
        // turns the sound on at 0.8.
        videoPlayer.setVolume(0f);
    }

    public void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(false);
            videoPlayer.getPlaybackState();
        }
    }

    public void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
            // With the field null, every later pause, start or toggle call falls through its null
            // check and does nothing.
            videoPlayer = null;
        }
    }

    public void startPlayer() {
        // Before the listener has reported ready-and-playing, or after the video has ended, this
        // call has no effect.
        if (videoPlayer != null && playing) {
            videoPlayer.setPlayWhenReady(true);
            videoPlayer.getPlaybackState();
        }
    }

    private void toggleSoundVolume() {
        // The player's current volume decides which way the toggle goes.
        SharedPreferences sharedPreferences = itemView.getContext().getSharedPreferences(VIDEO_NEWS_GROUP, Context.MODE_PRIVATE);
        // With no player this is false, and the branch below is skipped anyway.
        boolean soundOn = videoPlayer != null && videoPlayer.getVolume() > 0f;
        if (videoPlayer != null) {
            if (soundOn) {
                videoPlayer.setVolume(0);
                sharedPreferences.edit().putBoolean(VIDEO_NEWS_SOUND_PREF, false).apply();
                volumeControl.setImageResource(R.drawable.gw_btn_sound_off);
            } else {
                // Turning sound on uses a fixed volume of 0.8 rather than restoring an earlier
                // level; the saved preference records only on or off.
                videoPlayer.setVolume(0.8f);
                sharedPreferences.edit().putBoolean(VIDEO_NEWS_SOUND_PREF, true).apply();
                volumeControl.setImageResource(R.drawable.gw_btn_sound_on);
            }
        }
    }

    private class VideoOfferClickListener implements View.OnClickListener {
        GWOfferData gwOfferData;

        public VideoOfferClickListener(GWOfferData gwOfferData) {
            this.gwOfferData = gwOfferData;
        }

        @Override
        public void onClick(View v) {
            // Offers of any other type ignore the click. For CP offers the click event goes out
            // first, then the promo offer is started, then a close event tagged "CP".
            if (gwOfferData.getType() == GWBaseData.ItemType.CP) {
                EventHelper.onClick(gwOfferData, false);
                CommonUtils.postStartPromoOffer(gwOfferData, itemView.getContext(), backendCommunication);
                EventHelper.onClose("CP");
            }
        }
    }
}
