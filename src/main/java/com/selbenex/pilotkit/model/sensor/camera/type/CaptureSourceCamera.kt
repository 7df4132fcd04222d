/*
 * Describes a camera whose photo and video capture sources are observed and set separately, and
 * which is also Destroyable.
 */
package com.selbenex.pilotkit.model.sensor.camera.type

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface CaptureSourceCamera : Destroyable {

    /**
     * Default options, Current then All; an implementation can override this getter to offer other
     * sources.
     */
    val preferredSources: List<CaptureSource>
        get() = listOf(CaptureSource.Current, CaptureSource.All)

    val photoSource: Observable<CaptureSource>
    val videoSource: Observable<CaptureSource>

    fun setPhotoSource(source: CaptureSource): Completable
    fun setVideoSource(source: CaptureSource): Completable

}
