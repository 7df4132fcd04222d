/*
 * Turns a parallax control's horizontal and vertical offsets into slider states and sends user
 * edits back to it. Subclasses supply the control stream, and each state follows whichever control
 * was emitted last. Setters act on one emitted control, and their subscriptions are disposed when
 * the view model is cleared.
 */
package com.selbenex.pilotkit.ui.sensor.thermal

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.control.type.ParallaxControl
import com.selbenex.pilotkit.ui.SliderState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import kotlin.ranges.IntRange

abstract class AbstractParallaxOverlayViewModel: ViewModel() {

    private val rxDisposable = CompositeDisposable()

    /**
     * Lazy because control is an abstract property set by the subclass, so it is not ready while
     * this base constructor runs. Optional lets a null SliderState pass through RxJava, which
     * rejects nulls, and it is unwrapped after the distinct filter.
     */
    val offsetHorizontalState: LiveData<SliderState?> by lazy {
        // Nothing is emitted until both offset and range have emitted. Only the offset is
        // debounced, so a burst of offset changes gives one state 500 ms after the last change.
        Observable.combineLatest(
            control.switchMap { control -> control.offsetHorizontal }.debounce(500, TimeUnit.MILLISECONDS),
            control.switchMap { control -> control.offsetHorizontalRange },
            BiFunction { current: Int, range: IntRange -> Optional(SliderState.from(range, current)) }
        ).toDistinctLiveData().map { (state) -> state }
    }

    val offsetVerticalState: LiveData<SliderState?> by lazy {
        Observable.combineLatest(
            control.switchMap { control -> control.offsetVertical }.debounce(500, TimeUnit.MILLISECONDS),
            control.switchMap { control -> control.offsetVerticalRange },
            BiFunction { current: Int, range: IntRange -> Optional(SliderState.from(range, current)) }
        ).toDistinctLiveData().map { (state) -> state }
    }

    protected abstract val control: Observable<out ParallaxControl>

    override fun onCleared() = rxDisposable.dispose()

    fun resetOffsets() {
        // take(1) uses a single control and then completes, so each call runs exactly one reset.
        rxDisposable += control.take(1).flatMapCompletable(ParallaxControl::resetOffsets).execute()
    }

    fun setHorizontalOffset(offset: Int) {
        rxDisposable += control.take(1).flatMapCompletable { control -> control.setOffsetHorizontal(offset) }.execute()
    }

    fun setVerticalOffset(offset: Int) {
        rxDisposable += control.take(1).flatMapCompletable { control ->
            control.setOffsetVertical(offset)
        }.execute()
    }
}
