/*
 * Packs many unrelated orderings into one Comparator, and the kind fixed at construction picks the
 * branch that compare() runs. Each branch casts both arguments to its own element type, so pairing
 * a kind with the wrong element type throws ClassCastException. Most branches sort ascending
 * through ComparisonsKt.compareValues, which places null before any value; kinds 1, 2, 15, 17, 22
 * and the default branch order the other way.
 */
package app.cache;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.U_2;
import kotlin.comparisons.ComparisonsKt;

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

public final class SortComparators implements Comparator {
    /**
     * Shared instance for kind 6, comparing boxed Long values in ascending numeric order.
     */
    public static final SortComparators longComparator = new SortComparators(6);
    /**
     * Chosen once per instance; a comparator never switches ordering after construction.
     */
    public final int kind;

    public SortComparators(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // Older files (smaller lastModified) sort first; a file that does not exist
                // reports 0 and so sorts before all others.
                return ComparisonsKt.compareValues(((File) first).lastModified(), ((File) second).lastModified());
            case 1:
                CompanionAd companionAd = (CompanionAd) second;
                int secondWidth = companionAd.getWidth();
                // Larger area first: with first 300x250 (75000) and second 320x50 (16000),
                // compareValues(16000, 75000) is negative, so first precedes second.
                Integer secondArea = Integer.valueOf(companionAd.getHeight() * secondWidth);
                CompanionAd companionAd2 = (CompanionAd) first;
                int firstWidth = companionAd2.getWidth();
                return ComparisonsKt.compareValues(secondArea, Integer.valueOf(companionAd2.getHeight() * firstWidth));
            case 2:
                // Also reversed, because second is read first. The area is width times height.
                MediaCandidate mediaCandidate = (MediaCandidate) second;
                Integer secondMediaArea = Integer.valueOf(mediaCandidate.width * mediaCandidate.height);
                MediaCandidate mediaCandidate2 = (MediaCandidate) first;
                return ComparisonsKt.compareValues(secondMediaArea, Integer.valueOf(mediaCandidate2.width * mediaCandidate2.height));
            case 3:
                ActivityTransition activityTransition = (ActivityTransition) first;
                ActivityTransition activityTransition2 = (ActivityTransition) second;
                // Null transitions fail here rather than in the comparisons below.
                Preconditions.checkNotNull(activityTransition);
                Preconditions.checkNotNull(activityTransition2);
                int firstType = activityTransition.getActivityType();
                int secondType = activityTransition2.getActivityType();
                // Orders by activity type, and only on a tie by transition type, both ascending;
                // as (activity, transition) pairs, (1,0) comes before (1,1), which comes before
                // (2,0).
                return firstType != secondType ? firstType < secondType ? -1 : 1 : activityTransition.getTransitionType() == activityTransition2.getTransitionType() ? 0 : activityTransition.getTransitionType() < activityTransition2.getTransitionType() ? -1 : 1;
            case 4:
                // Render phases ascend by sequence number.
                return ComparisonsKt.compareValues(((Rendering.Phase) first).getSequence(), ((Rendering.Phase) second).getSequence());
            case 5:
                // Lengths are never negative, so the difference cannot overflow; shorter arrays
                // come first.
                return ((byte[]) first).length - ((byte[]) second).length;
            case 6:
                // Unboxing throws NullPointerException if either Long is null.
                return Long.compare(((Long) first).longValue(), ((Long) second).longValue());
            case 7:
                // Metric requirements ascend by measurement index.
                return ComparisonsKt.compareValues(((MetricRequirement) first).getMeasurementIndex(), ((MetricRequirement) second).getMeasurementIndex());
            case 8:
                return ((androidx.viewpager.widget.b_2) first).b - ((androidx.viewpager.widget.b_2) second).b;
            case 9:
                AdSourceConfig adSourceConfig = (AdSourceConfig) first;
                // The flag is false only for TAIL_MEDIATION sources whose details carry a non-null
                // value; since false sorts before true, those sources come first.
                Boolean firstUsable = Boolean.valueOf(adSourceConfig.type != MediationType.TAIL_MEDIATION || (adSourceConfig.details != null ? adSourceConfig.details.value : null) == null);
                AdSourceConfig adSourceConfig2 = (AdSourceConfig) second;
                return ComparisonsKt.compareValues(firstUsable, Boolean.valueOf(adSourceConfig2.type != MediationType.TAIL_MEDIATION || (adSourceConfig2.details != null ? adSourceConfig2.details.value : null) == null));
            case 10:
                return ComparisonsKt.compareValues(((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.c_2) first).a, ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.c_2) second).a);
            case 11:
                return ComparisonsKt.compareValues(((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.a_2) first).b, ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.a_2) second).b);
            case 12:
                return ComparisonsKt.compareValues(((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.u_2) first).b, ((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.u_2) second).b);
            case 13:
                // Natural ordering via Comparable.compareTo, the same as kind 20; elements that
                // are not Comparable throw ClassCastException.
                return ((Comparable) first).compareTo((Comparable) second);
            case 14:
                // Charsets ascend by CharsetOrder.priority, lowest first.
                return ComparisonsKt.compareValues(CharsetOrder.priority((Charset) first), CharsetOrder.priority((Charset) second));
            case 15:
                // The operands are swapped, so this kind orders opposite to the kinds that pass
                // the first argument first.
                return ComparisonsKt.compareValues((Float) ((IconEntry) second).value, (Float) ((IconEntry) first).value);
            case 16:
                // Views nearer the top of their parent, with a smaller getTop(), come first.
                return ((View) first).getTop() - ((View) second).getTop();
            case 17:
                // Negating Double.compare puts higher prices first: prices 2.5 and 1.0 give
                // compare 1, negated to -1, so 2.5 leads.
                return -Double.compare(((AdResponse) first).getPrice(), ((AdResponse) second).getPrice());
            case 18:
                return ComparisonsKt.compareValues(Integer.valueOf(((RankedItem) first).rank), Integer.valueOf(((RankedItem) second).rank));
            case 19:
                return ((IndexedEntry) first).index - ((IndexedEntry) second).index;
            case 20:
                return ((Comparable) first).compareTo((Comparable) second);
            case 21:
                // Lower score first, compared as boxed ints.
                return ComparisonsKt.compareValues(Integer.valueOf(((ScoredEntry) first).score), Integer.valueOf(((ScoredEntry) second).score));
            case 22:
                View view = (View) first;
                View view2 = (View) second;
                WeakHashMap weakHashMap = U_2.a;
                float firstValue = ViewCompat.getZ(view);
                float secondValue = ViewCompat.getZ(view2);
                // Higher elevation (Z) comes first; if either Z is NaN, both tests fail and the
                // pair counts as equal.
                if (firstValue > secondValue) {
                    return -1;
                }
                return firstValue < secondValue ? 1 : 0;
            case 23:
                // Entries ascend by Integer key; kind 24 is identical.
                return ComparisonsKt.compareValues((Integer) ((Map.Entry) first).getKey(), (Integer) ((Map.Entry) second).getKey());
            case 24:
                return ComparisonsKt.compareValues((Integer) ((Map.Entry) first).getKey(), (Integer) ((Map.Entry) second).getKey());
            case 25:
                // Weights compare as boxed Doubles, lower weight first; kind 26 does the same for
                // IndexInfo values.
                return ComparisonsKt.compareValues(Double.valueOf(((WeightedEntry) first).weight), Double.valueOf(((WeightedEntry) second).weight));
            case 26:
                return ComparisonsKt.compareValues(Double.valueOf(((IndexInfo) first).value), Double.valueOf(((IndexInfo) second).value));
            case 27:
                // Always 0, so every pair ties and a stable sort such as List.sort keeps the input
                // order.
                return ComparisonsKt.compareValues(2, 2);
            case 28:
                // This kind never returns; every comparison throws a failure built from second.
                throw Failures.create(second);
            // Any kind not matched above, including values beyond 28 or negative ones, ends here.
            default:
                // Reads second before first, the reverse of kind 18, so the order is flipped.
                return ComparisonsKt.compareValues(Integer.valueOf(((SortableItem) second).entry.priority), Integer.valueOf(((SortableItem) first).entry.priority));
        }
    }
}
