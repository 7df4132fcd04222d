/*
 * Adapts the OcuSync link of the DJI SDK to the radio abstraction. Every SDK callback call is
 * wrapped in an RxJava Single or Completable that subscribes on the IO scheduler and fails with a
 * TimeoutException after 10 seconds. Camera configuration code reads which physical sources feed
 * the primary and secondary video channels and compares them with the cameras known to the camera
 * manager. It then reassigns sources or the bandwidth allocation so the feeds match a
 * CameraConfig. Channel selection mode is cached in a behavior relay, seeded by one read at
 * construction and updated after each successful set, and destroy must be called to dispose that
 * read.
 */
package com.selbenex.dji4system.model.radio

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.inv
import com.selbenex.pilotkit.common.extension.mapOnError
import com.selbenex.pilotkit.concurrent.Threads
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.airlink.ChannelSelectionMode
import dji.common.airlink.OcuSyncBandwidth
import dji.common.airlink.OcuSyncFrequencyBand
import dji.common.airlink.PhysicalSource
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.airlink.OcuSyncLink
import dji.sdk.camera.VideoFeeder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Apart from the channel mode relay there is no cached state, so each read subscribes to a fresh
 * SDK call and repeated subscriptions repeat the call.
 */
class OcuSyncRadio(
    private val cameraManager: DpsCameraManager,
    private val ocuSync: OcuSyncLink,
) : AbstractDpsRadio(), DpsComponent {

    /**
     * Holds the latest known channel mode; BehaviorRelay replays the last value to new
     * subscribers, emits nothing until the first one arrives, and never terminates or errors. It
     * is declared before rxDisposable so that it is already initialized when the construction-time
     * read pushes into it.
     */
    private val channelModeRelay = BehaviorRelay.create<ChannelMode>()
    /**
     * Starts reading the channel selection mode as soon as the object is built, through the getter
     * below, which builds a new Completable on each access; the handle kept here is what destroy
     * disposes.
     */
    private val rxDisposable = channelSelectionMode.execute()

    override fun destroy() {
        // Cancels the construction-time mode read if it is still pending; Singles and Completables
        // handed out by the other methods are disposed by their own subscribers.
        rxDisposable.dispose()
    }

    /**
     * Repairs feed assignments that do not match the available cameras. When a fix is chosen it
     * emits an empty Optional once the sources are reassigned, so the caller has to query the
     * configuration again; when none is needed it emits the current configuration. Failures of
     * setSources or getCameraConfig propagate as errors.
     */
    override fun fixCameraConfigIfNeeded(): Single<Optional<CameraConfig>> {
        // Camera index 0 is treated as the main camera and index 1 as the top camera; either may
        // be absent.
        val main: DpsCamera? = cameraManager.components.find { it.index == 0 }
        val top: DpsCamera? = cameraManager.components.find { it.index == 1 }
        // Sources are read synchronously when the method is called, not when the returned Single
        // is subscribed.
        val primary: PhysicalSource? = VideoFeeder.getInstance().primaryVideoFeed.videoSource
        val secondary: PhysicalSource? = VideoFeeder.getInstance().secondaryVideoFeed.videoSource

        // The first matching branch wins. Example: primary LEFT_CAM with no index 0 camera gives
        // RIGHT_CAM to FPV_CAM, while primary LEFT_CAM with a main camera and secondary UNKNOWN
        // skips that branch and lands in the nested check, giving LEFT_CAM to FPV_CAM. A null
        // primary is not MAIN_CAM, so it also reaches the nested check.
        val (primaryFix, secondaryFix) = when {
            primary == PhysicalSource.FPV_CAM -> PhysicalSource.LEFT_CAM to PhysicalSource.FPV_CAM
            primary == PhysicalSource.LEFT_CAM && main == null -> PhysicalSource.RIGHT_CAM to PhysicalSource.FPV_CAM
            primary == PhysicalSource.RIGHT_CAM && top == null -> PhysicalSource.LEFT_CAM to PhysicalSource.FPV_CAM
            // For any other primary except MAIN_CAM a fix is made only when the secondary is
            // UNKNOWN, preferring the main camera over the top one; MAIN_CAM never triggers a fix.
            primary != PhysicalSource.MAIN_CAM -> when {
                secondary == PhysicalSource.UNKNOWN && main != null -> PhysicalSource.LEFT_CAM to PhysicalSource.FPV_CAM
                secondary == PhysicalSource.UNKNOWN && top != null -> PhysicalSource.RIGHT_CAM to PhysicalSource.FPV_CAM
                else -> null
            }
            else -> null
        } ?: return cameraConfig.map { Optional(it) }

        log.i("Fixing video feeds to $primaryFix, $secondaryFix")

        // toSingleDefault emits only after the reassignment completes, so the empty result means
        // sources have already changed.
        return setSources(primaryFix, secondaryFix)
            .toSingleDefault(Optional(null))
    }

    /**
     * Chooses the reader by the count from getUniqueSize: zero reports Single without any SDK
     * call, one goes through getSingleCameraConfig, and more go through getMultiCameraConfig.
     */
    override val cameraConfig: Single<CameraConfig> get() {
        val cameras = cameraManager.components.toList()
        return when (cameras.getUniqueSize()) {
            0 -> Single.just<CameraConfig>(CameraConfig.Single)
            1 -> getSingleCameraConfig(cameras[0])
            else -> getMultiCameraConfig(cameras)
        }
    }

    /**
     * Applies a configuration by reassigning the video sources and then, if the configuration
     * carries an allocation, setting the primary bandwidth allocation. andThen subscribes the
     * allocation call only after the source call completes, so a source failure skips it.
     */
    override fun setCameraConfig(
        config: CameraConfig,
    ): Completable {
        val allocation = when (config) {
            CameraConfig.Single -> null
            is CameraConfig.Dual -> config.allocation
            is CameraConfig.Many -> config.allocation
        }

        // Dual picks the left feed for the camera at index 0 and the right feed for any other
        // index; the Many variants map straight to their named pair, for example LeftRight gives
        // LEFT_CAM primary and RIGHT_CAM secondary.
        val (primaryFix, secondaryFix) = when (config) {
            // Single has nothing to assign, so it completes immediately without touching the link.
            CameraConfig.Single -> return Completable.complete()
            is CameraConfig.Dual -> if (config.main.index == 0) {
                PhysicalSource.LEFT_CAM to PhysicalSource.FPV_CAM
            } else {
                PhysicalSource.RIGHT_CAM to PhysicalSource.FPV_CAM
            }
            is CameraConfig.Many.LeftFpv -> PhysicalSource.LEFT_CAM to PhysicalSource.FPV_CAM
            is CameraConfig.Many.LeftRight -> PhysicalSource.LEFT_CAM to PhysicalSource.RIGHT_CAM
            is CameraConfig.Many.RightFpv -> PhysicalSource.RIGHT_CAM to PhysicalSource.FPV_CAM
        }

        return if (allocation != null) {
            setSources(primaryFix, secondaryFix)
                .andThen(setPrimaryAllocation(allocation))
        } else {
            setSources(primaryFix, secondaryFix)
        }
    }

    /**
     * Reports a one-camera setup as Dual when an FPV feed exists, pairing the camera with the FPV
     * feed. Current sources are kept when they already pair LEFT_CAM or RIGHT_CAM with FPV_CAM;
     * otherwise they are reassigned by camera index before the configuration is emitted.
     */
    private fun getSingleCameraConfig(camera: DpsCamera): Single<CameraConfig> {
        // Without FPV there is no second feed to pair, so no allocation is read.
        if (!VideoFeeder.getInstance().hasFpv()) return Single.just(CameraConfig.Single)

        // These sources are captured before the allocation read is subscribed, so the decision
        // below uses this snapshot.
        val primary = VideoFeeder.getInstance().primaryVideoFeed.videoSource
        val secondary = VideoFeeder.getInstance().secondaryVideoFeed.videoSource

        return getPrimaryAllocation().flatMap { allocation ->
            val config = CameraConfig.Dual(camera, allocation.value)
            val setSourceCompletable = when {
                primary == PhysicalSource.LEFT_CAM && secondary == PhysicalSource.FPV_CAM -> null
                primary == PhysicalSource.RIGHT_CAM && secondary == PhysicalSource.FPV_CAM -> null
                // Example: sources FPV_CAM to UNKNOWN with the camera at index 0 become LEFT_CAM
                // to FPV_CAM; with the camera at any other index they become RIGHT_CAM to FPV_CAM.
                camera.index == 0 -> setSources(PhysicalSource.LEFT_CAM, PhysicalSource.FPV_CAM)
                else -> setSources(PhysicalSource.RIGHT_CAM, PhysicalSource.FPV_CAM)
            }

            // A null Completable means no change was needed, so the configuration is emitted right
            // away; otherwise it is emitted after the reassignment completes.
            setSourceCompletable?.toSingleDefault<CameraConfig>(config) ?: Single.just<CameraConfig>(config)
        }
    }

    /**
     * Maps the current primary and secondary sources onto a Many configuration; any pair not
     * listed is replaced by LEFT_CAM to RIGHT_CAM before LeftRight is reported.
     */
    private fun getMultiCameraConfig(cameras: List<DpsCamera>): Single<CameraConfig> {
        val primary = VideoFeeder.getInstance().primaryVideoFeed.videoSource
        val secondary = VideoFeeder.getInstance().secondaryVideoFeed.videoSource

        return getPrimaryAllocation().flatMap { allocation ->
            val primaryVal = allocation.value
            // first throws NoSuchElementException when no camera has index 0 or 1, and because
            // this runs inside flatMap the returned Single fails with that exception.
            val main = cameras.first { it.index == 0 }
            val top = cameras.first { it.index == 1 }

            when {
                primary == PhysicalSource.LEFT_CAM && secondary == PhysicalSource.FPV_CAM -> {
                    Single.just(CameraConfig.Many.LeftFpv(
                        left = main,
                        right = top,
                        allocation = primaryVal,
                    ))
                }
                primary == PhysicalSource.LEFT_CAM && secondary == PhysicalSource.RIGHT_CAM -> {
                    Single.just(CameraConfig.Many.LeftRight(
                        left = main,
                        right = top,
                        allocation = primaryVal,
                    ))
                }
                primary == PhysicalSource.RIGHT_CAM && secondary == PhysicalSource.FPV_CAM -> {
                    Single.just(CameraConfig.Many.RightFpv(
                        left = main,
                        right = top,
                        allocation = primaryVal,
                    ))
                }
                // RIGHT_CAM primary with LEFT_CAM secondary is the LeftRight pair swapped, so it
                // is reported as LeftRight with the allocation passed through inv instead of
                // reassigning the sources.
                primary == PhysicalSource.RIGHT_CAM && secondary == PhysicalSource.LEFT_CAM -> {
                    Single.just(CameraConfig.Many.LeftRight(
                        left = main,
                        right = top,
                        allocation = primaryVal?.inv(),
                    ))
                }
                else -> {
                    // Any other pair, including UNKNOWN or MAIN_CAM sources, is forced to LEFT_CAM
                    // to RIGHT_CAM, and the result is emitted only after that assignment
                    // completes.
                    setSources(PhysicalSource.LEFT_CAM, PhysicalSource.RIGHT_CAM)
                        .toSingleDefault(CameraConfig.Many.LeftRight(
                            left = main,
                            right = top,
                            allocation = primaryVal,
                        ))
                }
            }
        }
    }

    /**
     * Reads the share of bandwidth given to the primary video feed. As in every wrapper here, the
     * SDK call starts on the IO scheduler, and if no callback arrives within 10 seconds the
     * timeout, run on the default scheduler, switches to a TimeoutException named after the call.
     * A null result fails with NullPointerException and an SDK failure with DpsException;
     * mapOnError then turns the Single<Float> into the Optional the callers read through value.
     */
    private fun getPrimaryAllocation(): Single<Optional<Float>> {
        return Single
            .create<Float> { emitter ->
                ocuSync.getBandwidthAllocationForPrimaryVideo(object : CommonCallbacks.CompletionCallbackWith<Float> {
                    override fun onSuccess(result: Float?) {
                        if (result == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(error: DJIError?) {
                        val exception = DpsException("getBandwidthAllocationForPrimaryVideo", error)
                        emitter.onError(exception)
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getBandwidthAllocationForPrimaryVideo")),
            )
            .mapOnError()
    }

    /**
     * Returns the relay itself as an Observable, so subscribers get the last known mode at once
     * and then every later change; nothing is emitted until the first successful read or set.
     */
    override val channelMode: Observable<ChannelMode> get() {
        return channelModeRelay
    }

    /**
     * The relay is updated in doOnComplete, which sits after the timeout, so it changes only when
     * the SDK confirms within 10 seconds; an error or timeout leaves the cached mode as it was.
     */
    override fun setChannelMode(mode: ChannelMode): Completable {
        return Completable
            .create { emitter ->
                ocuSync.setChannelSelectionMode(mode.toChannelSelectionMode(), object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(djiError: DJIError?) {
                        if (djiError == null) {
                            emitter.onComplete()
                        } else {
                            val exception = DpsException("setChannelSelectionMode", djiError)
                            emitter.onError(exception)
                        }
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setChannelSelectionMode")),
            )
            .doOnComplete {
                channelModeRelay.accept(mode)
            }
    }

    /**
     * A getter, so each access builds a new read; within this class only the one built for
     * rxDisposable is subscribed.
     */
    private val channelSelectionMode: Completable
        get() = Single
            .create<ChannelSelectionMode> { emitter ->
                ocuSync.getChannelSelectionMode(object : CommonCallbacks.CompletionCallbackWith<ChannelSelectionMode> {
                    override fun onSuccess(result: ChannelSelectionMode?) {
                        if (result == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(djiError: DJIError?) {
                        val exception = DpsException("getChannelSelectionMode", djiError)
                        emitter.onError(exception)
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getChannelSelectionMode")),
            )
            .doOnSuccess { mode ->
                if (mode == ChannelSelectionMode.UNKNOWN) return@doOnSuccess
                // UNKNOWN is filtered just above, so the relay keeps its previous value or stays
                // empty in that case; ignoreElement below drops the mode, leaving the relay as the
                // only place it is kept.
                channelModeRelay.accept(mode.toChannelMode())
            }
            .ignoreElement()

    /**
     * Reports the valid channel numbers as a list, falling back to a fixed range derived from the
     * current bandwidth. Subscription is delayed by one second, and backoff(100) from the pilotkit
     * extensions is applied to the whole chain, delay included.
     */
    override val supportedChannelNumbers: Single<List<Int>> get() {
        return Single.create<Array<Int>> { emitter ->
            ocuSync.getChannelNumberValidRange(object : CommonCallbacks.CompletionCallbackWith<Array<Int>> {
                override fun onSuccess(result: Array<Int>?) {
                    if (result == null) {
                        emitter.onError(NullPointerException())
                    } else {
                        emitter.onSuccess(result)
                    }
                }

                override fun onFailure(djiError: DJIError?) {
                    val exception = DpsException("getChannelNumberValidRange", djiError)
                    emitter.onError(exception)
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getChannelNumberValidRange")),
            )
            .flatMap { channelNumberRange ->
                // -1 in the reported range means it is unknown, so derive it from the bandwidth
                if (channelNumberRange.contains(-1)) {
                    // Only in this case is a second SDK call made, and its failure or timeout
                    // fails the whole result.
                    getChannelBandwidth().map { bandwidth ->
                        val range = when (bandwidth) {
                            // Example: at 10 MHz the list runs from 2405 to 2477 inclusive, 73
                            // entries; at 20 MHz from 2410 to 2472, 63 entries; any other
                            // bandwidth gives 2400 to 2482, 83 entries.
                            OcuSyncBandwidth.Bandwidth10MHz -> 2405..2477
                            OcuSyncBandwidth.Bandwidth20MHz -> 2410..2472
                            else -> 2400..2482
                        }

                        range.toList()
                    }
                } else {
                    // Otherwise the reported array is returned in its original order, without
                    // sorting or removing duplicates.
                    Single.just(channelNumberRange.toList())
                }
            }
            .delaySubscription(1, TimeUnit.SECONDS)
            .backoff(100)
    }

    /**
     * A fixed list of two rates; nothing is asked of the link.
     */
    override val supportedDataRates: Single<List<DataRate>> get() {
        return Single.just(listOf(DataRate.BandwidthTen, DataRate.BandwidthTwenty))
    }

    /**
     * Each access reads the current channel bandwidth from the link and converts it with
     * toDataRate.
     */
    override val dataRate: Single<DataRate>
        get() = getChannelBandwidth().map { it.toDataRate() }

    /**
     * Converts each reported band with toFrequencyBand, keeping the link's order; an empty array
     * yields an empty list.
     */
    override val supportedFrequencyBands: Single<List<FrequencyBand>> get() {
        return Single
            .create<Array<OcuSyncFrequencyBand>> { emitter ->
                ocuSync.getSupportedFrequencyBands(object : CommonCallbacks.CompletionCallbackWith<Array<OcuSyncFrequencyBand>> {
                    override fun onSuccess(result: Array<OcuSyncFrequencyBand>?) {
                        if (result == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(djiError: DJIError?) {
                        val exception = DpsException("getSupportedFrequencyBands", djiError)
                        emitter.onError(exception)
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getSupportedFrequencyBands")),
            )
            .map { response ->
                response
                    .map { band -> band.toFrequencyBand() }
            }
    }

    /**
     * A getter that builds a new SDK read on each access, so the band is never cached and each
     * subscription asks the link again.
     */
    override val frequencyBand: Single<FrequencyBand>
        get() = Single
            .create<OcuSyncFrequencyBand> { emitter ->
                ocuSync.getFrequencyBand(object : CommonCallbacks.CompletionCallbackWith<OcuSyncFrequencyBand> {
                    override fun onSuccess(result: OcuSyncFrequencyBand?) {
                        if (result == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(djiError: DJIError?) {
                        val exception = DpsException("getFrequencyBand", djiError)
                        emitter.onError(exception)
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getFrequencyBand")),
            )
            .map { response -> response.toFrequencyBand() }

    /**
     * The two calls are chained with concatArray, so AUTO is sent only after MANUAL has succeeded;
     * if MANUAL fails or times out, AUTO is never sent. The channel mode relay is set to automatic
     * once both calls complete.
     */
    override fun resetChannel(): Completable {
        // switch to manual channel selection, then back to auto
        return Completable.concatArray(
            Completable
                .create { emitter ->
                    ocuSync.setChannelSelectionMode(ChannelSelectionMode.MANUAL, object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(djiError: DJIError?) {
                            if (djiError == null) {
                                emitter.onComplete()
                            } else {
                                val exception = DpsException("setChannelSelectionMode", djiError)
                                emitter.onError(exception)
                            }
                        }
                    })
                }
                .subscribeOn(Threads.ioScheduler)
                .timeout(
                    10,
                    TimeUnit.SECONDS,
                    Threads.defaultScheduler,
                    Completable.error(TimeoutException("setChannelSelectionMode")),
                ),
            Completable
                .create { emitter ->
                    ocuSync.setChannelSelectionMode(ChannelSelectionMode.AUTO, object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(djiError: DJIError?) {
                            if (djiError == null) {
                                emitter.onComplete()
                            } else {
                                val exception = DpsException("setChannelSelectionMode", djiError)
                                emitter.onError(exception)
                            }
                        }
                    })
                }
                .subscribeOn(Threads.ioScheduler)
                .timeout(
                    10,
                    TimeUnit.SECONDS,
                    Threads.defaultScheduler,
                    Completable.error(TimeoutException("setChannelSelectionMode")),
                )
        ).doOnComplete {
            channelModeRelay.accept(ChannelSelectionMode.AUTO.toChannelMode())
        }
    }

    /**
     * Sets the primary video share of bandwidth; setCameraConfig calls it only after the sources
     * are reassigned. Errors carry the label setBandwidthConfigurationForOcuSync.
     */
    private fun setPrimaryAllocation(allocation: Float): Completable {
        return Completable
            .create { emitter ->
                ocuSync.setBandwidthAllocationForPrimaryVideo(allocation, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(djiError: DJIError?) {
                        if (djiError == null) {
                            emitter.onComplete()
                        } else {
                            val exception = DpsException("setBandwidthConfigurationForOcuSync", djiError)
                            emitter.onError(exception)
                        }
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setBandwidthConfigurationForOcuSync")),
            )
    }

    /**
     * Assigns physical sources to the primary and secondary video channels in one call; every
     * camera configuration change in this class goes through here.
     */
    private fun setSources(primary: PhysicalSource, secondary: PhysicalSource): Completable {
        return Completable
            .create { emitter ->
                ocuSync.assignSourceToPrimaryChannel(primary, secondary, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(djiError: DJIError?) {
                        if (djiError == null) {
                            emitter.onComplete()
                        } else {
                            val exception = DpsException("assignSourceToPrimaryChannel", djiError)
                            emitter.onError(exception)
                        }
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("assignSourceToPrimaryChannel")),
            )
    }

    /**
     * Reads the current channel number; a null result fails with NullPointerException.
     */
    override val channelNumber: Single<Int> get() {
        return Single.create<Int> { emitter ->
            ocuSync.getChannelNumber(object : CommonCallbacks.CompletionCallbackWith<Int> {
                override fun onSuccess(result: Int?) {
                    if (result == null) {
                        emitter.onError(NullPointerException())
                    } else {
                        emitter.onSuccess(result)
                    }
                }

                override fun onFailure(djiError: DJIError?) {
                    val exception = DpsException("getChannelNumber", djiError)
                    emitter.onError(exception)
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getChannelNumber")),
            )
    }

    /**
     * The number is not compared with getSupportedChannelNumbers here; whatever the link rejects
     * surfaces as DpsException.
     */
    override fun setChannelNumber(number: Int): Completable {
        return Completable
            .create { emitter ->
                ocuSync.setChannelNumber(number, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(djiError: DJIError?) {
                        if (djiError == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setChannelNumber", djiError))
                        }
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setChannelNumber")),
            )
    }

    /**
     * The rate is converted with toOcuSyncBandwidth, so this setter and the dataRate getter both
     * act on the channel bandwidth.
     */
    override fun setDataRate(rate: DataRate): Completable {
        return Completable
            .create { emitter ->
                ocuSync.setChannelBandwidth(rate.toOcuSyncBandwidth(), object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(djiError: DJIError?) {
                        if (djiError == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setChannelBandwidth", djiError))
                        }
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setChannelBandwidth")),
            )
    }

    /**
     * Shared by dataRate and the fallback in getSupportedChannelNumbers; a null result fails with
     * NullPointerException.
     */
    private fun getChannelBandwidth(): Single<OcuSyncBandwidth> {
        return Single
            .create<OcuSyncBandwidth> { emitter ->
                ocuSync.getChannelBandwidth(object : CommonCallbacks.CompletionCallbackWith<OcuSyncBandwidth> {
                    override fun onSuccess(result: OcuSyncBandwidth?) {
                        if (result == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(result)
                        }
                    }

                    override fun onFailure(djiError: DJIError?) {
                        emitter.onError(DpsException("getChannelBandwidth", djiError))
                    }
                }
                )
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getChannelBandwidth")),
            )
    }

    /**
     * The band is converted with toOcuSyncFrequencyBand and sent as is; SDK errors surface as
     * DpsException.
     */
    override fun setFrequencyBand(band: FrequencyBand): Completable {
        return Completable
            .create { emitter ->
                ocuSync.setFrequencyBand(band.toOcuSyncFrequencyBand(), object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(djiError: DJIError?) {
                        if (djiError == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setFrequencyBand", djiError))
                        }
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setFrequencyBand")),
            )
    }
}
