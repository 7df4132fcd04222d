/*
 * Describes what a video feed exposes for control: a required aspect ratio stream, plus nullable
 * field-of-view, centre-at and auto-tracking members.
 */
package com.selbenex.pilotkit.model.sensor.videofeed

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import io.reactivex.rxjava3.core.Observable

interface VideoControl {

    val aspectRatio: Observable<AspectRatio>
    val fieldOfView: Observable<Optional<FieldOfView>>?
    val centerAt: CenterAtHandler?
    val autoTracking: AutoTracking?
}
