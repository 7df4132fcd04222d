/*
 * Adapts a LightbridgeLink to the app's radio abstraction. Each callback-based SDK getter and
 * setter becomes an RxJava Single or Completable that starts on the IO scheduler and fails with
 * DpsException on an SDK error or NullPointerException on a null result. After ten seconds it
 * falls back to a TimeoutException named after the call. Camera layout is read by combining the
 * camera manager's components, the primary video feed source and the main and left bandwidth
 * allocations into a CameraConfig. It is written back by splitting a CameraConfig into main and
 * left allocation writes. Channel selection mode is cached in a replaying relay, seeded once at
 * construction and updated after each successful set.
 */
package com.selbenex.dji4system.model.radio

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.airlink.ChannelSelectionMode
import dji.common.airlink.LightbridgeDataRate
import dji.common.airlink.LightbridgeFrequencyBand
import dji.common.airlink.PhysicalSource
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.airlink.LightbridgeLink
import dji.sdk.camera.VideoFeeder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Constructing an instance already subscribes to the channel mode query below, so the first SDK
 * call on the link happens here rather than on first use.
 */
class LightBridgeRadio(
    private val cameraManager: DpsCameraManager,
    private val lightBridge: LightbridgeLink,
) : AbstractDpsRadio() {

    /**
     * Latest known channel mode. As a BehaviorRelay it replays the last value to each new
     * subscriber and never errors or completes. It emits nothing until the startup query or a
     * successful setChannelMode supplies a value.
     */
    override val channelMode = BehaviorRelay.create<ChannelMode>()

    /**
     * Handle returned by execute for the startup mode query. It is kept only so destroy can
     * dispose it, after which a late reply no longer reaches the relay.
     */
    private val rxDisposable = getChannelSelectionMode()
        .execute()

    /**
     * Releases only the startup query; it resets neither the relay nor any setting on the link.
     */
    override fun destroy() {
        rxDisposable.dispose()
    }

    /**
     * Handles a primary video feed sourced from a camera position that has no matching camera
     * component. In that case it sets the left allocation to 0f (missing index 0) or 1f (missing
     * index 1) and emits Optional() built without a value. Otherwise it emits the current
     * configuration from getCameraConfig wrapped in Optional. Example: feed on LEFT_CAM and no
     * component with index 0 leads to setLeftAllocation(0f), then an empty Optional.
     */
    override fun fixCameraConfigIfNeeded(): Single<Optional<CameraConfig>> {

        // Index 0 is paired with PhysicalSource.LEFT_CAM and index 1 with RIGHT_CAM below;
        // firstOrNull gives null when no component carries that index.
        val camera0 = cameraManager.components
            .firstOrNull {
                it.index == 0
            }

        val camera1 = cameraManager.components
            .firstOrNull {
                it.index == 1
            }

        // The source is read from the VideoFeeder singleton when this method is called, not when
        // the returned Single is subscribed, so a later subscription still acts on this snapshot.
        return when (VideoFeeder.getInstance().primaryVideoFeed.videoSource) {
            PhysicalSource.LEFT_CAM ->
                when (camera0) {
                    // Feed on the left source with no index 0 camera: the Single emits Optional()
                    // once the left write completes, or fails with that write's error.
                    null ->
                        setLeftAllocation(0f)
                            .toSingleDefault(Optional())
                    else ->
                        cameraConfig
                            .map { Optional(it) }
                }

            PhysicalSource.RIGHT_CAM ->
                when (camera1) {
                    // Mirror of the left case: feed on the right source with no index 1 camera
                    // sets the left allocation to 1f instead.
                    null ->
                        setLeftAllocation(1f)
                            .toSingleDefault(Optional())
                    else ->
                        cameraConfig
                            .map { Optional(it) }
                }

            else ->
                cameraConfig
                    .map { Optional(it) }
        }
    }

    /**
     * Picks the config shape from getUniqueSize of the component list. A result of 0 gives
     * CameraConfig.Single without touching the link. A result of 1 passes the list's first element
     * to getSingleCameraConfig. Anything larger reads both allocations in getMultiCameraConfig.
     * Component lookups happen at call time, not on subscription.
     */
    override val cameraConfig: Single<CameraConfig> get() =
        cameraManager.components
            .toList()
            .let { cameras ->
                when (cameras.getUniqueSize()) {
                    0 ->
                        Single.just(CameraConfig.Single)

                    1 ->
                        cameras[0]
                            .let { camera ->
                                getSingleCameraConfig(camera)
                            }

                    else ->
                        getMultiCameraConfig(
                            cameras = cameras
                        )

                }
            }

    /**
     * Inverse of getMultiCameraConfig: each shape becomes the main and left writes that the reader
     * classifies back into the same shape. On any shape but Single, a null allocation makes let
     * return null, and the elvis turns that into Completable.error(IllegalArgumentException()).
     * Example: LeftFpv with allocation 0.7 writes main 0.7, then left 1f; reading back gives left
     * 1f, hence LeftFpv carrying 0.7.
     */
    override fun setCameraConfig(config: CameraConfig): Completable =
        when (config) {
            is CameraConfig.Single ->
                Completable.complete()

            is CameraConfig.Dual ->
                config.allocation?.let {
                    // Dual writes only the main allocation and leaves the left one as it is,
                    // matching getSingleCameraConfig, which reads only main.
                    setMainAllocation(it)
                }

            is CameraConfig.Many.LeftRight ->
                config.allocation?.let {
                    // Main is pinned to 1f and the pair's allocation goes to the left side,
                    // because getMultiCameraConfig reports LeftRight's allocation from the left
                    // value. andThen subscribes the left write only after the main write
                    // completes. A LeftRight allocation of exactly 0f or 1f reads back as RightFpv
                    // or LeftFpv.
                    setMainAllocation(1f)
                        .andThen(
                            setLeftAllocation(it)
                        )
                }

            is CameraConfig.Many.LeftFpv ->
                config.allocation?.let {
                    // Left fixed at 1f is the value getMultiCameraConfig maps back to LeftFpv.
                    setMainAllocation(it)
                        .andThen(
                            setLeftAllocation(1f)
                        )
                }

            is CameraConfig.Many.RightFpv ->
                config.allocation?.let {
                    // Left fixed at 0f is the value getMultiCameraConfig maps back to RightFpv.
                    setMainAllocation(it)
                        .andThen(
                            setLeftAllocation(0f)
                        )
                }

        } ?: Completable.error(IllegalArgumentException())

    /**
     * If hasFpv is true, the result is Dual carrying the camera and the main allocation read from
     * the link. If false, it is Single and no SDK call is made. hasFpv is checked when this method
     * is called, not on subscription.
     */
    private fun getSingleCameraConfig(camera: DpsCamera): Single<CameraConfig> =
        VideoFeeder.getInstance().let { videoFeeder ->
            when (videoFeeder.hasFpv()) {
                true ->
                    getMainAllocation()
                        .map<CameraConfig> { allocation ->
                            CameraConfig.Dual(
                                main = camera,
                                allocation = allocation,
                            )
                        }
                else ->
                    Single.just(CameraConfig.Single)
            }
        }

    /**
     * Needs components with index 0 and index 1. Kotlin's first throws NoSuchElementException
     * immediately, before any Single exists, if either is missing. Index 0 becomes mainCamera and
     * index 1 joinedCamera. zip subscribes both allocation reads and fails with the first error or
     * timeout from either. The exact left value picks the shape: 0f gives RightFpv and 1f gives
     * LeftFpv, both carrying main; any other value, such as 0.4, gives LeftRight carrying 0.4.
     */
    private fun getMultiCameraConfig(
        cameras: List<DpsCamera>
    ): Single<CameraConfig> =
        cameras.first { camera ->
            camera.index == 0
        }.let { camera ->
            cameras.first { bottomCamera ->
                bottomCamera.index == 1
            }.let { bottomCamera ->

                Single.zip<Float, Float, CameraConfig>(
                    getLeftAllocation(),
                    getMainAllocation()
                ) { left: Float, main: Float ->
                    when (left) {
                        // Exact float equality: a reported left value of 0.001 falls through to
                        // LeftRight rather than RightFpv.
                        0f ->
                            CameraConfig.Many.RightFpv(
                                left = camera,
                                right = bottomCamera,
                                allocation = main,
                            )

                        1f ->
                            CameraConfig.Many.LeftFpv(
                                left = camera,
                                right = bottomCamera,
                                allocation = main,
                            )

                        else ->
                            CameraConfig.Many.LeftRight(
                                left = camera,
                                right = bottomCamera,
                                allocation = left
                            )
                    }
                }
            }
        }

    /**
     * The mode is converted with toChannelSelectionMode. Only after the link reports success is it
     * published to channelMode; a failed or timed-out set leaves the relay unchanged. Nothing is
     * sent until the returned Completable is subscribed.
     */
    override fun setChannelMode(mode: ChannelMode): Completable =
        Completable.create { emitter ->
            lightBridge.setChannelSelectionMode(
                mode.toChannelSelectionMode(),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        // For CompletionCallback a null DJIError signals success; any non-null
                        // error is wrapped with the call name so callers can tell which write
                        // failed.
                        if (error == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setChannelSelectionMode", error))
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setChannelSelectionMode")))
            .doOnComplete {
                channelMode.accept(mode)
            }

    /**
     * Runs once at construction. It returns no value to callers (ignoreElement) and exists only to
     * seed the relay from the link's current mode.
     */
    private fun getChannelSelectionMode(): Completable =
        Single.create<ChannelSelectionMode> { emitter ->
            lightBridge.getChannelSelectionMode(
                object : CommonCallbacks.CompletionCallbackWith<ChannelSelectionMode> {
                    override fun onSuccess(mode: ChannelSelectionMode?) {
                        // A null mode on success is turned into an error, so the relay is never
                        // fed a null conversion.
                        if (mode == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(mode)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getChannelSelectionMode", error))
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getChannelSelectionMode")))
            .doOnSuccess { mode ->
                if (mode != ChannelSelectionMode.UNKNOWN) {
                    // UNKNOWN is filtered out, so the relay stays empty rather than publishing its
                    // conversion.
                    channelMode.accept(mode.toChannelMode())
                }
            }
            .ignoreElement()

    /**
     * Reads the channel range from the link. If the array contains -1 anywhere, the list 2400
     * through 2482 inclusive (83 numbers) replaces it; otherwise the array's values are returned
     * in their order. Example: [-1] gives 2400, 2401, …, 2482, while [5, 6, 7] gives [5, 6, 7].
     * Unlike the other reads, the whole chain is wrapped in backoff(100L).
     */
    override val supportedChannelNumbers: Single<List<Int>> get() =
        Single.create<Array<Int>> { emitter ->
            lightBridge.getChannelRange(
                object : CommonCallbacks.CompletionCallbackWith<Array<Int>> {
                    override fun onSuccess(range: Array<Int>?) {
                        if (range == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(range)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getChannelRange", error))
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getChannelRange")))
            .flatMap { range ->
                Single.just(
                    if (range.contains(-1)) {
                        (2_400..2_482).toList()
                    } else {
                        range.toList()
                    }
                )
            }
            .backoff(100L)

    /**
     * Fixed list of four rates returned without contacting the link, so it is independent of the
     * link's current state.
     */
    override val supportedDataRates: Single<List<DataRate>> get() =
        Single.just(
            listOf(
                DataRate.BitrateFour,
                DataRate.BitrateSix,
                DataRate.BitrateEight,
                DataRate.BitrateTen,
            )
        )

    /**
     * The SDK rate is converted with toDataRate only after a non-null reply arrives; a null reply
     * fails instead of reaching the conversion.
     */
    override val dataRate: Single<DataRate> get() =
        Single.create<LightbridgeDataRate> { emitter ->
            lightBridge.getDataRate(
                object : CommonCallbacks.CompletionCallbackWith<LightbridgeDataRate> {
                    override fun onSuccess(rate: LightbridgeDataRate?) {
                        if (rate == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(rate)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getDataRate", error))
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getDataRate")))
            .map { it.toDataRate() }

    /**
     * Each band in the returned array is converted with toFrequencyBand, keeping order and
     * duplicates; an empty array gives an empty list.
     */
    override val supportedFrequencyBands: Single<List<FrequencyBand>> get() =
        Single.create<Array<LightbridgeFrequencyBand>> { emitter ->
            lightBridge.getSupportedFrequencyBands(
                object : CommonCallbacks.CompletionCallbackWith<Array<LightbridgeFrequencyBand>> {
                    override fun onSuccess(bands: Array<LightbridgeFrequencyBand>?) {
                        if (bands == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(bands)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getSupportedFrequencyBands", error))
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getSupportedFrequencyBands")))
            .map { bands ->
                bands.map { band ->
                    band.toFrequencyBand()
                }
            }

    /**
     * Single-band counterpart of getSupportedFrequencyBands, converted with the same
     * toFrequencyBand mapping.
     */
    override val frequencyBand: Single<FrequencyBand> get() =
        Single.create<LightbridgeFrequencyBand> { emitter ->
            lightBridge.getFrequencyBand(
                object : CommonCallbacks.CompletionCallbackWith<LightbridgeFrequencyBand> {
                    override fun onSuccess(band: LightbridgeFrequencyBand?) {
                        if (band == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(band)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getFrequencyBand", error))
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getFrequencyBand")))
            .map { band ->
                band.toFrequencyBand()
            }

    /**
     * Sets the selection mode to MANUAL and then to AUTO. concatArray subscribes the AUTO write
     * only after the MANUAL write completes. If the MANUAL write fails, AUTO is never sent; if the
     * AUTO write fails, the link may stay in MANUAL. Each step has its own 10-second timeout, so a
     * reset can take up to 20 seconds.
     */
    override fun resetChannel(): Completable =
        Completable.concatArray(
            Completable.create { emitter ->
                lightBridge.setChannelSelectionMode(
                    ChannelSelectionMode.MANUAL,
                    object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(error: DJIError?) {
                            if (error == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DpsException("setChannelSelectionMode", error))
                            }
                        }
                    }
                )
            }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setChannelSelectionMode"))),
            Completable.create { emitter ->
                lightBridge.setChannelSelectionMode(
                    ChannelSelectionMode.AUTO,
                    object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(error: DJIError?) {
                            if (error == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DpsException("setChannelSelectionMode", error))
                            }
                        }
                    }
                )
            }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setChannelSelectionMode")))
        )
            .doOnComplete {
                channelMode.accept(ChannelSelectionMode.AUTO.toChannelMode())
            }


    /**
     * Writes the LB video input port allocation twice: 0f first, then 0.5f. concatArray sends the
     * second write only after the first succeeds, and the Completable completes once 0.5f is
     * accepted. This is public but not an override, so callers need the concrete LightBridgeRadio
     * type.
     */
    fun enableLightBridgePort(): Completable =
        Completable.concatArray(
            Completable.create { emitter ->
                lightBridge.setBandwidthAllocationForLBVideoInputPort(
                    0f,
                    object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(error: DJIError?) {
                            if (error == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DpsException("setBandwidthAllocationForLBVideoInputPort", error))
                            }
                        }
                    }
                )
            }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setBandwidthAllocationForLBVideoInputPort"))),
            Completable.create { emitter ->
                lightBridge.setBandwidthAllocationForLBVideoInputPort(
                    0.5f,
                    object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(error: DJIError?) {
                            if (error == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DpsException("setBandwidthAllocationForLBVideoInputPort", error))
                            }
                        }
                    }
                )
            }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setBandwidthAllocationForLBVideoInputPort")))
        )

    /**
     * Raw left-camera allocation as the link reports it. getMultiCameraConfig depends on this
     * being exactly 0f or 1f to pick the FPV shapes.
     */
    private fun getLeftAllocation(): Single<Float> =
        Single.create<Float> { emitter ->
            lightBridge.getBandwidthAllocationForLeftCamera(
                object : CommonCallbacks.CompletionCallbackWith<Float> {
                    override fun onSuccess(allocation: Float?) {
                        if (allocation == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(allocation)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getBandwidthAllocationForLeftCamera", error))
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getBandwidthAllocationForLeftCamera")))

    /**
     * Called with 0f or 1f from fixCameraConfigIfNeeded and setCameraConfig, or with a configured
     * LeftRight allocation. The value is passed to the link unchecked.
     */
    private fun setLeftAllocation(allocation: Float): Completable =
        Completable.create { emitter ->
            lightBridge.setBandwidthAllocationForLeftCamera(
                allocation,
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setBandwidthAllocationForLeftCamera", error))
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setBandwidthAllocationForLeftCamera")))

    /**
     * Main-camera allocation, read for Dual and for all three multi-camera shapes.
     */
    private fun getMainAllocation(): Single<Float> =
        Single.create<Float> { emitter ->
            lightBridge.getBandwidthAllocationForMainCamera(
                object : CommonCallbacks.CompletionCallbackWith<Float> {
                    override fun onSuccess(allocation: Float?) {
                        if (allocation == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(allocation)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getBandwidthAllocationForMainCamera", error))
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getBandwidthAllocationForMainCamera")))

    /**
     * The value is passed unchecked; the LeftRight path always writes 1f here before its left
     * write.
     */
    private fun setMainAllocation(allocation: Float): Completable =
        Completable.create { emitter ->
            lightBridge.setBandwidthAllocationForMainCamera(
                allocation,
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setBandwidthAllocationForMainCamera", error))
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setBandwidthAllocationForMainCamera")))

    /**
     * Returns the channel as reported, with no comparison against getSupportedChannelNumbers.
     */
    override val channelNumber: Single<Int> get() =
        Single.create<Int> { emitter ->
            lightBridge.getChannelNumber(
                object : CommonCallbacks.CompletionCallbackWith<Int> {
                    override fun onSuccess(channel: Int?) {
                        if (channel == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(channel)
                        }
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getChannelNumber", error))
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getChannelNumber")))

    /**
     * The number is sent as given, with no check against getSupportedChannelNumbers here. A
     * rejection by the link arrives as a DpsException named setChannelNumber.
     */
    override fun setChannelNumber(number: Int): Completable =
        Completable.create { emitter ->
            lightBridge.setChannelNumber(
                number,
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setChannelNumber", error))
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setChannelNumber")))

    /**
     * Converted with toLightBridgeDataRate before sending. Unlike setChannelMode, success updates
     * no cached state, so getDataRate must be called again to observe the new rate.
     */
    override fun setDataRate(rate: DataRate): Completable =
        Completable.create { emitter ->
            lightBridge.setDataRate(
                rate.toLightBridgeDataRate(),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setDataRate", error))
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setDataRate")))

    /**
     * Converted with toLightBridgeFrequencyBand before sending; success updates no cached state,
     * so getFrequencyBand must be called again to observe the new band.
     */
    override fun setFrequencyBand(band: FrequencyBand): Completable =
        Completable.create { emitter ->
            lightBridge.setFrequencyBand(
                band.toLightBridgeFrequencyBand(),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(error: DJIError?) {
                        if (error == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setFrequencyBand", error))
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setFrequencyBand")))
}
