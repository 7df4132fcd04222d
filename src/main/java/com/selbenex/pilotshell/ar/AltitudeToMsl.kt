/*
 * Serves as an RxJava mapping function that turns an Altitude into an Optional Msl.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.math.msl

import io.reactivex.rxjava3.functions.Function

internal object AltitudeToMsl : Function<Altitude, Optional<Msl>> {
   override fun apply(altitude: Altitude): Optional<Msl> {
      // Subtracts agl from msl, so 150 and 30 give 120; a null msl gives an empty Optional.
      val msl = altitude.msl?.let { mslAltitude -> (mslAltitude.float - altitude.agl.float).msl }
      return Optional(msl)
   }
}
