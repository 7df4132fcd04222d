/*
 * Reads whether IR-cut is on and switches it, reporting the result as a Completable.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface IrCutCamera {
  val irCutEnabled: Single<Boolean>
  fun setIrCutEnabled(enabled: Boolean): Completable
}
