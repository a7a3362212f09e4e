package admob.adapter;

import com.google.android.gms.ads.AdView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for BannerAdapter.loadAd.
public final class BannerLoadContinuation extends ContinuationImpl {
    public AdView adView;
    /**
     * adView and adapter keep the view and its adapter alive across a suspension, so loadAd can
     * continue from label.
     */
    public AdmobBannerAdapter adapter;
    public Object result;
    public int label;
    public final AdmobBannerAdapter owner;

    public BannerLoadContinuation(AdmobBannerAdapter bannerAdapter, Continuation continuation) {
        super(continuation);
        this.owner = bannerAdapter;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume; loadAd then reads its state from this object instead of its
        // null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadAd(null, null, null, this);
    }
}
