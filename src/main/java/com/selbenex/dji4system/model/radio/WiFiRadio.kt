/*
 * Adapts a DJI WiFiLink to the AbstractDpsRadio contract by wrapping each callback-based getter
 * and setter of the link in an RxJava Single or Completable. Every wrapped call is subscribed on
 * Threads.ioScheduler. If the link does not answer within 10 seconds, the call fails with a
 * TimeoutException that names the operation. A DJIError becomes a DpsException, and a null success
 * result becomes a NullPointerException. The only state kept is the channel mode relay, which is
 * filled by a read started at construction and updated after each successful setChannelMode.
 * Camera config, data rates and frequency bands are offered as fixed values rather than queried
 * from the link.
 */
package com.selbenex.dji4system.model.radio

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.airlink.WiFiFrequencyBand
import dji.common.airlink.WiFiSelectionMode
import dji.common.airlink.WifiDataRate
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.airlink.WiFiLink
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Creating an instance starts a request to the link at once, so wiFiLink must be ready to use when
 * the constructor runs.
 */
class WiFiRadio(private val wiFiLink: WiFiLink) : AbstractDpsRadio() {

    /**
     * The relay replays the latest mode to each new subscriber and emits nothing before the first
     * value arrives. It never errors or completes, so if the initial read fails, getChannelMode
     * stays silent instead of failing.
     */
    override val channelMode = BehaviorRelay.create<ChannelMode>()

    // Loads the current selection mode into channelMode
    private val rxDisposable = getChannelSelectionMode().execute()

    /**
     * This only cancels the construction-time read if it is still pending. Singles and
     * Completables already handed to callers are not affected and must be disposed by their
     * subscribers.
     */
    override fun destroy() {
        rxDisposable.dispose()
    }

    /**
     * Since getCameraConfig always reports CameraConfig.Single, there is never anything to change.
     * The current config is returned wrapped in Optional and no call reaches the link.
     */
    override fun fixCameraConfigIfNeeded(): Single<Optional<CameraConfig>> = cameraConfig.map { Optional(it) }

    override val cameraConfig: Single<CameraConfig> get() = Single.just(CameraConfig.Single)

    /**
     * No request is sent for CameraConfig.Single, so it completes at once. Any other config fails
     * immediately with IllegalArgumentException.
     */
    override fun setCameraConfig(config: CameraConfig): Completable {
        return when (config) {
            CameraConfig.Single -> Completable.complete()
            else -> Completable.error(IllegalArgumentException())
        }
    }

