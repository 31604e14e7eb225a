package com.talvelor.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides the lock-screen panes: slideDown hides a view below its place, slideUp brings one in
 * from below.
 */
public class AnimationUtils {

    private static final long DURATION = 300;

    public static void slideDown(final View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(DURATION);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    public static void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
