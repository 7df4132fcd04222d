package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.media.PhotoAspectRatio
import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.BiFunction

internal object PhotoAspectRatioMerger : BiFunction<Optional<PhotoAspectRatio>, PhotoAspectRatio, PhotoAspectRatio> {

    // Falls back to the initial ratio while no ratio has been set.
    override fun apply(t1: Optional<PhotoAspectRatio>, t2: PhotoAspectRatio): PhotoAspectRatio {
        // A null from component1 selects t2, so t1 wins whenever it holds a value.
        return t1.component1() ?: t2
    }

}
