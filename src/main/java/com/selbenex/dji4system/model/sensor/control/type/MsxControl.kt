/*
 * Adds visible light blending to parallax control, as an observable level and a setter whose
 * Completable reports success or failure.
 */
package com.selbenex.dji4system.model.sensor.control.type

import com.selbenex.dji4system.model.sensor.MsxLevel
import com.selbenex.pilotkit.model.sensor.control.type.ParallaxControl
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface MsxControl : ParallaxControl {

    /** Level of visible light blending */
    val msxLevel: Observable<MsxLevel>

    /** Set blending of visible light */
    fun setMsxLevel(level: MsxLevel): Completable
}