    /**
     * Completable.create is lazy, so each subscription sends a new request to the link. The relay
     * is updated only in doOnComplete, after the link confirms within the timeout. On a DJIError
     * or timeout, subscribers of getChannelMode keep the previous mode.
     */
    override fun setChannelMode(mode: ChannelMode): Completable {
        return Completable.create { emitter ->
            wiFiLink.setSelectionMode(
                mode.toWiFiSelectionMode(),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    // A null error is the link's success signal. If the callback arrives after the
                    // 10 second timeout, the emitter has already been disposed and the late result
                    // is dropped.
                    override fun onResult(e: DJIError?) {
                        when {
                            e == null -> emitter.onComplete()
                            else -> emitter.onError(DpsException("setSelectionMode", e))
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setSelectionMode")))
            .doOnComplete { channelMode.accept(mode) }
    }

    /**
     * Reads the link's selection mode, converts it with toChannelMode and pushes it into the
     * relay. ignoreElement discards the value, so the caller only learns of completion or error.
     * It is run once, from the rxDisposable initializer.
     */
    private fun getChannelSelectionMode(): Completable {
        return Single.create<WiFiSelectionMode> { emitter ->
            wiFiLink.getSelectionMode(
                object : CommonCallbacks.CompletionCallbackWith<WiFiSelectionMode> {
                    // A null result is turned into an error so that the relay never receives an
                    // unconvertible value.
                    override fun onSuccess(result: WiFiSelectionMode?) {
                        when (result) {
                            null -> emitter.onError(NullPointerException())
                            else -> emitter.onSuccess(result)
                        }
                    }

                    // The failure is wrapped with the operation name so that errors from the
                    // several link calls can be told apart.
                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getSelectionMode", error))
                    }

                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getSelectionMode")))
            .doOnSuccess {
                // This runs only on a successful read; on error or timeout, the relay stays empty.
                channelMode.accept(it.toChannelMode())
            }
            .ignoreElement()
    }

    /**
     * The link's Array<Int> is copied into a List in the same order. An empty array gives an empty
     * list rather than an error; only a null result or a DJIError fails.
     */
    override val supportedChannelNumbers: Single<List<Int>> get() {
        return Single.create<Array<Int>> { emitter ->
            wiFiLink.getAvailableChannelNumbers(
                object : CommonCallbacks.CompletionCallbackWith<Array<Int>> {
                    override fun onSuccess(result: Array<Int>?) {
                        when (result) {
                            null -> emitter.onError(NullPointerException())
                            else -> emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getAvailableChannelNumbers", error))
                    }

                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getAvailableChannelNumbers")))
            .map { it.toList() }
    }

    /**
     * These rates are a fixed list and are not asked of the link. setDataRate does not check its
     * argument against this list.
     */
    override val supportedDataRates: Single<List<DataRate>> get() {
        return Single.just(
            listOf(
                DataRate.BitrateOne,
                DataRate.BitrateTwo,
                DataRate.BitrateFour
            )
        )
    }

    /**
     * The value from the link is converted with toDataRate after the timeout stage, so an error
     * thrown by that conversion reaches the subscriber as a plain error, not a DpsException.
     */
    override val dataRate: Single<DataRate> get() {
        return Single.create<WifiDataRate> { emitter ->
            wiFiLink.getDataRate(
                object : CommonCallbacks.CompletionCallbackWith<WifiDataRate> {
                    override fun onSuccess(result: WifiDataRate?) {
                        when (result) {
                            null -> emitter.onError(NullPointerException())
                            else -> emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getDataRate", error))
                    }

                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getDataRate")))
            .map { it.toDataRate() }
    }

    /**
     * Only FrequencyBand.FiveEight is offered, whatever the link itself supports.
     */
    override val supportedFrequencyBands: Single<List<FrequencyBand>> get() {
        return Single.just(listOf(FrequencyBand.FiveEight))
    }

    /**
     * Same pattern as getDataRate: a null result fails with NullPointerException, and the link's
     * band is mapped with toFrequencyBand.
     */
    override val frequencyBand: Single<FrequencyBand> get() {
        return Single.create<WiFiFrequencyBand> { emitter ->
            wiFiLink.getFrequencyBand(
                object : CommonCallbacks.CompletionCallbackWith<WiFiFrequencyBand> {
                    override fun onSuccess(result: WiFiFrequencyBand?) {
                        when (result) {
                            null -> emitter.onError(NullPointerException())
                            else -> emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getFrequencyBand", error))
                    }

                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getFrequencyBand")))
            .map { it.toFrequencyBand() }
    }

    // Switches the selection mode to custom, then back to auto
    override fun resetChannel(): Completable {
        // concatWith subscribes to the AUTO request only after the CUSTOM request completes. If
        // the first step fails or times out, AUTO is never requested. If the second fails, the
        // link is left after the CUSTOM step. Each step has its own 10 second timeout, so the
        // whole call can take up to about 20 seconds. channelMode is set to Auto once both complete.
        return Completable.create { emitter ->
            wiFiLink.setSelectionMode(
                dji.common.airlink.WiFiSelectionMode.CUSTOM,
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    // Completing here is what lets concatWith go on to the AUTO request.
                    override fun onResult(e: DJIError?) {
                        when {
                            e == null -> emitter.onComplete()
                            else -> emitter.onError(DpsException("setSelectionMode", e))
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setSelectionMode")))
            .concatWith(
                Completable.create { emitter ->
                    wiFiLink.setSelectionMode(
                        dji.common.airlink.WiFiSelectionMode.AUTO,
                        object : CommonCallbacks.CompletionCallback<DJIError> {
                            // A null error ends the whole reset successfully.
                            override fun onResult(e: DJIError?) {
                                when {
                                    e == null -> emitter.onComplete()
                                    else -> emitter.onError(DpsException("setSelectionMode", e))
                                }
                            }
                        }
                    )
                }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Completable.error(TimeoutException("setSelectionMode")))
            )
            .doOnComplete { channelMode.accept(ChannelMode.Auto) }
    }

    /**
     * The channel number is passed through unchanged. Only a null result, a DJIError or the 10
     * second timeout produce an error.
     */
    override val channelNumber: Single<Int> get() {
        return Single.create<Int> { emitter ->
            wiFiLink.getChannelNumber(
                object : CommonCallbacks.CompletionCallbackWith<Int> {
                    override fun onSuccess(result: Int?) {
                        when (result) {
                            null -> emitter.onError(NullPointerException())
                            else -> emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getChannelNumber", error))
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getChannelNumber")))
    }

    /**
     * The number is forwarded without checking it against getSupportedChannelNumbers, so the link
     * alone decides whether it is accepted.
     */
    override fun setChannelNumber(number: Int): Completable {
        return Completable.create { emitter ->
            wiFiLink.setChannelNumber(
                number,
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        when {
                            e == null -> emitter.onComplete()
                            else -> emitter.onError(DpsException("setChannelNumber", e))
                        }
                    }

                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setChannelNumber")))
    }

    /**
     * The rate is converted with toWiFiDataRate before the request is sent. Nothing cached is
     * updated, so a later getDataRate asks the link again.
     */
    override fun setDataRate(rate: DataRate): Completable {
        return Completable.create { emitter ->
            wiFiLink.setDataRate(
                rate.toWiFiDataRate(),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        when {
                            e == null -> emitter.onComplete()
                            else -> emitter.onError(DpsException("setDataRate", e))
                        }
                    }

                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setDataRate")))
    }

    /**
     * The band is converted with toWiFiFrequencyBand and is not checked against
     * getSupportedFrequencyBands first.
     */
    override fun setFrequencyBand(band: FrequencyBand): Completable {
        return Completable.create { emitter ->
            wiFiLink.setFrequencyBand(
                band.toWiFiFrequencyBand(),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    // Only the link's answer completes the call; a missing answer ends in the
                    // TimeoutException below.
                    override fun onResult(e: DJIError?) {
                        when {
                            e == null -> emitter.onComplete()
                            else -> emitter.onError(DpsException("setFrequencyBand", e))
                        }
                    }

                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setFrequencyBand")))
    }
}
