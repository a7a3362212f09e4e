// Part of the Bigo Ads SDK stand-in (sg.bigo.ads): what a load reports.
package sg.bigo.ads.api;

public interface AdLoadListener<T extends Ad> {
    void onAdLoaded(T ad);

    void onError(AdError error);
}
