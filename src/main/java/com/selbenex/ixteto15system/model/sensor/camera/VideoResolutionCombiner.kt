/*
 * Picks the current video resolution and frame rate: the value in optional when component1()
 * yields one, otherwise initial, so an empty optional falls back to initial.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.BiFunction

internal object VideoResolutionCombiner : BiFunction<Optional<VideoResolutionAndFps>, VideoResolutionAndFps, VideoResolutionAndFps> {

    override fun apply(optional: Optional<VideoResolutionAndFps>, initial: VideoResolutionAndFps): VideoResolutionAndFps {
        return optional.component1() ?: initial
    }
}
