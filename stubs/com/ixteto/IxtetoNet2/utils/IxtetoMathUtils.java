// Stand-in for the drone SDK's IxtetoMathUtils: signed 16-bit values, rounding to decimals.
package com.ixteto.IxtetoNet2.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class IxtetoMathUtils {

    /** A two-byte value read unsigned, as the signed short it holds. */
    public static int convert(int value) {
        return (short) value;
    }

    /** value rounded half up to scale decimals. */
    public static double convert(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
