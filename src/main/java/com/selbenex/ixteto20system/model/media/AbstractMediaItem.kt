/*
 * Base media item on drone storage that wraps one SDK media bean. It turns album-manager callbacks
 * into Rx Completables for delete and download, and loads preview and thumbnail bitmaps from the
 * bean's image paths. Subclasses supply size and mediaType. Download progress is reported to
 * callers as byte deltas computed from size. Bitmap loading resolves its Koin dependencies at call
 * time.
 */
package com.selbenex.ixteto20system.model.media

import android.content.Context
import android.graphics.Bitmap

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.IxtetoMediaBean
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.Ixteto20Exception
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.common.extension.toBitmap
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.File
import java.util.Date

abstract class AbstractMediaItem(
    final override val location: StorageLocation,
    private val drone: IIxtetoDroneDevice,
    private val media: IxtetoMediaBean,
) : Ixteto20Component, MediaItem {

    /**
     * Both the location and the media index go into the id, so the same index on two storage
     * locations gives two distinct ids.
     */
    override val id: String = "${location}_${media.index}"

    override val canDownload: Boolean = true

    override val createdAt: Date = Date(media.timestamp)

    /**
     * The delete is issued on each subscription. If getAlbumManager() returns null, the !! throws
     * inside create, and RxJava delivers that as an error.
     */
    override fun delete(): Completable =
        Completable.create { emitter ->
            drone
                .getAlbumManager()!!
                .deleteMediaFile(
                    media.index,
                    object : CommonCallbacks.CompletionCallback {
                        override fun onFailure(code: IIxtetoCode, msg: String?) {
                            // Only the message is kept; the SDK error code is dropped.
                            emitter.onError(Ixteto20Exception("deleteMediaFile", msg))
                        }

                        override fun onSuccess() {
                            emitter.onComplete()
                        }
                    }
                )
        }

    override fun download(parent: File, target: File, onDownload: (Long) -> Unit): Completable =
        Completable.create { emitter ->
            drone
                .getAlbumManager()!!
                .downloadMediaFileNew(
                    media.originPath,
                    target.absolutePath,
                    object : CommonCallbacks.DownLoadCallbackWithProgress<Double> {
                        // running holds the bytes reported so far; previous holds the last
                        // progress fraction.
                        var running = 0L
                        var previous = 0.0

                        // Reports the bytes downloaded since the previous progress update
                        override fun onProgressUpdate(progress: Double, speed: Double) {
                            // progress is read as a fraction of size.
                            val current = progress
                            // For example, with size 1000 and progress 0.25 then 0.6, the deltas
                            // are 250 then 350. toLong truncates each delta, so running can end
                            // slightly below size.
                            val diff = ((current - previous) * size).toLong()
                            previous = current
                            running += diff
                            onDownload(diff)
                        }

                        // The SDK error code is not passed on, so the exception carries no
                        // message.
                        override fun onFailure(error: IIxtetoCode) {
                            emitter.onError(
                                Ixteto20Exception("downloadMediaFileNew", null)
                            )
                        }

                        override fun onSuccess(file: File?) {
                            // This tops up the shortfall so the reported deltas sum to size, for
                            // example 2 more bytes when running is 998 of 1000. If running already
                            // exceeds size, nothing is subtracted.
                            if (running < size) {
                                onDownload(size - running)
                            }
                            emitter.onComplete()
                        }
                    }
                )
        }

    /**
     * Context and image loader are looked up on every call, not once per item.
     */
    override fun preview(): Single<Bitmap> =
        media
            .screennailPath
            .toBitmap(resolve<Context>(), resolve<ImageLoaderHolder>())

    override fun thumbnail(): Single<Bitmap> =
        media
            .thumbnailPath
            .toBitmap(resolve<Context>(), resolve<ImageLoaderHolder>())

    // Looks the dependency up in the current scope first, then in the root scope
    private inline fun <reified T : Any> resolve(): T {
        // Assigning this to DroneComponent gives access to scopeHolder and getKoin. With no
        // qualifier or parameters, the unqualified definition of T is used, and the root scope is
        // tried when the holder yields no scope.
        val component: DroneComponent = this
        return component.scopeHolder.scope.get()?.get<T>(T::class, null, null)
            ?: component.getKoin().rootScope.get(T::class, null, null)
    }

}
