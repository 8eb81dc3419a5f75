/*
 * Plays scale effects on views in two ways. zoomIn and zoomOut start view animations that are
 * loaded from XML resources on first use and then cached in this helper. The scale methods instead
 * drive ViewCompat property animators over 100 ms toward fixed factors. Because the cache lives in
 * the helper, every view passed to the same instance shares one Animation object per direction.
 */
package com.apps.tv.launcher.minor.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

import com.apps.tv.launcher.minor.R;

public class ZoomHelper {

    public static final float ZOOM_IN_SCALE_X = 1.1f;
    public static final float ZOOM_IN_SCALE_Y = 1.1f;

    public static final float ZOOM_OUT_SCALE_X = 1.0f;
    public static final float ZOOM_OUT_SCALE_Y = 1.0f;

    private Animation scaleSmallAnimation;
    private Animation scaleBigAnimation;

    public ZoomHelper() {

    }

    public void zoomIn(View view) {
        // Loaded lazily with the first view's context; later calls reuse the same Animation
        // instance, even when they pass a different view.
        if (this.scaleSmallAnimation == null) {
            this.scaleSmallAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_small);
        }
        view.startAnimation(this.scaleSmallAnimation);
    }

    public void zoomOut(View view) {
        if (this.scaleBigAnimation == null) {
            this.scaleBigAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_big);
            scaleBigAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(this.scaleBigAnimation);

    }


    public void scaleTo(View target) {
        // Both axes use ZOOM_IN_SCALE_Y, and both Y and X constants are 1.1, so the view grows
        // evenly by 10%; for example, a 200 px card draws at 220 px.
        ViewCompat.animate(target).setDuration(100).scaleX(ZOOM_IN_SCALE_Y).scaleY(ZOOM_IN_SCALE_Y).start();
    }

    public void scaleFrom(View target) {
        ViewCompat.animate(target).setDuration(100).scaleX(1.0f).scaleY(1.0f).start();
    }

    /**
     * Scales up and shifts right by itemWidth pixels at the same time, and scaleDown shifts back
     * by its own argument. Calls must therefore pair with equal widths, or the offset builds up:
     * up by 120, then down by 100, leaves the view 20 px to the right.
     */
    public void scaleUp(View view, int itemWidth) {
        ViewCompat.animate(view).setDuration(100).scaleX(ZOOM_IN_SCALE_X).scaleY(ZOOM_IN_SCALE_Y).translationXBy(itemWidth).start();
    }

    public void scaleDown(View view, int itemWidth) {
        ViewCompat.animate(view).setDuration(100).translationXBy(-itemWidth).scaleX(1.0f).scaleY(1.0f).start();
    }

}
