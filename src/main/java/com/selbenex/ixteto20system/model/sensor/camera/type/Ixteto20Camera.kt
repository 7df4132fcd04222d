/*
 * Combines the camera, destroyable and storage-location contracts into one camera type. It narrows
 * the inherited storage state stream to the Ixteto 2.0 storage state type and adds a video feed.
 */
package com.selbenex.ixteto20system.model.sensor.camera.type

import com.selbenex.ixteto20system.model.sensor.Ixteto20StorageState
import com.selbenex.ixteto20system.model.sensor.videofeed.Ixteto20VideoFeed
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.camera.type.StorageLocationCamera
import io.reactivex.rxjava3.core.Observable

/**
 * Represents the API for the Ixteto 2.0 cameras.
 */
interface Ixteto20Camera :
    Camera,
    Destroyable,
    StorageLocationCamera {

    /**
     * The state of the camera's storage.
     */
    override val storageState: Observable<Ixteto20StorageState>

    /**
     * The video feed belongs to this camera and has the Ixteto 2.0 feed type.
     */
    val videoFeed: Ixteto20VideoFeed
}
