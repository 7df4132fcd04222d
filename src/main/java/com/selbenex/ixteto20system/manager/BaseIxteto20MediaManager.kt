/*
 * Keeps a catalogue of the drone's album files as media items keyed by item id, and exposes the
 * catalogue as a stream of its current values. A refresh empties the catalogue, then pages through
 * internal storage and then the SD card. After each page it converts the returned files and
 * publishes an updated map. Each page is fetched through the album manager's callback API, wrapped
 * in a Single.
 */
package com.selbenex.ixteto20system.manager

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.AlbumResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.IxtetoMediaBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.MediaTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.OrderTypeEnum
import com.selbenex.ixteto20system.common.Ixteto20Exception
import com.selbenex.ixteto20system.common.extension.toMediaItem
import com.selbenex.ixteto20system.common.extension.toStorageTypeEnum
import com.selbenex.ixteto20system.manager.type.Ixteto20MediaManager
import com.selbenex.pilotkit.common.extension.clearKeys
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class BaseIxteto20MediaManager(private val drone: IIxtetoDroneDevice) : Ixteto20MediaManager {

    override val playbackSupported: Boolean = false

    /**
     * The behavior relay holds the latest map, so a new subscriber to mediaItems receives the
     * current contents straight away.
     */
    private val pathToMediaItems: BehaviorRelay<MutableMap<String, MediaItem>> =
        BehaviorRelay.createDefault(mutableMapOf())
    override val mediaItems: Observable<Collection<MediaItem>> =
        pathToMediaItems.map { it.values.toList() }

    /**
     * This manager keeps no pending tasks, so clearing completes immediately.
     */
    override fun clearTasks(): Completable {
        return Completable.complete()
    }

    /**
     * The keys are cleared when the chain is subscribed, before any page loads. concatArray
     * finishes internal storage before it starts the SD card, so an error on internal storage ends
     * the chain and the SD card is never queried.
     */
    override fun refreshItems(): Completable {
        return Completable.concatArray(
            addMedias(::getMedias, StorageLocation.Internal),
            addMedias(::getMedias, StorageLocation.SdCard)
        ).doOnSubscribe { pathToMediaItems.clearKeys() }
    }

    /**
     * Loads pages recursively, starting at index. With a page size of 10, pages of 10, 10 and 4
     * files are requested at offsets 0, 10 and 20, and loading stops after the short page.
     */
    private fun addMedias(
        getter: (index: Int, StorageLocation) -> Single<List<IxtetoMediaBean>>,
        location: StorageLocation,
        index: Int = 0
    ): Completable {
        return getter.invoke(index, location)
            .flatMapCompletable { medias ->
                val mutableMap = pathToMediaItems.value?.toMutableMap() ?: mutableMapOf()
                // Files that convert to null are dropped, and an item whose id is already present
                // replaces the earlier entry.
                medias.mapNotNull { media -> media.toMediaItem(drone, location) }
                    .forEach { item ->
                        mutableMap[item.id] = item
                    }
                pathToMediaItems.accept(mutableMap)
                // A full page may have more files after it, so the next offset is fetched. An
                // empty or short page ends paging, and a full last page costs one extra request.
                if (medias.size >= PAGE_SIZE) {
                    addMedias(getter, location, index + medias.size)
                } else {
                    Completable.complete()
                }
            }
    }

    /**
     * Requests one page of all media types in reverse order. If the album manager is null, the
     * resulting exception is thrown inside Single.create and reaches the subscriber as an error.
     */
    private fun getMedias(position: Int, location: StorageLocation): Single<List<IxtetoMediaBean>> {
        return Single.create { emitter ->
            drone.getAlbumManager()!!.getMediaFileList(
                MediaTypeEnum.MEDIA_ALL,
                location.toStorageTypeEnum(),
                "",
                position,
                PAGE_SIZE,
                OrderTypeEnum.REVERSE,
                object :
                    CommonCallbacks.CompletionCallbackWithParam<AlbumResultBean> {
                    override fun onFailure(error: IIxtetoCode, msg: String?) {
                        emitter.onError(Ixteto20Exception("getMediaFileList", msg))
                    }

                    override fun onSuccess(t: AlbumResultBean?) {
                        // A null result counts as an empty page, which ends paging for that
                        // location.
                        emitter.onSuccess(t?.pathlist ?: emptyList())
                    }
                }
            )
        }
    }

    companion object {
        /**
         * This value sets both the number of files requested per page and the full-page test that
         * triggers the next request.
         */
        private const val PAGE_SIZE = 10
    }
}
