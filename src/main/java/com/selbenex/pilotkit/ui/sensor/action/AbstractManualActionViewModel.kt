/*
 * Turns the current ManualControl's camera settings into LiveData pairs of selectable values and
 * current value for exposure compensation, ISO, shutter and aperture, and sends user choices back
 * as one-shot commands. Each pair stream combines the shared exposure-mode stream with the
 * control's supported list and its current value, so it re-emits when any of the three changes.
 * States that are not numbers travel as sentinel numbers: Float.MAX_VALUE marks fixed
 * compensation, and Int.MIN_VALUE and Int.MAX_VALUE mark auto and fixed ISO. The toFloat and toInt
 * helpers and the setters convert between these sentinels and the camera values in both
 * directions.
 */
package com.selbenex.pilotkit.ui.sensor.action

import androidx.lifecycle.LiveData
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.asciiToHexLong
import com.selbenex.pilotkit.model.sensor.camera.hexToASCII
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.plusAssign

abstract class AbstractManualActionViewModel : AbstractActionViewModel() {

    /**
     * Collects every setter subscription; onCleared disposes it, which cancels any command still
     * running at that point.
     */
    protected val rxDisposable = CompositeDisposable()

    /**
     * switchMap drops the previous control's mode stream when a new ManualControl arrives;
     * replay(1).refCount() lets all four pair streams share one upstream subscription and gives
     * each new subscriber the latest mode.
     */
    private val exposureMode: Observable<Optional<ExposureMode>> by lazy {
        control.ofType(ManualControl::class.java)
                .switchMap { it.exposureMode }
                .replay(1)
                .refCount()
    }

    val mode: LiveData<Optional<ExposureMode>> by lazy {
        exposureMode.toLiveData()
    }

    val exposureCompensation: LiveData<Pair<List<Float>, Optional<Float>>> by lazy {
        Observable.combineLatest(
                exposureMode,
                control.ofType(ManualControl::class.java)
                        .switchMap { it.supportedExposureCompensations }
                        .map { it.map { toFloat(it) } },
                control.ofType(ManualControl::class.java)
                        .switchMap { it.exposureCompensation.map { Optional(it.value?.let { toFloat(it) }) } },
                Function3<Optional<ExposureMode>, List<Float>, Optional<Float>, Pair<List<Float>, Optional<Float>>> { (mode), supportedExposure, ev ->
                    val value = ev.value
                    // In Manual mode the list is pinned to the single entry 0f, so compensation
                    // shows as zero. A camera with no supported steps but a current value gets a
                    // one-item list of that value: an empty list with 0.7 gives ([0.7], 0.7).
                    when {
                        mode == ExposureMode.Manual -> listOf(0f) to Optional(0f)
                        supportedExposure.isEmpty() && value != null -> listOf(value) to ev
                        else -> supportedExposure to ev
                    }
                }
        ).toLiveData()
    }

    val iso: LiveData<Pair<List<Int>, Optional<Int>>> by lazy {
        Observable.combineLatest(
                exposureMode,
                control.ofType(ManualControl::class.java)
                        .switchMap { it.supportedIsos.onErrorReturnItem(emptyList()) }
                        .map { it.map { toInt(it) } },
                control.ofType(ManualControl::class.java)
                        .switchMap { it.iso.map { Optional(it.value?.let { toInt(it) }) } },
                Function3<Optional<ExposureMode>, List<Int>, Optional<Int>, Pair<List<Int>, Optional<Int>>> { (mode), supportedSpeeds, iso ->
                    val value = iso.value
                    // Int.MIN_VALUE in both the list and the value is the marker toInt uses for
                    // Iso.Auto. A null mode also calls setMode(Auto) each time the combiner runs
                    // in that state.
                    when {
                        // No exposure mode reported: switch the camera to auto
                        mode == null -> setMode(ExposureMode.Auto).let { listOf(Int.MIN_VALUE) to Optional(Int.MIN_VALUE) }
                        mode == ExposureMode.Auto -> listOf(Int.MIN_VALUE) to Optional(Int.MIN_VALUE)
                        supportedSpeeds.isEmpty() && value != null -> listOf(value) to iso
                        else -> supportedSpeeds to iso
                    }
                }
        ).toLiveData()
    }

    val shutter: LiveData<Pair<List<Long>, Optional<Long>>> by lazy {
        Observable.combineLatest(
                exposureMode,
                control.ofType(ManualControl::class.java)
                        .switchMap { it.supportedShutterSpeeds }
                        .map { it.map { it.value.asciiToHexLong() } }
                        .doOnError { DsLog.d("Error getting shutter speeds", it, "ManualActionViewModel") }
                        .onErrorReturnItem(emptyList()),
                control.ofType(ManualControl::class.java)
                        .switchMap { it.shutterSpeed.map { Optional(it.value?.value?.asciiToHexLong()) } },
                Function3<Optional<ExposureMode>, List<Long>, Optional<Long>, Pair<List<Long>, Optional<Long>>> { (mode), supportedSpeeds, shutter ->
                    val value = shutter.value
                    when {
                        // No exposure mode reported: switch the camera to auto
                        mode == null -> setMode(ExposureMode.Auto).let { listOf(0L) to Optional(0L) }
                        // In Auto mode, 0L is both the only choice and the current value.
                        mode == ExposureMode.Auto -> listOf(0L) to Optional(0L)
                        supportedSpeeds.isEmpty() && value != null -> listOf(value) to shutter
                        else -> supportedSpeeds to shutter
                    }
                }
        ).toLiveData()
    }

