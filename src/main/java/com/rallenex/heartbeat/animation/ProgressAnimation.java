package com.rallenex.heartbeat.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

/**
 * Moves a progress ring from where it stands to a new progress.
 */
public class ProgressAnimation {

    /**
     * listener may be null.
     */
    public static void animate(HoloCircularProgressBar progressBar, Animator.AnimatorListener listener,
                               float progress, int duration) {
        ObjectAnimator progressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progressBar.getProgress(), progress);
        progressBarAnimator.setDuration(duration);
        if (listener != null) {
            progressBarAnimator.addListener(listener);
        }
        progressBarAnimator.start();
    }
}
