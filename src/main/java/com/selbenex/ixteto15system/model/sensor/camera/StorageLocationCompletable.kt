/*
 * On subscription, converts the StorageLocation with toLocation and sends it to
 * owner.camera.setAlbumSaveLocation, while a StorageLocationCallback reports success or failure to
 * the emitter.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.selbenex.ixteto15system.common.extension.toLocation
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/** Rx completable wrapper for storage location changes. */
internal class StorageLocationCompletable(
    private val tag: String,
    private val owner: Dual640tCamera,
    private val location: StorageLocation
) : CompletableOnSubscribe {

    /**
     * Runs for every subscriber, so each one triggers its own location change request.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val callback = StorageLocationCallback(emitter, tag)
        owner.camera.setAlbumSaveLocation(location.toLocation(), callback)
    }
}
