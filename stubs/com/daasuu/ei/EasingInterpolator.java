package com.daasuu.ei;

import android.view.animation.Interpolator;

/**
 * Stand-in for the EasingInterpolator library's EasingInterpolator (served by no registry;
 * shinebutton 1.0.0 needs it): an animation interpolator following an Ease curve, of which
 * QUART_OUT (1 - (1 - t)^4) is the only one here.
 */
public class EasingInterpolator implements Interpolator {
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float input) {
        float t = 1 - input;
        return 1 - t * t * t * t;
    }
}
