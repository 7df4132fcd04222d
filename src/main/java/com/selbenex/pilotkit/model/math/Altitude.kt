/*
 * Groups an Agl value with optional Hat and Msl forms.
 */
package com.selbenex.pilotkit.model.math

data class Altitude(val agl: Agl, val hat: Hat?, val msl: Msl?) {
    companion object {
        val Zero = Altitude(0.agl, 0.hat, 0.msl)
    }
}
