package app.cache;

import android.view.View;

import androidx.core.view.L_2;
import androidx.core.view.U_2;
import androidx.media3.common.audio.d_2;

import charsets.CharsetOrder;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.ActivityTransition;

import companions.CompanionAd;

import io.bidmachine.AdResponse;
import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.sdk.MetricRequirement;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import media.MediaCandidate;

import mediation.AdSourceConfig;
import mediation.MediationType;

import offers.SortableItem;

import ordering.RankedItem;

import playerbridge.Failures;

import positions.IndexedEntry;

import runtime.IconEntry;

import scoring.ScoredEntry;

import tracks.IndexInfo;
import tracks.WeightedEntry;

/**
 * The kind picks the element type and the ordering. Passing elements of the wrong type fails with
 * ClassCastException.
 */
public final class SortComparators implements Comparator {
    /**
     * Shared instance for kind 6, which orders Long values numerically.
     */
    public static final SortComparators longComparator = new SortComparators(6);
    public final int kind;

    public SortComparators(int i10) {
        this.kind = i10;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return d_2.l(((File) obj).lastModified(), ((File) obj2).lastModified());
            case 1:
                // Operands are read second-then-first, the reverse of case 0, so this kind orders
                // the opposite way. For example, 320 by 50 gives an area of 16000.
                CompanionAd companionAd = (CompanionAd) obj2;
                int m02 = companionAd.getWidth();
                Integer valueOf = Integer.valueOf(companionAd.getHeight() * m02);
                CompanionAd companionAd2 = (CompanionAd) obj;
                int m03 = companionAd2.getWidth();
                return d_2.l(valueOf, Integer.valueOf(companionAd2.getHeight() * m03));
            case 2:
                // Also reversed, because obj2 is read first. The area is width times height.
                MediaCandidate mediaCandidate = (MediaCandidate) obj2;
                Integer valueOf2 = Integer.valueOf(mediaCandidate.width * mediaCandidate.height);
                MediaCandidate mediaCandidate2 = (MediaCandidate) obj;
                return d_2.l(valueOf2, Integer.valueOf(mediaCandidate2.width * mediaCandidate2.height));
            case 3:
                ActivityTransition activityTransition = (ActivityTransition) obj;
                ActivityTransition activityTransition2 = (ActivityTransition) obj2;
                // A null element throws here instead of being compared.
                Preconditions.checkNotNull(activityTransition);
                Preconditions.checkNotNull(activityTransition2);
                int i10 = activityTransition.getActivityType();
                int i11 = activityTransition2.getActivityType();
                // A tie on the first field falls back to the second; both are compared ascending.
                return i10 != i11 ? i10 < i11 ? -1 : 1 : activityTransition.getTransitionType() == activityTransition2.getTransitionType() ? 0 : activityTransition.getTransitionType() < activityTransition2.getTransitionType() ? -1 : 1;
            case 4:
                return d_2.l(((Rendering.Phase) obj).getSequence(), ((Rendering.Phase) obj2).getSequence());
            case 5:
                // Array lengths are never negative, so this difference cannot overflow.
                return ((byte[]) obj).length - ((byte[]) obj2).length;
            case 6:
                return Long.compare(((Long) obj).longValue(), ((Long) obj2).longValue());
            case 7:
                return d_2.l(((MetricRequirement) obj).getMeasurementIndex(), ((MetricRequirement) obj2).getMeasurementIndex());
            case 8:
                return ((androidx.viewpager.widget.b_2) obj).b - ((androidx.viewpager.widget.b_2) obj2).b;
            case 9:
                AdSourceConfig adSourceConfig = (AdSourceConfig) obj;
                // True unless the source is tail mediation with a non-null details value.
                Boolean valueOf3 = Boolean.valueOf(adSourceConfig.type != MediationType.TAIL_MEDIATION || (adSourceConfig.details != null ? adSourceConfig.details.value : null) == null);
                AdSourceConfig adSourceConfig2 = (AdSourceConfig) obj2;
                return d_2.l(valueOf3, Boolean.valueOf(adSourceConfig2.type != MediationType.TAIL_MEDIATION || (adSourceConfig2.details != null ? adSourceConfig2.details.value : null) == null));
            case 10:
                return d_2.l(((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.c_2) obj).a, ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.c_2) obj2).a);
            case 11:
                return d_2.l(((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.a_2) obj).b, ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.a_2) obj2).b);
            case 12:
                return d_2.l(((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.u_2) obj).b, ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.u_2) obj2).b);
            case 13:
                // Natural ordering, the same as kind 20.
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 14:
                return d_2.l(CharsetOrder.priority((Charset) obj), CharsetOrder.priority((Charset) obj2));
            case 15:
                // The operands are swapped, so this kind orders opposite to the kinds that pass
                // obj first.
                return d_2.l((Float) ((IconEntry) obj2).value, (Float) ((IconEntry) obj).value);
            case 16:
                // Smaller top values come first, so views higher on screen sort earlier.
                return ((View) obj).getTop() - ((View) obj2).getTop();
            case 17:
                // The comparison is negated, so the highest price comes first.
                return -Double.compare(((AdResponse) obj).getPrice(), ((AdResponse) obj2).getPrice());
            case 18:
                return d_2.l(Integer.valueOf(((RankedItem) obj).rank), Integer.valueOf(((RankedItem) obj2).rank));
            case 19:
                return ((IndexedEntry) obj).index - ((IndexedEntry) obj2).index;
            case 20:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 21:
                return d_2.l(Integer.valueOf(((ScoredEntry) obj).score), Integer.valueOf(((ScoredEntry) obj2).score));
            case 22:
                View view = (View) obj;
                View view2 = (View) obj2;
                WeakHashMap weakHashMap = U_2.a;
                float g10 = L_2.g(view);
                float g11 = L_2.g(view2);
                // Larger values come first. A NaN compares equal to anything here.
                if (g10 > g11) {
                    return -1;
                }
                return g10 < g11 ? 1 : 0;
            case 23:
                return d_2.l((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 24:
                return d_2.l((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 25:
                return d_2.l(Double.valueOf(((WeightedEntry) obj).weight), Double.valueOf(((WeightedEntry) obj2).weight));
            case 26:
                return d_2.l(Double.valueOf(((IndexInfo) obj).value), Double.valueOf(((IndexInfo) obj2).value));
            case 27:
                // Both arguments are the constant 2, so the inputs never affect the result.
                return d_2.l(2, 2);
            case 28:
                // This kind never returns; every comparison throws a failure built from obj2.
                throw Failures.create(obj2);
            default:
                // Reads obj2 before obj, the reverse of kind 18, so the order is flipped.
                return d_2.l(Integer.valueOf(((SortableItem) obj2).entry.priority), Integer.valueOf(((SortableItem) obj).entry.priority));
        }
    }
}
