/*
 * Implements VideoControl by holding the supplied values as they are. Only the aspect ratio stream
 * is required, while field of view, centre-at handling and auto tracking default to null.
 */
package com.selbenex.pilotkit.model.sensor.videofeed

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import io.reactivex.rxjava3.core.Observable

class BasicVideoControl(
    override val aspectRatio: Observable<AspectRatio>,
    override val fieldOfView: Observable<Optional<FieldOfView>>? = null,
    override val centerAt: CenterAtHandler? = null,
    override val autoTracking: AutoTracking? = null
) : VideoControl
