/*
 * Tracks the active camera reported by the product's camera manager and keeps a host control for
 * each camera index. A change listener set up at construction feeds camera changes into an Rx
 * stream. Each accepted change disconnects the previous camera, then resolves a new camera and its
 * control through Koin and reports them to the base manager.
 */
package com.selbenex.ixteto15system.manager

import com.ixteto.common.CallbackWithTwoParams
import com.ixteto.common.FailedCallback
import com.ixteto.common.camera.CameraProduct
import com.ixteto.common.error.IxtetoError
import com.ixteto.internal.camera.UnknownCamera
import com.ixteto.sdk.camera.IxtetoBaseCamera
import com.ixteto.sdk.product.BaseProduct
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.extension.tagToCallbacks
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.get
import com.selbenex.pilotkit.common.extension.minusAssign
import com.selbenex.pilotkit.common.extension.set
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import org.koin.core.parameter.parametersOf

class BaseIxteto15CameraManager(product: BaseProduct) : AbstractComponentManager<Ixteto15Camera>(),
    Ixteto15CameraManager, Ixteto15Component {

    /**
     * The camera last passed to addCamera, which is disconnected before the next one is added.
     */
    private var currentCamera: Ixteto15Camera? = null

    /**
     * Maps each camera index to its control; as a BehaviorRelay it replays the latest map to new
     * subscribers.
     */
    override val indexToControls: BehaviorRelay<MutableMap<Int, HostControl>> =
        BehaviorRelay.createDefault(mutableMapOf())

    /**
     * Wraps the entry for index in an Optional and drops empty ones, so nothing is emitted while
     * the index has no control; a new emission follows each map the relay publishes.
     */
    override fun getControl(index: Int): Observable<HostControl> =
        indexToControls.map { Optional(it[index]) }
            .filter { it.hasValue() }
            .map { it.value!! }

    /**
     * Destroys the control before dropping its map entry, and destroys the camera before the base
     * class handles the disconnect.
     */
    override fun acceptDisconnected(component: Ixteto15Camera) {
        indexToControls[component.index]?.destroy()
        indexToControls -= component.index
        component.destroy()
        super.acceptDisconnected(component)
    }

    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

    /**
     * Built during construction, so the listener is registered as soon as the manager exists.
     * Camera changes whose new camera is an UnknownCamera are dropped. On error, retry
     * resubscribes, which runs this block again and registers a fresh listener.
     */
    private val rxDisposable: Disposable = Observable
        .create<Pair<CameraProduct, IxtetoBaseCamera>> { emitter ->
            val tag = "setCameraChangeListener"
            val listener = object : CallbackWithTwoParams<CameraProduct, IxtetoBaseCamera> {
                override fun onSuccess(first: CameraProduct, second: IxtetoBaseCamera) {
                    emitter.onNext(first to second)
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception(tag, error))
                }
            }
            // Listeners are kept in the shared tagToCallbacks set under this tag and removed on
            // cancel, so the single SDK listener below can reach every live subscription.
            synchronized(tagToCallbacks) {
                tagToCallbacks.getOrPut(tag) { ConcurrentHashMap.newKeySet() }.add(listener)
            }
            emitter.setCancellable {
                tagToCallbacks[tag]?.remove(listener)
            }
            product.cameraManager.setCameraChangeListener(object :
                CallbackWithTwoParams<CameraProduct, IxtetoBaseCamera> {

                override fun onSuccess(first: CameraProduct, second: IxtetoBaseCamera) {
                    // Passes the change to every callback registered under the tag, skipping
                    // entries that are not two-parameter callbacks.
                    tagToCallbacks[tag]?.forEach {
                        (it as? CallbackWithTwoParams<CameraProduct, IxtetoBaseCamera>)
                            ?.onSuccess(first, second)
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    tagToCallbacks[tag]?.forEach { (it as FailedCallback).onFailure(error) }
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .filter { (_, new) -> new !is UnknownCamera }
        .doOnError { log.d("camera change listener failed: $it") }
        .retry()
        .subscribe { (_, new) ->
            currentCamera?.let(::acceptDisconnected)
            addCamera(
                scopeHolder.scope.get()
                    ?.get<Ixteto15Camera> { parametersOf(new) }
                    ?: getKoin().get { parametersOf(new) }
            )
        }


    /**
     * Records the camera as current, then stores its control under the camera's index before
     * reporting it as connected. Both the camera and the control come from the scope when one is
     * present and otherwise from global Koin.
     */
    private fun addCamera(camera: Ixteto15Camera) {
        log.d("$camera connecting")
        currentCamera = camera
        indexToControls[camera.index] = scopeHolder.scope.get()
            ?.get<HostControl> { parametersOf(camera) }
            ?: getKoin().get { parametersOf(camera) }
        acceptConnected(camera)
    }
}
