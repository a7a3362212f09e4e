/*
 * Declares what an ad network integration must provide: suspending queries and load calls for each
 * ad format, matching show calls that report outcomes through an AdUnitListener, and banner,
 * renderer, permission and teardown hooks. Methods that take a Kotlin Continuation and return
 * Object are suspend functions seen from Java. Each one returns either its value or the
 * coroutine-suspended marker, so Java callers cannot treat the returned Object as the result
 * directly.
 */
package ads2;

import ads.banner.BannerPosition;

import renderer.InventoryRenderer;
import renderer.RendererParams;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AdNetwork2 {
  Object autoNewsEnabled(Continuation continuation);

  int bannerMaxHeight();

  void bannerPositionChanged(BannerPosition position);

  void closeDreamBubble();

  void closeMrec();

  InventoryRenderer createInventoryRenderer(RendererParams params);

  void destroy();

  List getExternalDangerousPermissions(Context context);

  List getGameWallGridIconData();

  String getManualNewsIconPath();

  /**
   * Receives the AdsSettings object at setup. Later changes go through updateSettings, which takes
   * a Kotlin one-argument function instead of a new settings instance.
   */
  Object init(Context context, AdsSettings adsSettings, Continuation continuation);

  Object isLoadOnFirstSession(Continuation continuation);

  Object loadAutoNews(Activity activity, Continuation continuation);

  Object loadDreamBubble(Activity activity, Continuation continuation);

  Object loadGameWallGrid(Activity activity, Continuation continuation);

  Object loadInterstitial(Activity activity, Continuation continuation);

  Object loadManualNews(Activity activity, Continuation continuation);

  Object loadMrec(Activity activity, Continuation continuation);

  Object loadNative(Activity activity, Continuation continuation);

  Object loadRewarded(Activity activity, Continuation continuation);

  Object loadSplash(Activity activity, Continuation continuation);

  Object manualNewsEnabled(Continuation continuation);

  /**
   * Show calls return void and take no Continuation, so close, reward, click and failure outcomes
   * reach the caller only through the listener argument.
   */
  void showAutoNews(Activity activity, AdUnitListener adUnitListener);

  void showDreamBubble(Activity activity, ViewGroup viewGroup, AdUnitListener adUnitListener);

  void showGameWallGrid(Activity activity, AdUnitListener adUnitListener);

  void showInterstitial(Activity activity, AdUnitListener adUnitListener);

  void showManualNews(Activity activity, AdUnitListener adUnitListener);

  void showMrec(Activity activity, ViewGroup viewGroup, AdUnitListener adUnitListener);

  void showRewarded(Activity activity, AdUnitListener adUnitListener);

  void showSplash(Activity activity, AdUnitListener adUnitListener);

  /**
   * Suspends while banners are started inside the given container, with events reported to the
   * listener.
   */
  Object startBanners(Activity activity, ViewGroup viewGroup, AdUnitListener adUnitListener, Continuation continuation);

  Object updateSettings(Function1 settingsUpdate, Continuation continuation);
}
