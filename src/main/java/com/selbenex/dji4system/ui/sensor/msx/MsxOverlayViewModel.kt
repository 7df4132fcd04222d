/*
 * Exposes a camera's isotherm control and the temperature unit setting to an overlay, and turns
 * the MSX control's horizontal and vertical offsets into slider states. The camera manager and
 * defaults come from the component's own scope when one is set, otherwise from the Koin root
 * scope. Each setter takes the current MSX control once and runs one completable on it. These
 * subscriptions live in a composite disposable that is disposed when the view model is cleared.
 */
package com.selbenex.dji4system.ui.sensor.msx

import androidx.lifecycle.map
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.control.type.MsxControl
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.SliderState
import com.selbenex.pilotkit.ui.sensor.thermal.AbstractIsothermOverlayViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName
import java.util.concurrent.TimeUnit

class MsxOverlayViewModel(index: Int) : AbstractIsothermOverlayViewModel(), DpsComponent {

    override val control: Observable<IsothermControl> = run {
        // If the component scope is absent, or holds no manager (getCameraManager returns null),
        // the lookup is retried in the root scope.
        val manager = scopeHolder.scope.get()?.let { getCameraManager(it) }
            ?: getCameraManager(getKoin().rootScope)
        manager?.getControl(index).orNever()
            .ofType<IsothermControl>()
    }

    override val temperatureUnitSystem: Observable<UnitSystem> =
        (scopeHolder.scope.get()?.get<GlobalDefault>() ?: getKoin().rootScope.get<GlobalDefault>())
            .temperatureUnitSystem

    /**
     * Controls that are not MsxControl are filtered out, so the offset sliders and setters wait
     * until an MSX control is emitted.
     */
    private val msxControl = control.ofType<MsxControl>()

    /**
     * combineLatest emits once both the offset and its range have a value. The 500 ms debounce
     * means offsets 10, 12, 14 arriving within that window yield one slider state, for 14.
     * switchMap drops the old control's streams when a new control arrives.
     */
    val offsetHorizontalState = Observable.combineLatest(
        msxControl.switchMap { it.offsetHorizontal }.debounce(500L, TimeUnit.MILLISECONDS),
        msxControl.switchMap { it.offsetHorizontalRange },
        BiFunction { current: Int, range: IntRange -> Optional(SliderState.from(range, current)) }
    ).toDistinctLiveData().map { (sliderState) -> sliderState }

    val offsetVerticalState = Observable.combineLatest(
        msxControl.switchMap { it.offsetVertical }.debounce(500L, TimeUnit.MILLISECONDS),
        msxControl.switchMap { it.offsetVerticalRange },
        BiFunction { current: Int, range: IntRange -> Optional(SliderState.from(range, current)) }
    ).toDistinctLiveData().map { (sliderState) -> sliderState }

    private val rxDisposable = CompositeDisposable()

    // Looks up the camera manager in the given scope, logging and returning null when it is not available
    private fun getCameraManager(scope: Scope): DpsCameraManager? =
        try {
            scope.get<DpsCameraManager>()
        } catch (e: Exception) {
            // Returning null after logging lets the caller fall back to the root scope instead of
            // failing.
            KoinApplication.logger.error("Can't get instance for " + DpsCameraManager::class.getFullName())
            null
        }

    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    fun resetOffsets() {
        // take(1) applies the reset to the current control only, so the subscription completes
        // rather than repeating for later controls.
        rxDisposable += msxControl
            .take(1L)
            .flatMapCompletable { it.resetOffsets() }
            .execute()
    }

    fun setHorizontalOffset(offset: Int) {
        rxDisposable += msxControl
            .take(1L)
            .flatMapCompletable { it.setOffsetHorizontal(offset) }
            .execute()
    }

    fun setVerticalOffset(offset: Int) {
        rxDisposable += msxControl
            .take(1L)
            .flatMapCompletable { it.setOffsetVertical(offset) }
            .execute()
    }

}
