/*
 * Declares one command that runs flat field correction as a Completable.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import io.reactivex.rxjava3.core.Completable

interface FlatFieldControl {

    fun setFlatFieldCorrection(): Completable
}
