/*
 * Interpolator that returns 1 − e^(−x/damping)·cos(frequency·x), an oscillation whose swings
 * shrink as it settles toward 1.
 */
package app.ads;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator {
    public double damping = 1.0d;
    public double frequency = 10;

    public DampedCosineInterpolator(double damping, double frequency) {
        this.damping = damping;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float x) {
        // At x=0 this gives 0. With damping 1, frequency 10 and x=1: e^−1≈0.368, cos 10≈−0.839, so
        // 0.368·0.839+1≈1.31, which overshoots 1.
        return (float) ((-1 * Math.pow(Math.E, -x / damping) * Math.cos(frequency * x)) + 1);
    }
}
