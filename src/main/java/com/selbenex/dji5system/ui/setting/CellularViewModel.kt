/*
 * Exposes a remote controller's cellular state to the UI and lets the UI apply a server address
 * and an on/off setting. Every stream comes from one `remoteController` observable. Each stream
 * uses switchMap, so its values always follow the latest controller that was emitted.
 * `setCellular` uses only the current controller, posts failure text or null to `error`, and keeps
 * its subscription in `rxDisposable` until `onCleared` disposes it.
 */
package com.selbenex.dji5system.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.manager.type.Dji5RemoteControllerManager
import com.selbenex.dji5system.model.remotecontroller.CellularInfo
import com.selbenex.dji5system.model.remotecontroller.Dji5RemoteController
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.koin.DroneComponent
import dji.v5.manager.aircraft.lte.LTEPrivatizationServerInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class CellularViewModel : ViewModel(), Dji5Component {

    // Resolve the manager from the current drone scope first, falling back to the root scope
    private val remoteController: Observable<out Dji5RemoteController> = run {
        // Dji5Component can be assigned to DroneComponent, which supplies the scopeHolder and
        // getKoin used for the lookup.
        val component: DroneComponent = this
        val scope: Scope? = component.scopeHolder.scope.get()
        val manager = scope?.let {
            try {
                it.get<Dji5RemoteControllerManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Dji5RemoteControllerManager::class.getFullName()}")
                null
            }
        } ?: try {
            component.getKoin().rootScope.get<Dji5RemoteControllerManager>()
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Dji5RemoteControllerManager::class.getFullName()}")
            null
        }
        manager?.connected.orNever()
    }
    /**
     * switchMap drops the previous controller's stream when a new controller is emitted.
     * distinctUntilChanged stops equal consecutive values from reaching subscribers.
     */
    val info : Observable<CellularInfo> = remoteController
        .switchMap { it.cellularInfo }.distinctUntilChanged()
    val error: MutableLiveData<String> = MutableLiveData()
    /**
     * Reads false until the first controller reports. postValue lets emissions from any thread
     * reach observers on the main thread.
     */
    val isEnabled: MediatorLiveData<Boolean> = MediatorLiveData(false).also {
        val data : LiveData<Boolean> = remoteController
            .switchMap { it.isCellularEnabled }.toDistinctLiveData()
        // MediatorLiveData observes the source only while isEnabled itself has active observers.
        it.addSource(data, it::postValue)
    }
    val level : Observable<Optional<Signal>> = remoteController
        .switchMap { it.cellularLevel }.distinctUntilChanged()

    private val rxDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Posting null hides any shown error. A successful setCellular call does the same.
     */
    fun clearError() = error.postValue(null)

    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    fun setCellular(enabled: Boolean, ip: String?, port: Int) {
        // A null ip gives a null info, which is still passed on to setCellularServer.
        val info = ip?.let {
            LTEPrivatizationServerInfo(it, port)
        }
        // The subscription is added to rxDisposable, so onCleared cancels a request that is still
        // in flight.
        rxDisposable += remoteController
            .take(1).flatMapCompletable {
                // The server is set first. The enable call starts only after that Completable
                // finishes, and it is skipped if the server call fails.
                it.setCellularServer(info).andThen(it.setCellularEnabled(enabled))
            }.execute({
                // A Dji5Exception yields its description; any other failure posts its text.
                error.postValue((it as? Dji5Exception)?.error?.description() ?: it.toString())
            }) {
                error.postValue(null)
            }
    }
}
