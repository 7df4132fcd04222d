/*
 * Exposes horizontal and vertical image offset sliders for a camera control and sends offset
 * changes back to it. Every stream starts from control, which looks up a camera manager in the
 * current scope, asks it for control 0 and keeps only Dual640tControl emissions. The slider states
 * pair each debounced offset with its range, while reset and the setters take one control emission
 * and run its command. Command subscriptions stay in rxDisposable until onCleared disposes them.
 */
package com.selbenex.ixteto15system.ui.sensor.dual640t

import androidx.lifecycle.map
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.model.sensor.control.Dual640tControl
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.SliderState
import com.selbenex.pilotkit.ui.sensor.thermal.AbstractIsothermOverlayViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.scope.Scope
import java.util.concurrent.TimeUnit

class Dual640tOverlayViewModel: AbstractIsothermOverlayViewModel(),
    Ixteto15Component {

    // The drone scope is searched first, then the root scope.
    override val control: Observable<Dual640tControl> = run {
        val scope: Scope? = scopeHolder.scope.get()
        val manager: Ixteto15CameraManager? = scope?.getOrNull<Ixteto15CameraManager>()
            ?: getKoin().rootScope.getOrNull<Ixteto15CameraManager>()
        // ofType drops any emission that is not a Dual640tControl, so a different control type
        // yields no value here.
        manager?.getControl(0)
            .orNever()
            .ofType(Dual640tControl::class.java)
    }

    /**
     * Like control, the drone scope is searched first and falls back to the root scope, but the
     * root scope lookup uses get rather than getOrNull, so a GlobalDefault missing there throws.
     */
    override val temperatureUnitSystem: Observable<UnitSystem> = run {
        val scope: Scope? = scopeHolder.scope.get()
        (scope?.getOrNull<GlobalDefault>() ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
    }

    /**
     * combineLatest emits only after both the offset and its range have emitted, and an offset
     * passes only after 500 ms with no newer value. For example, values at 0, 200 and 900 ms let
     * through only the 200 ms value at 700 ms and the 900 ms value at 1400 ms. The final map
     * unwraps the Optional again.
     */
    val offsetHorizontalState = Observable.combineLatest(
        control.switchMap { it.offsetHorizontal }.debounce(500, TimeUnit.MILLISECONDS),
        control.switchMap { it.offsetHorizontalRange },
        BiFunction<Int, IntRange, Optional<SliderState>> { current, range ->
            Optional(SliderState.from(range = range, value = current))
        }
    ).toDistinctLiveData().map { (state) -> state }

    val offsetVerticalState = Observable.combineLatest(
        control.switchMap { it.offsetVertical }.debounce(500, TimeUnit.MILLISECONDS),
        control.switchMap { it.offsetVerticalRange },
        BiFunction<Int, IntRange, Optional<SliderState>> { current, range ->
            Optional(SliderState.from(range = range, value = current))
        }
    ).toDistinctLiveData().map { (state) -> state }

    private val rxDisposable = CompositeDisposable()

    /**
     * Disposing first stops pending commands; RxJava disposes anything added to the composite
     * after this at once.
     */
    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    /**
     * take(1) uses only the next control emission, so each call sends one reset, and none if
     * control never emits.
     */
    fun resetOffsets() {
        rxDisposable += control
            .take(1)
            .flatMapCompletable { it.resetOffsets() }
            .execute()
    }

    fun setHorizontalOffset(offset: Int) {
        rxDisposable += control
            .take(1)
            .flatMapCompletable { it.setOffsetHorizontal(offset) }
            .execute()
    }

    fun setVerticalOffset(offset: Int) {
        rxDisposable += control
            .take(1)
            .flatMapCompletable { it.setOffsetVertical(offset) }
            .execute()
    }
}
