/*
 * Keeps one camera object and one host control per camera index of the product, driven by each
 * index's connection and camera-type keys. The init block merges one stream per index into lists
 * covering every index and rebuilds only the indices whose type changed. A type becomes a camera
 * through the dependency container; if none can be resolved, an alert is posted and the slot is
 * cleared. addCamera clears the slot first, so an old camera is disconnected and its control
 * destroyed before its replacement connects.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.getCameraIndices
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.get
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.minusAssign
import com.selbenex.pilotkit.common.extension.set
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.product.ProductType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BaseDji5CameraManager(
    private val alertService: AlertService,
    productType: ProductType
) : AbstractComponentManager<Dji5Camera>(), Dji5CameraManager, Dji5Component {

    /**
     * Readers get controls through getControl, which watches this relay rather than reading the
     * map directly.
     */
    override val indexToControls: BehaviorRelay<MutableMap<Int, HostControl>> =
        BehaviorRelay.createDefault(mutableMapOf())

    private val indexToCamera = mutableMapOf<Int, Dji5Camera>()

    /**
     * Last type applied per index, where null means no camera; an unseen index also reads as null,
     * so the initial empty emission for every index does no work.
     */
    private val indexToType = mutableMapOf<Int, CameraType?>()

    /**
     * Only these indices are watched; cameras at other indices are never created.
     */
    private val indices = productType.getCameraIndices()

    private val rxDisposable: Disposable

    /**
     * The camera and its control are destroyed before the base class records the disconnect.
     */
    override fun acceptDisconnected(component: Dji5Camera) {
        component.destroy()
        indexToControls[component.index]?.destroy()
        super.acceptDisconnected(component)
    }

    init {
        // startWithItem gives every source a first value, because combineLatest emits nothing
        // until each source has emitted once.
        rxDisposable = indices.map { index ->
            observeCameraType(index)
                .startWithItem(Optional<CameraType>())
                .map { index to it }
        }.let { Observable.combineLatest(it) { it.map<Any?, Pair<ComponentIndexType, Optional<CameraType>>> { it as Pair<ComponentIndexType, Optional<CameraType>> } } }
            .subscribe {
                // Every emission carries all indices; only those whose type changed are re-applied,
                // and addCamera must cope with an index that already holds a camera.
                it.forEach {
                    val index = it.first
                    val cameraType = it.second.value
                    // For example, index 0 going from a known type to empty makes cameraType null,
                    // so toCamera is skipped and removeCamera runs.
                    if (indexToType[index.value()] == cameraType) return@forEach
                    indexToType[index.value()] = cameraType
                    val camera = cameraType?.toCamera(index)
                    if (camera == null) {
                        removeCamera(index)
                    } else {
                        addCamera(camera, index)
                    }
                }
            }
    }

    /**
     * switchMap drops the type subscription whenever the connection flips, so a disconnected index
     * reports empty even if the type key keeps its last value.
     */
    private fun observeCameraType(index: ComponentIndexType): Observable<Optional<CameraType>> {
        return CameraKey.KeyConnection.observe(index).switchMap {
            return@switchMap if (!it) {
                Observable.just(Optional<CameraType>())
            } else {
                CameraKey.KeyCameraType.observe(index).mapNull()
            }
        }
    }

    /**
     * Cameras are stored under camera.index but removed under index.value(), so the two must agree
     * for removal to find them.
     */
    private fun addCamera(camera: Dji5Camera, index: ComponentIndexType) {
        removeCamera(index)
        acceptConnected(camera)
        indexToCamera[camera.index] = camera
        // The new camera is passed as the parameter of the HostControl definition.
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        // Resolve from the component scope when one is open, otherwise from the root scope
        val scope: Scope? = scopeHolder.scope.get()
        indexToControls[camera.index] = scope?.get<HostControl>(null, parameters)
            ?: getKoin().rootScope.get<HostControl>(null, parameters)
    }

    /**
     * Does nothing harmful when the index holds no camera or control, which lets addCamera call it
     * unconditionally.
     */
    private fun removeCamera(index: ComponentIndexType) {
        indexToCamera.remove(index.value())?.run {
            acceptDisconnected(this)
        }
        indexToControls[index.value()]?.destroy()
        indexToControls -= index.value()
    }

    /**
     * getOrNull yields null when no camera definition matches this type and index, which triggers
     * an alert keyed per index.
     */
    private fun CameraType.toCamera(index: ComponentIndexType): Dji5Camera? {
        val parameters: () -> DefinitionParameters = { parametersOf(this, index) }
        // Resolve from the component scope when one is open, otherwise from the root scope
        val scope: Scope? = scopeHolder.scope.get()
        return (scope?.getOrNull<Dji5Camera>(null, parameters)
            ?: getKoin().rootScope.getOrNull<Dji5Camera>(null, parameters)).also {
            if (it == null) {
                alertService.postAlert(FormattedResource(R.string.alert_bad_camera, this), "bad_camera_${index.value()}")
            }
        }
    }

    override fun getControl(index: Int): Observable<HostControl> {
        // Re-emits on every relay change while the index has a control and stays silent while it
        // has none.
        return indexToControls.map { Optional(it[index]) }.filter { it.hasValue() }.map { it.value!! }
    }

    override fun destroy() {
        // Disposing first stops further type changes from adding cameras during teardown.
        rxDisposable.dispose()
        super.destroy()
    }
}
