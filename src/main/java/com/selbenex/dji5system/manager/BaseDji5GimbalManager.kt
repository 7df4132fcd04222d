/*
 * Keeps one gimbal object per connected camera port and keeps the aircraft's gimbal syncing and
 * the remote controller's controlling gimbal in step with app state. For each camera index the
 * product reports, a connection stream adds or removes a gimbal in indexToGimbal and reports it to
 * the base component manager. The stored gimbal-lock setting drives start or stop sync actions on
 * the flight controller. On products with more than one index, the primary video view source picks
 * which gimbal the remote controller steers. Every subscription goes into one composite that
 * destroy disposes.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.action
import com.selbenex.dji5system.common.extension.getCameraIndices
import com.selbenex.dji5system.common.extension.isMatrice400
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.manager.type.Dji5GimbalManager
import com.selbenex.dji5system.model.sensor.gimbal.Dji5Gimbal
import com.selbenex.pilotkit.common.extension.get
import com.selbenex.pilotkit.common.extension.minusAssign
import com.selbenex.pilotkit.common.extension.set
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.storage.SystemDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.key.GimbalKey
import dji.sdk.keyvalue.key.RemoteControllerKey
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.flightcontroller.MultiGimbalSyncControlInfo
import dji.sdk.keyvalue.value.flightcontroller.MultiGimbalSyncMsg
import dji.sdk.keyvalue.value.product.ProductType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.core.parameter.parametersOf

class BaseDji5GimbalManager(
    systemDefault: SystemDefault,
    private val productType: ProductType,
    private val viewSourceService: ViewSourceService
) : AbstractComponentManager<Dji5Gimbal>(),
    Dji5Component,
    Dji5GimbalManager {

    /**
     * Keyed by each gimbal's own index, which is compared with ComponentIndexType.value(), so the
     * relay holds at most one gimbal per port.
     */
    override val indexToGimbal: BehaviorRelay<MutableMap<Int, Dji5Gimbal>> =
        BehaviorRelay.createDefault(mutableMapOf())

    /**
     * Only these indices get connection watchers, are eligible as the controlling gimbal, and are
     * included in sync requests.
     */
    private val indices: List<ComponentIndexType> =
        productType.getCameraIndices()
    private val rxDisposable: CompositeDisposable = CompositeDisposable()

    init {
        // switchMapCompletable drops any sync action still pending when the lock setting changes
        // again. The sync list is built from the gimbals connected at the moment the setting
        // emits, so gimbals connecting later are not added until the setting emits again.
        rxDisposable.add(
            systemDefault.isGimbalLocked
                .switchMapCompletable(::setGimbalLock)
                .subscribe()
        )

        // Always check if cameras are available
        indices.forEach { index ->
            rxDisposable.add(GimbalKey.KeyConnection.observe(index).subscribe { isConnected ->
                if (isConnected) {
                    // Resolve the gimbal from the current scope, falling back to the root scope
                    val parameters = { parametersOf(index) }
                    // The index goes in as the Koin parameter, so each resolved gimbal is built
                    // for its own port.
                    val gimbal = scopeHolder.scope.get()?.get<Dji5Gimbal>(Dji5Gimbal::class, null, parameters)
                        ?: getKoin().rootScope.get<Dji5Gimbal>(Dji5Gimbal::class, null, parameters)
                    addGimbal(gimbal)
                } else {
                    removeGimbal(index)
                }
            })
        }

        // Listen to view source if more than one gimbal
        if (indices.size > 1) {
            // Distinct index
            rxDisposable.add(
                viewSourceService.viewSourceConfig
                    .map {
                        // A primary that is not a video source, or that has no gimbal, maps to -1,
                        // which the filter below then drops.
                        val video = (it.primary as? ViewSource.Video)
                        return@map video?.sensor?.gimbal?.index ?: -1
                    }
                    .distinctUntilChanged()
                    .filter { it >= 0 }
                    .subscribe { index ->
                        // Keep controlling gimbal in sync with view source
                        indexToGimbal.value?.get(index)?.let(::setControllingGimbal)
                    }
            )
        }
    }

    /**
     * The gimbal is destroyed before the base manager hears of the disconnect, on every disconnect
     * path.
     */
    override fun acceptDisconnected(component: Dji5Gimbal) {
        component.destroy()
        super.acceptDisconnected(component)
    }

    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

    /**
     * A reconnect on the same index first disconnects and destroys the old object, then stores and
     * announces the new one.
     */
    private fun addGimbal(gimbal: Dji5Gimbal) {
        indexToGimbal[gimbal.index]?.let(::acceptDisconnected)
        indexToGimbal[gimbal.index] = gimbal
        acceptConnected(gimbal)
    }

    private fun setControllingGimbal(gimbal: Dji5Gimbal) {
        // A gimbal whose index is not among this product's indices is ignored.
        val componentIndexType = indices.firstOrNull { it.value() == gimbal.index } ?: return
        // retry(2) allows up to three attempts, and onErrorComplete keeps a final failure from
        // surfacing.
        rxDisposable.add(
            RemoteControllerKey.KeyControllingGimbal.set(componentIndexType)
                .retry(2)
                .onErrorComplete()
                .subscribe()
        )
    }

    private fun removeGimbal(type: ComponentIndexType) {
        indexToGimbal[type.value()]?.let(::acceptDisconnected)
        indexToGimbal -= type.value()
    }

    private fun setGimbalLock(isLocked: Boolean): Completable {
        // Keeps the product's index order, filtered to the ports that currently have a gimbal.
        val syncIndices = indices.filter { (indexToGimbal.value ?: emptyMap()).containsKey(it.value()) }
        if (productType.isMatrice400) {
            // The Matrice 400 message takes 1-based port numbers counted from PORT_1's ordinal.
            // For example, PORT_1 gives 1, and an index two ordinals after it gives 3.
            val matrice400SyncIndices = syncIndices.map {
                it.ordinal - ComponentIndexType.PORT_1.ordinal + 1
            }
            // Each action ends in onErrorComplete because an error passed into
            // switchMapCompletable would end the lock subscription for good.
            return if (isLocked) {
                FlightControllerKey.KeyStartMultiGimbalSyncing.action(
                    MultiGimbalSyncMsg(
                        matrice400SyncIndices
                    )
                ).onErrorComplete()
            } else {
                FlightControllerKey.KeyStopMultiGimbalSyncing.action().onErrorComplete()
            }
        } else return if (isLocked) {
            // Other products receive the ComponentIndexType list as is.
            FlightControllerKey.KeyStartMultiGimbalSyncControl.action(
                MultiGimbalSyncControlInfo(
                    syncIndices
                )
            ).onErrorComplete()
        } else {
            FlightControllerKey.KeyStopMultiGimbalSyncControl.action().onErrorComplete()
        }
    }
}
