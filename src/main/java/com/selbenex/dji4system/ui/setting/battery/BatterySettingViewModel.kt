/*
 * Shows the connected flight controller's critical and low battery thresholds and Smart RTH flag
 * as LiveData, and writes changes back to it. reset loads all three values into the LiveData
 * fields. Each setter writes to the current controller and then calls reset, so the screen shows
 * what the controller reports.
 */
package com.selbenex.dji4system.ui.setting.battery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlin.reflect.KClass
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class BatterySettingViewModel : ViewModel(), DpsComponent {

    private val rxDisposable = CompositeDisposable()

    // Looked up in the current drone scope first, then in the root scope
    private val flightController: Observable<out DpsFlightController> = run {
        // A missing or failing lookup yields null through getOrLog, so the root scope is tried
        // next; if both fail, orNever supplies the stream.
        val manager = scopeHolder.scope.get()?.getOrLog(DpsFlightControllerManager::class)
            ?: getKoin().rootScope.getOrLog(DpsFlightControllerManager::class)
        manager?.connected.orNever()
    }

    /**
     * Re-reads the three values for every controller emitted and posts them, which works off the
     * main thread; the error argument is ignored.
     */
    private val reset: (error: Throwable?) -> Unit = {
        rxDisposable += flightController.flatMapSingle {
            Singles.zip(it.criticalBatteryThreshold, it.lowBatteryThreshold, it.smartRthEnabled)
        }.execute {
            mutableThresholdCritical.postValue(it.first)
            mutableThresholdLow.postValue(it.second)
            mutableSmartRth.postValue(it.third)
        }
    }

    private val mutableThresholdCritical = MutableLiveData<Int>()
    private val mutableThresholdLow = MutableLiveData<Int>()
    private val mutableSmartRth = MutableLiveData<Boolean>()

    val thresholdCritical: LiveData<Int> = mutableThresholdCritical
    val thresholdLow: LiveData<Int> = mutableThresholdLow
    val smartRth: LiveData<Boolean> = mutableSmartRth

    /**
     * Must stay below the LiveData fields, because reset posts to them and they would still be
     * null if it ran earlier.
     */
    init {
        reset(null)
    }

    override fun onCleared(): Unit = rxDisposable.dispose()

    fun setThresholds(critical: Int, low: Int) {
        // take(1) writes only to the current controller, and concatArray starts the low-threshold
        // write only after the critical one completes.
        val request = flightController.take(1).flatMapCompletable {
            Completable.concatArray(it.setCriticalBatteryThreshold(critical), it.setLowBatteryThreshold(low))
        }

        rxDisposable += request.execute(reset)
    }

    fun setSmartRth(enabled: Boolean) {
        val request = flightController.take(1).flatMapCompletable {
            it.setSmartRthEnabled(enabled)
        }

        rxDisposable += request.execute(reset)
    }
}

/**
 * Turns any Koin lookup exception into a logged null, so callers can fall back to another scope.
 */
private fun <T : Any> Scope.getOrLog(clazz: KClass<T>): T? = try {
    get<T>(clazz, null, null)
} catch (e: Exception) {
    KoinApplication.logger.error("Can't get instance for ${clazz.getFullName()}")
    null
}
