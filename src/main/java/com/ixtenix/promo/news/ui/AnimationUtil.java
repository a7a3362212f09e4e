/*
 * Builds endless pulse animations that scale a view on both axes together. The factor variant
 * reads the view's current scale and delegates to the base builder.
 */
package com.ixtenix.promo.news.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimationUtil {

    /**
     * Each axis animates start to max to start over 1500 ms and repeats forever; startDelay
     * applies once, before the set starts.
     */
    protected static Animator pulseXYInfiniteAnimation(View v, int startDelay,
            float sStartX, float sMaxX, float sStartY, float sMaxY) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(v, "scaleX", sStartX, sMaxX, sStartX);
        objectAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorX.setDuration(1500);

        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(v, "scaleY", sStartY, sMaxY, sStartY);
        objectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorY.setDuration(1500);

        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        animatorSet.setStartDelay(startDelay);
        return animatorSet;
    }

    public static Animator pulseXYInfiniteAnimationWithFactor(View v, int startDelay,
            float factor) {
        // For example, a scale of 1 and a factor of 1.2 pulse between 1 and 1.2.
        float sX = v.getScaleX();
        float sY = v.getScaleY();

        Animator infiniteAnim = AnimationUtil.pulseXYInfiniteAnimation(v, startDelay, sX, sX * factor, sY, sY * factor);

        return infiniteAnim;
    }
}
