/*
 * Maps progress through a viscous-fluid curve, exponential ease-in below scaled point 1 and
 * ease-out above it, normalised so input 1 yields 1.
 */
package ds.framework.v4.common;

public class Interpolators {

    private static float sViscousFluidNormalize = 1;
    private static final float sViscousFluidScale;

    static {
        sViscousFluidNormalize = 1f;
        sViscousFluidScale = 8f;
        // Normalize must still be 1 here so this call returns the raw curve end.
        sViscousFluidNormalize = 1f / viscousFluid(1f);
    }

    public static float viscousFluid(float x) {
        float f = sViscousFluidScale * x;
        if(f < 1f) {
            float x1 = 1f - (float) Math.exp(-f);
            f -= x1;
        } else {
            float fx2 = (1f - (float) Math.exp(1f - f));
            // 1/e and 1 - 1/e
            f = 0.36787945f + fx2 * 0.63212055f;
        }
        f = f * sViscousFluidNormalize;
        return f;
    }
}
