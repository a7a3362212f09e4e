/*
 * Base class for rewarded video clip providers, holding the state and reward flow that subclasses
 * share. A subclass supplies loading, showing, ids and its grid parameter type. The clip manager
 * set through setClipManager must be present before setup, preloading or videoCompleted do
 * anything. setup reads the provider's reward amount from the stored grid JSON, setGridParams
 * parses per-provider settings and a timeout, and videoCompleted turns a finished video into
 * points sent to the ad manager callback. Server-side point balances are read and spent through
 * OfferProvider on background threads.
 */
package com.ixtenix.talkingfriends.clips;

import android.app.Activity;
import android.widget.Toast;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.AdProviderBase;
import com.ixtenix.talkingfriends.ad.BaseAdManager;
import com.ixtenix.talkingfriends.ad.O7AdInfo;
import com.ixtenix.talkingfriends.offers.OfferProvider;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ClipProvider<T extends BaseAdManager.GridParams> {

    /**
     * Upper bound on the polling passes a subclass makes while waiting for a clip.
     */
    protected static final int MAX_RETRIES = 3;

    private static final String TAG = Logger.createTag(ClipProvider.class, "ClipProvider");

    /**
     * A single worker thread shared by every provider, so point checks run one at a time in
     * submission order.
     */
    private static ExecutorService checkPointsPool = Executors.newFixedThreadPool(1);

    private T gridParams;

    private int position;

    private String gridName;

    /**
     * When set, loadClip in a subclass can start an asynchronous points check before loading.
     */
    boolean checkPointsOnLoadClip;

    protected BaseClipManager clipManager;

    private boolean setupDone;

    private boolean alreadySetUp;

    private boolean shouldClearTms;

    private AdProviderBase.FingerprintPayload fpPayload;

    /**
     * Reward per completed video, set in setup from the clip manager's default or from the
     * matching IAPU pack.
     */
    protected int amount;

    /**
     * Set by subclasses when a clip is ready and cleared when it is used.
     */
    protected boolean hasClip;

    protected boolean isDisabled;

    /**
     * Time the current load was requested; a stop request from the clip manager later than this
     * ends a polling load.
     */
    protected long submitTime;

    /**
     * Load timeout in milliseconds as used by subclasses; a positive timeout in the grid config
     * replaces it.
     */
    long timeout;

    final boolean issueRewardImmediately = true;

    public abstract boolean loadClip();

    public abstract boolean showClip();

    public abstract String getProviderID();

    public abstract String getIAPUID();

    protected abstract T newGridParams();

    protected boolean spendPoints(Activity activity, int points) {
        return OfferProvider.spendO7Points(points, getO7CallProviderID(), getUserID());
    }

    /**
     * Spending Integer.MAX_VALUE asks the backend to spend the user's whole balance for this
     * provider.
     */
    protected boolean clearPoints() {

        Logger.debug("==600==", "clearPoints");
        return OfferProvider.spendO7Points(Integer.MAX_VALUE, getO7CallProviderID(), getUserID());

    }

    protected int getPoints(){
        return OfferProvider.getO7Points(getO7CallProviderID(), getUserID());
    }

    protected String getUserID(){
        return Util.getUniqueUserID(getActivity());
    }

    /**
     * Without parsed params, each call builds a new default instance, so changes to the returned
     * object persist only after setGridParams has stored one.
     */
    protected T getGridParams() {
        return gridParams == null ? (newGridParams()) : gridParams;
    }

    /**
     * Points fetched from the backend are spent right away; zero or negative balances are ignored.
     */
    private void gotPoints(int points){
        Logger.debug("==600==", "points registered on BE: %s for provider: %s", points, getProviderID());

        if(points <= 0){
            return;
        }

        spendPoints(getActivity(), points);

    }

    public boolean canOnlyGiveGC() {
        return false;
    }

    /**
     * Limit-ad-tracking is only consulted when checkLat is true; otherwise the provider is always
     * usable.
     */
    protected boolean canUse(boolean checkLat){

        //LAT is checked only when requested
        AdManager adManager = getAdManager();
        O7AdInfo adInfo = AdManager.getAdInfo(getActivity());

        if(checkLat && adInfo.isLAT){
            Logger.debug(TAG, "LAT enabled, bailing out");
            return false;
        }

        return true;
    }

    boolean canUseOver13AdPositions() {
        return AdManager.canUseOver13AdPositions();
    }

    /**
     * Fetching and spending run on checkPointsPool, so the backend calls stay off the calling
     * thread.
     */
    protected void checkPoints() {

        checkPointsPool.submit(new Runnable() {
            @Override
            public void run() {

                int points = ClipProvider.this.getPoints();
                gotPoints(points);
            }
        });

    }

    protected Activity getActivity() {
        return AdManager.getAdManagerCallback().getActivity();
    }

    AdManager getAdManager(){
        return AdManager.getAdManagerCallback().getAdManager();
    }

    public int getAmount() {
        return amount;
    }

    public String getGridName() {
        return gridName == null ? getProviderID() : gridName;
    }

    public String getO7CallProviderID() {
        return getProviderID();
    }

    /**
     * Requires setTimestampAndPayload to have been called first, since fpPayload starts as null.
     */
    public int getPayload() {
        return fpPayload.payload;
    }

    public int getPosition() {
        return position;
    }

    public long getTimestamp() {
        return fpPayload.timestamp;
    }

    public boolean haveClip() {
        return hasClip;
    }

    boolean isInDebugMode(){
        return AdManager.getAdManagerCallback().isInDebugMode();
    }

    boolean isInTestMode(){
        return AdManager.getAdManagerCallback().getAdManager().runAdsInTestMode();
    }

    public boolean isVolatile() {
        return false;
    }

    /**
     * Disabled providers return false without attempting a load.
     */
    boolean loadClipAndCheckIfDisabled(){

        if (isDisabled) {
            Logger.warning(TAG, "%s has been disabled because of some error", getProviderID());
            return false;
        }

        return loadClip();
    }

    public void markSetupDone() {
        setupDone = true;
    }

    public void onNewIntent() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    void preloadVideo(){
        preloadVideo(false);
    }

    /**
     * Does nothing without a clip manager or when the manager disallows preloading; clearTMS is
     * passed through to the manager's load.
     */
    void preloadVideo(boolean clearTMS){
        if(clipManager == null){
            return;
        }

        if(clipManager.canUseVideoClipPreloading()){

            clipManager.loadClip(clearTMS);
        }
    }

    void preloadVideoDelayed(){
        preloadVideoDelayed(false);
    }

    void preloadVideoDelayed(boolean clearTMS){
        if(clipManager == null){
            return;
        }

        if(clipManager.canUseVideoClipPreloading()){
            clipManager.loadClipDelayed(clearTMS);
        }
    }

    public void setCheckPointsOnLoadClip(boolean checkPointsOnLoadClip) {
        this.checkPointsOnLoadClip = checkPointsOnLoadClip;
    }

    public void setClipManager(BaseClipManager clipManager){
        this.clipManager = clipManager;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    /**
     * Starts from a fresh default, so a failed parse leaves defaults in place rather than the
     * previous settings.
     */
    public void setGridParams(String json) {
        Logger.debug("==234==", "json = %s", json);

        gridParams = newGridParams();
        Logger.debug("==234==", "new gridParams  = %s", gridParams);

        String gridClassName = gridParams.getClass().getName();
        // Classes whose name contains S2SClips keep the defaults and ignore the JSON.
        if(gridClassName != null && gridClassName.contains("S2SClips")){

            Logger.debug("==234==", "Skipping S2S class from setting grid params with name: %s", gridClassName);
            return;
        }

        try{
            gridParams = (T) Util.JSONStringToObj(json, gridParams.getClass());

            Logger.debug("==234==", "grid gridParams = %s", gridParams);

            // Only a positive per-provider timeout replaces the current one; 0 keeps whatever
            // setTimeout already set.
            int timeout = gridParams.cfg.timeout;
            if(timeout > 0){
                Logger.debug("==234==", "grid gridParams individual custom timeout: %s", timeout);
                setTimeout(timeout);
            }
        }
        catch (Exception e) {

            Logger.error("==234==", "", e);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShouldClearTms(boolean shouldClearTms) {
        this.shouldClearTms = shouldClearTms;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public void setTimeout(long timeout){
        this.timeout = timeout;
    }

    public void setTimestampAndPayload() {
        fpPayload = new AdProviderBase.FingerprintPayload();
    }

    /**
     * Runs once per instance and only after a clip manager is set; a call made before
     * setClipManager returns without marking setup, so it can be repeated.
     */
    public void setup() {

        if(alreadySetUp){
            return;
        }

        if(clipManager == null){
            return;
        }

        doSetUp();

        // Marked before the amount lookup, so an IOException there still counts as set up and
        // leaves the default amount.
        alreadySetUp = true;

        // NoClips skips the reward lookup and keeps amount at its initial value.
        if(NoClips.class.isInstance(this)){
            return;
        }

        amount = clipManager.getDefaultClipPoints();
        Logger.debug("==600==", "defaultClipPoints = %s", amount);

        try {
            GridJSON jsonData = Util.JSONToObj(AdManager.getAdManagerCallback().getActivity(), "jsonResponse", GridJSON.class);

            if(jsonData.iapuPacks != null){

                //update amount per provider via IAPU items
                String providerIAPUID = getIAPUID();
                // The first pack whose id equals getIAPUID and has items sets the amount from its
                // first item. For example, packs [{id:"X",items:[]},{id:"X",items:[{amount:5}]}]
                // give 5 for id X, because the empty pack is skipped.
                for (GridJSON.IAPPack iapuPack : jsonData.iapuPacks) {
                    if(providerIAPUID.equals(iapuPack.id)){
                        if (iapuPack.items != null && !iapuPack.items.isEmpty()) {

                            amount = iapuPack.items.get(0).amount;
                            Logger.debug("==600==", "iapuPack for: %s, amount: %s", providerIAPUID, amount);
                            break;
                        }
                    }
                }

                // Still 0 or less here means neither the default nor any pack gave a positive
                // amount.
                if(amount <= 0){
                    Logger.error("==600==", "Missing IAPU PACK for %s. Must be handled in BE!!!", getProviderID());
                }

            }

            Logger.debug("==1600==", "Clip load timeout = %s", timeout);
        } catch (IOException e) {

        }
    }

    protected void doSetUp(){
    }

    public void cleanUp(){
    }

    public boolean setupDone() {
        return setupDone;
    }

    public boolean shouldClearTms() {
        return shouldClearTms;
    }

    @Override
    public String toString() {
        return getProviderID() + "@" + hashCode();
    }

    public void videoCompleted(){
        videoCompleted(getAmount());
    }

    protected void videoCompleted(int amount) {

        videoCompleted(amount, false);
    }

    /**
     * The amount argument, not the field, decides the reward, so a close without completion can
     * pass 0 and still reach gotClipPoints unless the clip manager's checkForZeroPoints is set.
     */
    protected void videoCompleted(int amount, boolean getPointsFromServer) {

        if(clipManager == null){
            return;
        }

        Logger.debug("==600==", "videoCompleted: %s", getProviderID());
        Logger.debug("==600==", "amount = %s", amount);

        boolean rewarded = false;
        if (amount > 0) {
            rewarded = true;
        }

        // Checks the configured amount rather than the argument, so it warns whenever no positive
        // amount was configured.
        if (!(getAmount() > 0)){

            //IAPU items must be configured
            clipManager.showMsg("Missing IAPU pack for: " + getIAPUID() + " !!!", Toast.LENGTH_LONG);
        }

        if(!rewarded && clipManager.checkForZeroPoints){
            return;

        }

        if(rewarded){
            // Only rewarded completions are logged as "completed".
            clipManager.log("completed", getGridName(), getPosition());
        }

        AdManager.getAdManagerCallback().gotClipPoints(this, amount);

        //we will clear points on server (we mark it as rewarded)
        if (getPointsFromServer && rewarded) {

            Logger.debug("==600==", "clearing points on server for: %s", getProviderID());

            // Clearing runs on its own thread, so the reward callback above is not delayed by the
            // backend call.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    clearPoints();
                }
            }).start();
        }
    }

    /**
     * Shape of the cached grid response read in setup; only the pack ids and the first item's
     * amount are used.
     */
    private static class GridJSON implements NonObfuscatable {
        public List<IAPPack> iapuPacks;

        public static class IAPPack  implements NonObfuscatable {
            public String id;
            public List<Item> items;

            public static class Item implements NonObfuscatable {
                public int amount;
            }
        }
    }

}
