package com.solbebex.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.solbebex.view.WaveView;

/**
 * Animates a WaveView: the waves roll and swell without end while the water goes once, in six
 * seconds, from the old level to the new one. The update listener is given to the level animator,
 * whose property is "waterLevelRatio", on the next initAnimation.
 */
public class WaveHelper {
    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;
    private ValueAnimator.AnimatorUpdateListener mUpdateListener;

    public WaveHelper(WaveView waveView, float oldLevel, float newLevel) {
        mWaveView = waveView;
        initAnimation(oldLevel, newLevel);
    }

    public void setAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        mUpdateListener = listener;
    }

    public void initAnimation(float oldLevel, float newLevel) {
        ObjectAnimator waveShift = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        waveShift.setRepeatCount(ValueAnimator.INFINITE);
        waveShift.setDuration(1000);
        waveShift.setInterpolator(new LinearInterpolator());

        ObjectAnimator amplitude = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.02f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(3000);

        ObjectAnimator waterLevel = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", oldLevel, newLevel);
        waterLevel.setDuration(Values.TIME_ANIMATION);
        waterLevel.setInterpolator(new DecelerateInterpolator());
        if (mUpdateListener != null) waterLevel.addUpdateListener(mUpdateListener);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(waveShift, amplitude, waterLevel);
    }

    public void start() {
        mAnimatorSet.start();
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }
}
