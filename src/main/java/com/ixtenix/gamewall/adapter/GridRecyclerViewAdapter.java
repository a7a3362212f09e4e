/*
 * Feeds a RecyclerView wall with one row per layout unit, choosing a banner, native-ad video,
 * offer video or icons holder from each unit's type and slot plans. The constructor copies the
 * item pool and lets GridViewItemHandler fill icon rows from the caller's list. It then pairs
 * those rows with units by position in calculatedArrayList, so both lists are read with the same
 * index. One SimpleExoPlayer is created in the constructor and handed to every CP holder, and the
 * last bound CP holder is kept so onPause and onDestroy can reach it. The adapter is also the
 * DialogCallback for icon holders, showing lazily created no-internet and reward dialogs.
 */
package com.ixtenix.gamewall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ixtenix.gamewall.GameWallInterface;
import com.ixtenix.gamewall.R;
import com.ixtenix.gamewall.adapter.viewmodel.BannerViewHolder;
import com.ixtenix.gamewall.adapter.viewmodel.ExternalVideoViewHolder;
import com.ixtenix.gamewall.adapter.viewmodel.IconsLandscapeViewHolder;
import com.ixtenix.gamewall.adapter.viewmodel.IconsPortraitViewHolder;
import com.ixtenix.gamewall.adapter.viewmodel.IconsViewHolder;
import com.ixtenix.gamewall.adapter.viewmodel.VideoViewHolder;
import com.ixtenix.gamewall.configuration.BannerConfiguration;
import com.ixtenix.gamewall.configuration.GWConfiguration;
import com.ixtenix.gamewall.configuration.IconConfiguration;
import com.ixtenix.gamewall.configuration.IconItemConfiguration;
import com.ixtenix.gamewall.configuration.UnitConfiguration;
import com.ixtenix.gamewall.data.GWBaseData;
import com.ixtenix.gamewall.data.GWData;
import com.ixtenix.gamewall.data.GWOfferData;
import com.ixtenix.gamewall.reward.RewardHandler;
import com.ixtenix.gamewall.ui.dialogs.GWDialogNoInternet;
import com.ixtenix.gamewall.ui.dialogs.GWDialogReward;
import com.ixtenix.gamewall.utils.BackendCommunication;
import com.ixtenix.gamewall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DialogCallback {

    private static final String TAG = GridRecyclerViewAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; a VIDEO unit with no usable slot plan yields -1, which falls to the icons
     * default in both.
     */
    private static final int ITEM_TYPE_NATIVE_AD = 0;
    private static final int ITEM_TYPE_CP = 1;
    private static final int ITEM_TYPE_BANNER = 2;
    private static final int ITEM_TYPE_ICONS = 3;

    private ArrayList<UnitConfiguration> unitConfigurationArrayList;
    /**
     * One player shared by every CP video holder; created by init() and released in onDestroy(),
     * after which it must not be used again.
     */
    private SimpleExoPlayer videoPlayer;
    private Context context;
    private BackendCommunication backendCommunication;
    private GWConfiguration gwConfiguration;
    /**
     * Full item pool used by getBaseDataInListById, including items the handler has already placed
     * in icon rows.
     */
    private ArrayList<GWBaseData> gwBaseDataArrayListCopy;
    private GWData gwData;
    private GameWallInterface gameWallInterface;
    private RewardHandler rewardHandler;

    private final boolean portrait;

    private GWDialogNoInternet gwDialogNoInternet;
    /**
     * Most recently bound CP holder; stays null until a CP row is bound.
     */
    private VideoViewHolder videoViewHolder;

    private GWDialogReward gwDialogReward;
    private GridViewItemHandler gridViewItemHandler;
    /**
     * Item list per unit index, a prefix of unitConfigurationArrayList; its size is the item
     * count.
     */
    private ArrayList<ArrayList<GWBaseData>> calculatedArrayList;
    private boolean nativeAdsAllowed;

    public GridRecyclerViewAdapter(Context context, GWConfiguration gwConfiguration,
                                   GWData gwData, GameWallInterface gameWallInterface,
                                   RewardHandler rewardHandler,
                                   ArrayList<GWBaseData> gwBaseDataArrayList) {
        this.context = context;
        this.unitConfigurationArrayList = (ArrayList<UnitConfiguration>) gwConfiguration.getLayoutConfiguration().getUnitConfigurationsList();
        this.gwData = gwData;
        this.gameWallInterface = gameWallInterface;
        this.rewardHandler = rewardHandler;
        this.gwConfiguration = gwConfiguration;
        // Must come before the handler is built below, because the handler removes each placed
        // item from this same caller list.
        this.gwBaseDataArrayListCopy = new ArrayList<>(gwBaseDataArrayList);
        this.backendCommunication = new BackendCommunication();
        this.portrait = CommonUtils.isPortrait(context);
        // Builds the predefined icon rows at once; calculateItemSize reads them, so this has to
        // run before it.
        gridViewItemHandler = new GridViewItemHandler(context, gwConfiguration,
                unitConfigurationArrayList,
                gwBaseDataArrayList);
        nativeAdsAllowed = CommonUtils.isNativeAdAllowed(context);
        this.calculatedArrayList = calculateItemSize();
        // Creates the shared player, which must exist before RecyclerView creates CP holders
        // because onCreateViewHolder passes that reference to them.
        init();
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Trailing ICONS units with no row are dropped by calculateItemSize, so this can be
        // smaller than the unit count.
        return calculatedArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable id from the unit object's hashCode, as setHasStableIds(true) requires; rows stay
        // distinguishable only while units keep distinct, unchanging hashes.
        return unitConfigurationArrayList.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        switch (unitConfigurationArrayList.get(position).getUnitType()) {
            case BANNER:
                return ITEM_TYPE_BANNER;
            case VIDEO:{
                List<UnitConfiguration.SlotPlan> slot_plan_list =
                        unitConfigurationArrayList.get(position).getSlotPlanList();
                // Slot plans are checked in list order and the first that qualifies wins. A
                // NATIVE_AD plan that fails its checks (not allowed, no ad id, or ad not valid) is
                // skipped, so a later CP plan can still apply.
                for (UnitConfiguration.SlotPlan slotPlan : slot_plan_list){
                    if (slotPlan == UnitConfiguration.SlotPlan.NATIVE_AD && nativeAdsAllowed
                            && getNativeAd() != null && gameWallInterface.isNativeAdValid()){
                        return ITEM_TYPE_NATIVE_AD;
                    }else if (slotPlan == UnitConfiguration.SlotPlan.CP){
                        return ITEM_TYPE_CP;
                    }
                }
                // Falls to the default branch of onCreateViewHolder, producing an icons holder for
                // this video unit.
                return -1;
            }
            case ICONS:
            default:
                return ITEM_TYPE_ICONS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder holder;
        switch (viewType){
            case ITEM_TYPE_NATIVE_AD:
                view = inflater.inflate(R.layout.gw_holder_video_external, parent, false);
                holder = new ExternalVideoViewHolder(view, gwData.getNativeAdId());
                break;
            case ITEM_TYPE_CP:
                view = inflater.inflate(R.layout.gw_holder_video, parent, false);
                holder = new VideoViewHolder(view, gwConfiguration, backendCommunication, videoPlayer);
                break;
            case ITEM_TYPE_BANNER:
                view = inflater.inflate(R.layout.gw_holder_banner, parent, false);
                holder = new BannerViewHolder(view);
                break;
            case ITEM_TYPE_ICONS:
            default:
                view = inflater.inflate(R.layout.gw_holder_icons, parent, false);
                // Orientation is fixed at construction, matching the portrait flag
                // GridViewItemHandler used when building rows.
                if (portrait){
                    holder = new IconsPortraitViewHolder(view, gwConfiguration, backendCommunication, this, rewardHandler);
                }else {
                    holder = new IconsLandscapeViewHolder(view, gwConfiguration, backendCommunication, this, rewardHandler);
                }
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case ITEM_TYPE_NATIVE_AD:
                ExternalVideoViewHolder externalHolder = (ExternalVideoViewHolder) holder;
                // Because of the short-circuit, showNativeAdInViews is not called at all until the
                // video boarding threshold is reached.
                boolean showNativeAd = isVideoBoardingComplete() && gameWallInterface.showNativeAdInViews(
                        externalHolder.getAdViews(), externalHolder.getParams());
                if (showNativeAd){
                    // Replace the ad's own call-to-action button with a styled copy that forwards clicks
                    if (externalHolder.ctaBtn.getVisibility() == View.VISIBLE){
                        externalHolder.ctaBtnCopy.setText(externalHolder.ctaBtn.getText());
                        externalHolder.ctaBtnCopy.setIncludeFontPadding(context.getResources().
                                getBoolean(R.bool.button_font_padding));
                        externalHolder.ctaBtnCopy.setBackground(AppCompatResources.getDrawable(context,
                                R.drawable.gw_btn_blank));
                        externalHolder.ctaBtnCopy.setOnClickListener(v -> externalHolder.ctaBtn.performClick());
                        externalHolder.ctaBtnCopy.setVisibility(View.VISIBLE);
                        externalHolder.ctaBtn.setVisibility(View.GONE);
                    }
                }
                // Hidden when boarding is incomplete or the interface does not fill the views.
                externalHolder.setVisibility(showNativeAd);
                break;
            case ITEM_TYPE_CP:
                // Kept for onPause and onDestroy; when several CP rows exist, only the last bound
                // one is tracked.
                videoViewHolder = (VideoViewHolder) holder;
                UnitConfiguration unitConfiguration = unitConfigurationArrayList.get(position);
                // Evaluated before the boarding check, so the impression-cap reset inside it can
                // happen even when the row ends up hidden.
                GWOfferData firstUnitWithVideo = getFirstUnitWithVideo(false);
                if (isVideoBoardingComplete() && firstUnitWithVideo != null){
                    firstUnitWithVideo.setUnitTypeStr("native");
                    // Tags the offer object itself with this row; for example, rowIdx 3 gives the
                    // unit id vid_3.
                    firstUnitWithVideo.setUnitId("vid_" + unitConfiguration.getRowIdx());
                    videoViewHolder.playerView.setPlayer(videoPlayer);
                    videoViewHolder.onBind(firstUnitWithVideo);

                    // Re-prepares the shared player with this offer's HLS stream on every bind;
                    // play-when-ready false loads the stream without starting playback.
                    videoPlayer.prepare(buildMediaSource(Uri.parse(firstUnitWithVideo.getVideoUrl())));
                    videoPlayer.setPlayWhenReady(false);
                    videoViewHolder.playerView.requestFocus();
                    videoViewHolder.setVisibility(true);
                }else {
                    videoViewHolder.setVisibility(false);
                }
                break;
            case ITEM_TYPE_BANNER:
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                BannerConfiguration bannerConfiguration = (BannerConfiguration) unitConfigurationArrayList.get(position);
                // Banner content is the pool item whose app id matches the id of the banner's
                // first item, looked up in the full copy.
                GWBaseData gwBaseData = getBaseDataInListById(((IconItemConfiguration) bannerConfiguration.getItems().get(0)).getId());
                // A missing item, or one without an app id, hides the banner instead of binding
                // it.
                if (gwBaseData != null
                        && gwBaseData.getAppId() != null){
                    gwBaseData.setUnitTypeStr("banner");
                    gwBaseData.setUnitId(bannerConfiguration.getId());
                    bannerHolder.setBannerData(bannerConfiguration, getBaseDataInListById(((IconItemConfiguration) bannerConfiguration.getItems().get(0)).getId()));
                    bannerHolder.setVisibility(true);
                }else {
                    bannerHolder.setVisibility(false);
                }
                break;
            case ITEM_TYPE_ICONS:
            default:
                // A video unit with no qualifying slot plan keeps its empty icons holder unbound.
                if (!(unitConfigurationArrayList.get(position) instanceof IconConfiguration)){
                    break;
                }
                IconsViewHolder iconsHolder = (IconsViewHolder) holder;
                IconConfiguration iconConfiguration = (IconConfiguration) unitConfigurationArrayList.get(position);
                // The row can be empty when predefined icon rows ran out before this unit; the
                // holder then gets an empty list.
                iconsHolder.addItem(calculatedArrayList.get(position), iconConfiguration);
                break;
        }
    }

    public void onDestroy(){
        // The holder release runs only if a CP row was ever bound; the player is always released.
        if (videoViewHolder != null){
            videoViewHolder.releasePlayer();
        }
        videoPlayer.release();
    }

    public void onPause(){
        // Only the last bound CP holder is paused; before any CP row is bound this does nothing.
        if (videoViewHolder != null){
            videoViewHolder.pausePlayer();
        }
    }

    private String getNativeAd() {
        // getItemViewType treats a non-null value here as a native ad being available.
        return gwData.getNativeAdId();
    }

    private MediaSource buildMediaSource(Uri uri) {
        DataSource.Factory factory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "gameWallNewsPlayer"));

        // Chunkless preparation lets HLS streams prepare from playlist information when possible,
        // without downloading media segments first.
        MediaSource mediaSource = new HlsMediaSource.Factory(factory).setAllowChunklessPreparation(true)
                .createMediaSource(uri);
        return mediaSource;
    }

    private void init() {
        videoPlayer = ExoPlayerFactory.newSimpleInstance(context);
    }

    /**
     * Maps each unit to its item list. ICONS units take the next predefined row while any remain.
     * BANNER and VIDEO units get an empty list. Any further ICONS units get an empty list too, so
     * later units keep their positions, and trailing ones are dropped. E.g. units
     * [ICONS, VIDEO, ICONS, ICONS] with two predefined rows give [row0, [], row1], and
     * [ICONS, ICONS, BANNER] with one gives [row0, [], []].
     */
    private ArrayList<ArrayList<GWBaseData>> calculateItemSize(){
        calculatedArrayList = new ArrayList<>();
        int iconRowPointer = 0;
        for (int i = 0; i < unitConfigurationArrayList.size(); i++){
            if (unitConfigurationArrayList.get(i).getUnitType() == UnitConfiguration.UnitType.ICONS
                    && iconRowPointer < gridViewItemHandler.getPredefinedArrayList().size()){
                calculatedArrayList.add(gridViewItemHandler.getPredefinedArrayList().get(iconRowPointer));
                iconRowPointer++;
            }else if (unitConfigurationArrayList.get(i).getUnitType() == UnitConfiguration.UnitType.BANNER
                    || unitConfigurationArrayList.get(i).getUnitType() == UnitConfiguration.UnitType.VIDEO){
                calculatedArrayList.add(new ArrayList<>());
            }else {
                calculatedArrayList.add(new ArrayList<>());
            }
        }
        while (!calculatedArrayList.isEmpty() && calculatedArrayList.get(calculatedArrayList.size() - 1).isEmpty()
                && unitConfigurationArrayList.get(calculatedArrayList.size() - 1).getUnitType() == UnitConfiguration.UnitType.ICONS){
            calculatedArrayList.remove(calculatedArrayList.size() - 1);
        }
        return calculatedArrayList;
    }

    private boolean isVideoBoardingComplete(){
        // True once the session counter reaches the configured threshold; with threshold 3 and
        // counter 2 it is false, so both kinds of video row stay hidden.
        return gwConfiguration.getBoardingVideoUnitSession() <= CommonUtils.getGameWallSessionCounter(context);
    }

    /**
     * Picks the first offer with a non-empty video URL whose stored impression count is below its
     * cap. If none qualifies, counts are reset and the search repeats with caps ignored, returning
     * the first offer with any video, or null when no offer has one. For example, caps 2 and 1
     * with counts 2 and 1 exhaust both offers, so the counts are cleared and the first video offer
     * is returned.
     */
    private GWOfferData getFirstUnitWithVideo(boolean ignoreGlobalCap){
        for (int i = 0; i < gwData.getGwOfferDataList().size(); i++) {
            GWOfferData gwOfferData = (GWOfferData) gwData.getGwOfferDataList().get(i);
            if (gwOfferData.getVideoUrl() != null && gwOfferData.getVideoUrl().length() > 0) {
                if (ignoreGlobalCap){
                    return gwOfferData;
                }else if (CommonUtils.getVideoImpCount(context, gwOfferData.getAppId()) < gwOfferData.getVideoCap()){
                    return gwOfferData;
                }
            }
        }
        // All videos reached their cap: reset impression counts and take the first video
        if (!ignoreGlobalCap){
            CommonUtils.resetVideoImpCnt(context);
            return getFirstUnitWithVideo(true);
        }else {
            return null;
        }
    }

    /**
     * Linear scan of the full copy; returns the first item whose app id equals id, or null when
     * none matches.
     */
    public GWBaseData getBaseDataInListById(String id) {
        for (GWBaseData baseData : gwBaseDataArrayListCopy) {
            if (baseData.getAppId().equals(id)) {
                return baseData;
            }
        }
        return null;
    }

    @Override
    public void showNoInternetDialog() {
        if (gwDialogNoInternet != null && !gwDialogNoInternet.isShowing()) {
            gwDialogNoInternet.show();
        } else if (gwDialogNoInternet == null) {
            gwDialogNoInternet = new GWDialogNoInternet(context);
            if (!gwDialogNoInternet.isShowing()) {
                gwDialogNoInternet.show();
            }
        }
    }

    @Override
    public void showRewardClaimDialog() {

        if (gwDialogReward != null && !gwDialogReward.isShowing()) {
            gwDialogReward.show();
        } else if (gwDialogReward == null) {
            gwDialogReward = new GWDialogReward(context);
            if (!gwDialogReward.isShowing()) {
                gwDialogReward.show();
            }
        }

        if (gwDialogReward != null) {
            // Refreshed on every call, even when the dialog was already showing; an amount of 50
            // renders as "+ 50 ".
            gwDialogReward.rewardAmount.setText("+" + " " + gwConfiguration.getRewardAmount() + " ");
        }
    }
}