    val aperture: LiveData<Pair<List<Float>, Optional<Float>>> by lazy {
        Observable.combineLatest(
                exposureMode,
                control.ofType(ManualControl::class.java).switchMap {
                    it.supportedApertures
                },
                control.ofType(ManualControl::class.java).switchMap { it.aperture },
                Function3<Optional<ExposureMode>, List<Float>, Optional<Float>, Pair<List<Float>, Optional<Float>>> { (mode), supportedApertures, aperture ->
                    val value = aperture.value
                    // Unlike the other streams, aperture has no Manual or null-mode branch, so it
                    // shows the real choices in those modes.
                    when {
                        mode == ExposureMode.Auto -> listOf(0f) to Optional(0f)
                        supportedApertures.isEmpty() && value != null -> listOf(value) to aperture
                        // When choices exist but there is no current aperture, the first supported
                        // value is written to the camera. The pair emitted now still carries the
                        // empty value, and any updated value can only come through the aperture
                        // stream in a later emission.
                        supportedApertures.isNotEmpty() && !aperture.hasValue() -> setAperture(supportedApertures.first()).let { supportedApertures to aperture }
                        else -> supportedApertures to aperture
                    }
                }
        ).toLiveData()
    }

    /**
     * Cancels pending commands before the base class cleanup runs.
     */
    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    fun setAperture(aperture: Float) {
        // take(1) sends the command to the current ManualControl, or to the first one that
        // appears, and then stops listening. Every setter follows this pattern.
        rxDisposable += control.ofType(ManualControl::class.java).take(1)
                .flatMapCompletable { it.setAperture(aperture) }
                .execute()
    }

    fun setExposureCompensation(exposure: Float) {
        rxDisposable += control.ofType(ManualControl::class.java).take(1)
                .flatMapCompletable {
                    it.setExposureCompensation(
                            when (exposure) {
                                // Reverses toFloat: the Float.MAX_VALUE sentinel maps back to
                                // Fixed, and any other number becomes a Step.
                                Float.MAX_VALUE -> ExposureCompensation.Fixed
                                else -> ExposureCompensation.Step(exposure)
                            }
                    )
                }.execute()
    }

    fun setIso(iso: Int) {
        rxDisposable += control.ofType(ManualControl::class.java).take(1)
                .flatMapCompletable {
                    it.setIso(
                            when (iso) {
                                // Reverses toInt, so the sentinels shown by the iso stream
                                // round-trip to Auto and Fixed.
                                Int.MIN_VALUE -> Iso.Auto
                                Int.MAX_VALUE -> Iso.Fixed
                                else -> Iso.Discrete(iso)
                            }
                    )
                }
                .execute()
    }

    fun setMode(mode: ExposureMode) {
        // Log the requested mode; when the mode is null, this also runs every time the iso and
        // shutter combiners fire.
        DsLog.i("setting ExposureMode to $mode")
        rxDisposable += control.ofType(ManualControl::class.java).take(1)
                .flatMapCompletable {
                    it.setExposureMode(mode)
                }
                .execute()
    }

    /**
     * The Long from the shutter list is converted with hexToASCII into the ShutterSpeed value,
     * which pairs with the asciiToHexLong conversion applied on read.
     */
    fun setShutter(shutter: Long) {
        rxDisposable += control
                .ofType(ManualControl::class.java).take(1)
                .flatMapCompletable { it.setShutterSpeed(ShutterSpeed(shutter.hexToASCII())) }
                .execute()
    }

    /**
     * Fixed has no number, so it is encoded as Float.MAX_VALUE, which setExposureCompensation
     * recognises.
     */
    fun toFloat(exposureCompensation: ExposureCompensation): Float {
        return when (exposureCompensation) {
            is ExposureCompensation.Fixed -> Float.MAX_VALUE
            is ExposureCompensation.Step -> exposureCompensation.value
        }
    }

    /**
     * Auto and Fixed are encoded as the two Int extremes, so they cannot clash with an ordinary
     * Discrete ISO value.
     */
    fun toInt(iso: Iso): Int {
        return when (iso) {
            is Iso.Fixed -> Int.MAX_VALUE
            is Iso.Auto -> Int.MIN_VALUE
            is Iso.Discrete -> iso.value
        }
    }
}
