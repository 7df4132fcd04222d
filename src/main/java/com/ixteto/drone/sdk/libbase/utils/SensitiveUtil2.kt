/*
 * Both conversions return the input unchanged; the second only widens the Float to a Double.
 */
package com.ixteto.drone.sdk.libbase.utils

object SensitiveUtil2 {
    const val PARAM_A = 3.4375f
    const val PARAM_B = 7.0625f
    const val PARAM_C = 3.6719f 


    fun coefficient2Sensitive(coefficient: Float): Float {
        return coefficient

    }

    fun sensitive2Coefficient(sensitive: Float): Double {

        return sensitive.toDouble()

    }
}
