/*
 * Builds camera video feeds and camera-selection pill buttons from the stream manager's list of
 * available cameras. onAvailableCameraUpdated pushes that list into videoTypes. The list is
 * combined with the selected index in sceIndex and with camera connection events, and together
 * they drive both pillButtons and indexToVideoFeed. Tapping a pill button writes its index into
 * sceIndex; when DeviceKind.current is DjiM300Rc, this narrows the feed map to that single entry.
 * Each debounced rebuild destroys the previous feeds, and destroy() unregisters the listeners and
 * releases the last set.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.isMatrice30
import com.selbenex.dji5system.common.extension.isMultiGimbal
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.manager.type.Dji5VideoFeedManager
import com.selbenex.dji5system.model.sensor.videofeed.Dji5VideoFeed
import com.selbenex.dji5system.model.ui.SensorPillButton
import com.selbenex.pilotkit.common.extension.startWithNull
import com.selbenex.pilotkit.model.app.DeviceKind
import com.selbenex.pilotkit.model.log.DsLog
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.flightassistant.VisionAssistDirection
import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.datacenter.MediaDataCenter
import dji.v5.manager.interfaces.ICameraStreamManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3
import java.util.concurrent.TimeUnit
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BaseDji5VideoFeedManager(
    cameraManager: Dji5CameraManager,
    private val productType: ProductType
) : Dji5Component, Dji5VideoFeedManager, ICameraStreamManager.AvailableCameraUpdatedListener {

    companion object {
        /**
         * Debounce window for rebuilding the feed map, so that bursts of camera or selection
         * changes produce a single rebuild.
         */
        const val DELAY_MS = 500L
    }

    /**
     * Holds the feeds from the latest rebuild, so that the next rebuild or destroy() can release
     * them.
     */
    private var videoFeeds: Collection<Dji5VideoFeed>? = null

    private val streamManager = MediaDataCenter.getInstance().cameraStreamManager

    private val sceIndex = BehaviorRelay.createDefault(0)

    /**
     * Has no initial value, so neither combined stream emits until the first available-camera
     * callback arrives.
     */
    private val videoTypes = BehaviorRelay.create<List<ComponentIndexType>>()

    override val colorOffset = BehaviorRelay.createDefault(0)

    /**
     * When isM30 is false, every entry maps to null, so the list is empty. Otherwise a button is
     * made for each entry except the selected index, but only if the entry is FPV or matches a
     * connected component index. The connection value itself is ignored and only triggers a
     * recomputation.
     */
    override val pillButtons: Observable<List<SensorPillButton>> = Observable.combineLatest(
        cameraManager.connected.startWithNull(),
        sceIndex,
        videoTypes,
        Function3 { _, i, types ->
            cameraManager.components.map { it.index }.let { componentIndices ->
                val isM30 = DeviceKind.current == DeviceKind.DjiM300Rc
                types.mapIndexed { index, type ->
                    val isSce = type == ComponentIndexType.FPV
                    if (isM30 && (i == null || index != i)) {
                        if (isSce || componentIndices.contains(type.value())) {
                            SensorPillButton(cameraManager.components.firstOrNull { it.index == type.value() }?.shortName) {
                                sceIndex.accept(index)
                            }
                        } else null
                    } else null
                }.filterNotNull()
            }
        }
    ).replay(1).refCount()

    override val indexToVideoFeed: Observable<Map<Int, Dji5VideoFeed>> =
        Observable.combineLatest(
            cameraManager.connected.startWithNull(),
            sceIndex,
            videoTypes,
            Function3 { _, sce: Int?, types ->
                sce to types
            }
        ).debounce(DELAY_MS, TimeUnit.MILLISECONDS)
            .map<Map<Int, Dji5VideoFeed>> { (selectedSceIndex, videoTypes) ->
                val availableCameras = cameraManager.components.map { it.index }
                // Runs on every debounced emission, even when the new set would be identical.
                videoFeeds?.forEach(Dji5VideoFeed::destroy)
                // Example: with types [A, FPV] and selected index 1 on DjiM300Rc, only FPV passes
                // the filter. It is kept when isMatrici is true, even if it is absent from
                // availableCameras.
                videoTypes.mapIndexedNotNull { index, type ->
                    val isMatrici = productType.isMatrice30 || productType.isMultiGimbal
                    val isM30 = DeviceKind.current == DeviceKind.DjiM300Rc
                    val filter = !isM30 || (selectedSceIndex != null && index == selectedSceIndex)
                    val isSce = isMatrici && type == ComponentIndexType.FPV
                    type.takeIf {
                        filter && (isSce || availableCameras.contains(it.value()))
                    }
                }.associate { type ->
                    // Resolve the feed from the current scope, falling back to the root scope
                    val parameters = { parametersOf(colorOffset, type) }
                    val scope: Scope? = scopeHolder.scope.get()
                    // Map keys are type.value(). Each feed receives the shared colorOffset relay
                    // and its type.
                    type.value() to (scope?.get<Dji5VideoFeed>(null, parameters)
                        ?: getKoin().rootScope.get<Dji5VideoFeed>(null, parameters))
                }.apply {
                    videoFeeds = values
                }
            }.replay(1).refCount()

    private val visionAssistListener = object : ICameraStreamManager.VisionAssistStatusListener {
        override fun onVisionAssistEnabled(enabled: Boolean) = Unit
        override fun onVisionAssistViewDirectionUpdated(direction: VisionAssistDirection): Unit = Unit

        // Once a non-empty direction range is reported, the view direction is forced to FRONT. A
        // failure is only logged.
        override fun onVisionAssistViewDirectionRangeUpdated(range: List<VisionAssistDirection>) {
            if (range.isEmpty()) return
            streamManager.setVisionAssistViewDirection(
                VisionAssistDirection.FRONT,
                object : CommonCallbacks.CompletionCallback {
                    override fun onSuccess(): Unit = Unit
                    override fun onFailure(error: IDJIError) {
                        DsLog.e("setVisionAssistViewDirection failed: $error")
                    }
                }
            )
        }
    }

    /**
     * Must stay below visionAssistListener. Property initializers run in declaration order, so
     * registering any earlier would pass null.
     */
    init {
        streamManager.addAvailableCameraUpdatedListener(this)
        streamManager.addVisionAssistStatusListener(visionAssistListener)
    }

    override fun destroy() {
        streamManager.removeAvailableCameraUpdatedListener(this)
        streamManager.removeVisionAssistStatusListener(visionAssistListener)
        videoFeeds?.forEach(Dji5VideoFeed::destroy)
    }

    override fun onAvailableCameraUpdated(availableCameraList: List<ComponentIndexType>) {
        DsLog.d("Cameras: ${availableCameraList.joinToString()}")
        videoTypes.accept(availableCameraList)
    }

    override fun onCameraStreamEnableUpdate(cameraStreamEnableMap: Map<ComponentIndexType, Boolean>) = Unit

    /**
     * Nothing happens until the Completable is subscribed. The offset then goes to the same relay
     * that every feed was given.
     */
    override fun setColorOffset(offset: Int): Completable = Completable.create { emitter ->
        colorOffset.accept(offset)
        emitter.onComplete()
    }
}
