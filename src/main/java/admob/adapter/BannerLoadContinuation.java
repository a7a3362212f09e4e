package admob.adapter;

import com.google.android.gms.ads.AdView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for BannerAdapter.loadAd.
public final class BannerLoadContinuation extends ContinuationImpl {
    public AdView L$0;
    /**
     * L$0 and L$1 keep the AdView and the adapter alive across a suspension, so loadAd can
     * continue from label.
     */
    public AdmobBannerAdapter L$1;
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
