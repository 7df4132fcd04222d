/*
 * Runs an access-locker unlock screen. It finds the flight controller manager through Koin and
 * follows the connected flight controller. From it, it exposes the account name, serial number and
 * unlock outcome as LiveData. An unlock request waits for the locker state to become UNLOCKED. The
 * success signal comes from the state stream watched in init, failures come from the request
 * itself, and both land in unlockResponse.
 */
package com.selbenex.dji4system.ui.drone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.dji4system.model.setting.drone.DroneSettingTab
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.service.ui.UiService
import dji.common.flightcontroller.accesslocker.AccessLockerState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class AccessLockerViewModel : ViewModel(), DpsComponent {

    /**
     * A failed Koin lookup is logged and turns into null instead of throwing, so the view model is
     * still built when no manager can be found.
     */
    private val flightController: Observable<out DpsFlightController> = run {
        // Look the manager up in the current scope first, then in the root scope
        val scope = scopeHolder.scope.get()
        val manager: DpsFlightControllerManager? = scope?.let {
            try {
                it.get<DpsFlightControllerManager>(DpsFlightControllerManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + DpsFlightControllerManager::class.getFullName())
                null
            }
        } ?: try {
            getKoin().rootScope.get<DpsFlightControllerManager>(DpsFlightControllerManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + DpsFlightControllerManager::class.getFullName())
            null
        }
        manager?.connected.orNever()
    }

    /**
     * switchMap drops the previous controller's stream each time a new controller connects, so the
     * state always tracks the latest one.
     */
    private val accessState: Observable<AccessLockerState> =
        flightController.switchMap { it.accessLockerState }

    private val rxDisposable = CompositeDisposable()

    val accountName: LiveData<String> =
        flightController.switchMapSingle { it.accessName }.toDistinctLiveData()

    val serialNumber: LiveData<String> =
        flightController.switchMap { it.serialNumber }.toDistinctLiveData()

    /**
     * Left means unlocked and right means the unlock request failed; this class posts no other
     * value.
     */
    val unlockResponse = MediatorLiveData<Either<Unit, Unit>>()

    /**
     * The source is distinct, so repeated UNLOCKED reports post left only once per change of
     * state.
     */
    init {
        // Post left once the access locker reports the unlocked state
        unlockResponse.addSource(accessState.toDistinctLiveData()) { state ->
            if (state == AccessLockerState.UNLOCKED) {
                unlockResponse.postValue(left(Unit))
            }
        }
    }

    override fun onCleared() {
        // Cancels any unlock still waiting, so it cannot post after the view model is cleared.
        rxDisposable.dispose()
    }

    /**
     * Only the first controller emitted is used. The five-second timeout covers the whole chain:
     * waiting for a controller, the unlock command, and the wait for UNLOCKED afterwards.
     */
    fun unlockAccess(name: String, password: String) {
        // Unlock access with name & password
        rxDisposable += flightController
            .take(1)
            .flatMapCompletable { it.unlockAccess(name, password) }
            .andThen(accessState.filter { it == AccessLockerState.UNLOCKED }.take(1))
            .timeout(5L, TimeUnit.SECONDS)
            .execute({
                // Post right when unlocking fails or times out
                unlockResponse.postValue(right(Unit))
            })
    }

    fun navigateBack() {
        // Navigate to drone setting tab
        val scope = scopeHolder.scope.get()
        // The root scope is used when there is no current scope.
        val uiService = scope?.get<UiService>(UiService::class, null, null)
            ?: getKoin().rootScope.get<UiService>(UiService::class, null, null)
        uiService.setSettingTab(DroneSettingTab)
    }
}
