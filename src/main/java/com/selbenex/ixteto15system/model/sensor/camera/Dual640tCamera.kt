/*
 * Exposes one SDK camera as the app's isotherm, thermal and thermal-measurement camera. Isotherm
 * and thermal display calls pass straight to two delegates, while photo, video, zoom, storage and
 * measurement settings become Rx requests. Each request builds an on-subscribe object picked by a
 * tag string, subscribes it on the io scheduler and turns a silent camera into a TimeoutException
 * carrying that tag; reads also go through backoff. One camera info stream, subscribed at
 * construction, feeds the work state, the temperature readings and the storage state. Aspect
 * ratio, video resolution and storage location each join a once-fetched cached value with a relay
 * that the matching setter fills only after the camera confirms.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import android.graphics.PointF
import android.graphics.RectF

import com.ixteto.common.camera.XT706.DisplayMode
import com.ixteto.common.camera.XT706.IrColor
import com.ixteto.common.camera.XT706.IrImageModeParam
import com.ixteto.common.camera.XT706.XT706CameraInfo
import com.ixteto.common.camera.base.PhotoFormat
import com.ixteto.common.camera.media.IrEnhanceParam
import com.ixteto.common.camera.media.PhotoAspectRatio
import com.ixteto.common.camera.media.SaveLocation
import com.ixteto.common.camera.media.VideoFormat
import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data
import com.ixteto.internal.sdk.camera.util.ResolutionFpsSupportUtil
import com.ixteto.sdk.camera.IxtetoXT709
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.toIntRange
import com.selbenex.ixteto15system.common.extension.toLocation
import com.selbenex.ixteto15system.model.sensor.Ixteto15StorageState
import com.selbenex.ixteto15system.model.sensor.MmcCardStatus
import com.selbenex.ixteto15system.model.sensor.camera.delegate.IsothermCameraDelegate
import com.selbenex.ixteto15system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.ixteto15system.model.sensor.camera.type.ThermalCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads.defaultScheduler
import com.selbenex.pilotkit.concurrent.Threads.ioScheduler
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.type.IsothermCamera
import com.selbenex.pilotkit.model.sensor.camera.type.ThermalMeasureCamera
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleOnSubscribe

import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.TimeoutException

/**
 * The same camera instance goes to AbstractCamera and to both delegates. Building an instance
 * already subscribes to camera info (see rxDisposable), so destroy() has to be called to remove
 * the info listener and end that subscription.
 */
class Dual640tCamera(override val camera: IxtetoXT709) : AbstractCamera(camera),
    IsothermCamera, ThermalCamera, ThermalMeasureCamera {

    override val name: String get() = "Evo II Dual 640T Camera"

    private val internal = camera

    /**
     * Both delegates wrap the same camera, so state they change on it is shared with this class's
     * own requests.
     */
    private val isothermDelegate = IsothermCameraDelegate(camera)
    private val thermalDelegate = ThermalCameraDelegate(camera)

    override val isIsothermEnabled: Observable<Boolean> get() = isothermDelegate.isIsothermEnabled
    override val isothermConfig: Observable<IsothermConfig> get() = isothermDelegate.isothermConfig
    override val maxIsothermRange: Observable<IntRange> get() = isothermDelegate.maxIsothermRange
    override val presetFire: IsothermConfig get() = isothermDelegate.presetFire
    override val presetPerson: IsothermConfig get() = isothermDelegate.presetPerson
    /**
     * Thermal gain is served by the isotherm delegate, not the thermal one.
     */
    override val thermalGain: Observable<ThermalGain> get() = isothermDelegate.thermalGain
    override fun setIsothermConfig(config: IsothermConfig): Completable =
        isothermDelegate.setIsothermConfig(config)
    override fun setIsothermEnabled(enabled: Boolean): Completable =
        isothermDelegate.setIsothermEnabled(enabled)
    override fun setThermalGain(gain: ThermalGain): Completable =
        isothermDelegate.setThermalGain(gain)

    /**
     * Fully qualified because the imported DisplayMode is the SDK's own enum, which is a different
     * type (see supportedVideoResolutions).
     */
    override val displayMode: Observable<com.selbenex.pilotkit.model.sensor.camera.DisplayMode> get() = thermalDelegate.displayMode
    override val offsetHorizontal: Observable<Int> get() = thermalDelegate.offsetHorizontal
    override val offsetHorizontalRange: Observable<IntRange> get() = thermalDelegate.offsetHorizontalRange
    override val offsetVertical: Observable<Int> get() = thermalDelegate.offsetVertical
    override val offsetVerticalRange: Observable<IntRange> get() = thermalDelegate.offsetVerticalRange
    override val supportedDisplayModes: Single<List<com.selbenex.pilotkit.model.sensor.camera.DisplayMode>> get() = thermalDelegate.supportedDisplayModes
    override val thermalPalette: Single<IrColor> get() = thermalDelegate.thermalPalette
    override fun resetOffsets(): Completable = thermalDelegate.resetOffsets()
    override fun setDisplayMode(mode: com.selbenex.pilotkit.model.sensor.camera.DisplayMode): Completable = thermalDelegate.setDisplayMode(mode)
    override fun setFlatFieldCorrection(): Completable = thermalDelegate.setFlatFieldCorrection()
    override fun setOffsetHorizontal(offset: Int): Completable = thermalDelegate.setOffsetHorizontal(offset)
    override fun setOffsetVertical(offset: Int): Completable = thermalDelegate.setOffsetVertical(offset)
    override fun setThermalPalette(palette: IrColor): Completable = thermalDelegate.setThermalPalette(palette)

    /**
     * switchMap drops the previous inner stream on every mode change. In RecordVideo the ratio
     * follows videoResolution; in any other mode it follows photoAspectRatio. Both are declared
     * further down, but the lambda reads them only when a mode arrives, which happens after
     * subscription. Example: going from a photo mode to RecordVideo stops photo updates and emits
     * the ratio mapped from the latest video resolution.
     */
    override val aspectRatio: Observable<AspectRatio> = cameraMode.switchMap {
        if (it == CameraMode.RecordVideo) videoResolution.map(ToAspectRatioFromVideoResolution)
        else                              photoAspectRatio.map(ToAspectRatioFromPhotoAspectRatio)
    }

    /**
     * Read from parameterRangeManager each time the getter runs. A null manager or a null ratio
     * array gives an empty list, not an error.
     */
    override val supportedPhotoAspectRatios: Single<List<PhotoAspectRatio>> get() =
        Single.just(internal.parameterRangeManager?.photoAspectRatio?.toList() ?: emptyList())

    /**
     * Declared once but cold. Each subscriber (rxDisposable, the two measurement streams and every
     * storageState subscription) runs the on-subscribe object again on the io scheduler.
     */
    private val cameraInfo = Observable.create<XT706CameraInfo>(cameraObserver("setInfoListener")).subscribeOn(ioScheduler)

    // Keeps the SDK's flash card status and the camera work state in step with the camera info
    private val rxDisposable = cameraInfo.subscribe {
        // Written into the SDK's process-wide CameraXB015Data singleton, not into this object, so
        // other SDK code reading that instance sees the same card status.
        CameraXB015Data.instance().setFlashCardStatus(MmcCardStatus(it))
        // Forwards the camera's reported work state to the base class on each info update.
        setWorkState(it.workState)
    }

    /**
     * Clears the SDK info listener, then disposes the construction-time subscription, and only
     * then runs the base teardown.
     */
    override fun destroy() {
        internal.setInfoListener(null)
        rxDisposable.dispose()
        super.destroy()
    }

    /**
     * Starts as an empty Optional, so combineLatest has a value from it at once and waits only for
     * initialRatio.
     */
    private val currentRatio = BehaviorRelay.createDefault<Optional<PhotoAspectRatio>>(Optional())
    /**
     * cache comes after timeout and backoff, so getAspectRatio runs once, on the first
     * subscription. Later subscribers get that result, or its final error, replayed without
     * another camera query.
     */
    private val initialRatio = Single.create<PhotoAspectRatio>(singleRequest("getAspectRatio")).subscribeOn(ioScheduler).timeout(10, SECONDS, defaultScheduler, Single.error(TimeoutException("getAspectRatio"))).backoff(Ixteto15Timeout.RETRY_MS).cache().toObservable()
    /**
     * Emits nothing until initialRatio has produced its value. After that, every confirmed
     * setPhotoAspectRatio pushes a new Optional through currentRatio and causes another emission.
     */
    override val photoAspectRatio: Observable<PhotoAspectRatio> = Observable.combineLatest(currentRatio, initialRatio, PhotoAspectRatioMerger)
    /**
     * The relay is updated only on completion. After an error or the 10-second timeout,
     * photoAspectRatio keeps showing the previous value rather than the requested one.
     */
    override fun setPhotoAspectRatio(ratio: PhotoAspectRatio): Completable =
        Completable.create(completableRequest("setAspectRatio", ratio)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setAspectRatio")))
            .doOnComplete { currentRatio.accept(Optional(ratio)) }

    /**
     * Recomputed on every camera info update. Each subscriber starts its own cameraInfo
     * subscription.
     */
    override val measureAreaAggregate: Observable<AreaAggregate> = cameraInfo.map(MeasureAreaAggregateMapper)
    override val measureSpotTemperature: Observable<Float> = cameraInfo.map(SpotTemperatureMapper)
    /**
     * Area and spot share the tag setIrTemperatureParams. The RectF-typed overload of
     * completableRequest picks the area variant.
     */
    override fun setMeasureArea(rect: RectF): Completable =
        Completable.create(completableRequest("setIrTemperatureParams", rect)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setIrTemperatureParams")))
    /**
     * The PointF argument selects MeasureSpotCompletable under the same tag as setMeasureArea.
     */
    override fun setMeasureSpot(point: PointF): Completable =
        Completable.create(completableRequest("setIrTemperatureParams", point)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setIrTemperatureParams")))

    /**
     * A getter, so every access builds a fresh request that asks the camera again. It is not
     * cached like the initial ratio or location.
     */
    override val photoFormat: Single<PhotoFormat> get() =
        Single.create(singleRequest<PhotoFormat>("getPhotoFormat")).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Single.error(TimeoutException("getPhotoFormat")))
            .backoff(Ixteto15Timeout.RETRY_MS)
    override fun setPhotoFormat(format: PhotoFormat): Completable =
        Completable.create(completableRequest("setPhotoFormat", format)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setPhotoFormat")))

    /**
     * Same once-only, cached pattern as initialRatio, for the album save location.
     */
    private val initialLocation = Single.create<SaveLocation>(singleRequest("getAlbumLocation")).subscribeOn(ioScheduler).timeout(10, SECONDS, defaultScheduler, Single.error(TimeoutException("getAlbumLocation"))).backoff(Ixteto15Timeout.RETRY_MS).cache().toObservable()
    /**
     * Emits only once cameraInfo, currentLocation and initialLocation have each produced a value,
     * then again whenever any of them changes.
     */
    override val storageState: Observable<Ixteto15StorageState> =
        Observable.combineLatest(cameraInfo, currentLocation, initialLocation, StorageStateCombiner)

    /**
     * take(1) reads the current state and drops the combined subscription. An SdCard state sends
     * formatSDCard; any other state sends formatFlashMemoryCard. The 10-second limits cover only
     * the format command, not the wait for that first state.
     */
    override fun formatStorage(): Completable = storageState.take(1).flatMapCompletable {
        if (it is Ixteto15StorageState.SdCard) Completable.create(completableRequest("formatSDCard")).subscribeOn(ioScheduler).timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("formatSDCard")))
        else                                  Completable.create(completableRequest("formatFlashMemoryCard")).subscribeOn(ioScheduler).timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("formatFlashMemoryCard")))
    }

    /**
     * After the camera confirms, the relay receives the value produced by toLocation(), not the
     * StorageLocation itself. storageState then re-emits with the new location.
     */
    override fun setStorageLocation(location: StorageLocation): Completable =
        Completable.create(completableRequest("setAlbumSaveLocation", location)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setAlbumSaveLocation")))
            .doOnComplete { currentLocation.accept(Optional(location.toLocation())) }

    /**
     * This getter and the thermal enhance and image mode pairs below are this class's own members,
     * not interface overrides. Each getter access queries the camera again.
     */
    val thermalDenoiseEnabled: Single<Boolean> get() =
        Single.create(singleRequest<Boolean>("getIrDeNoise")).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Single.error(TimeoutException("getIrDeNoise")))
            .backoff(Ixteto15Timeout.RETRY_MS)
    /**
     * A Boolean argument resolves to the denoise overload of completableRequest.
     */
    fun setThermalDenoiseEnabled(enabled: Boolean): Completable =
        Completable.create(completableRequest("setIrDeNoise", enabled)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setIrDeNoise")))

    val thermalEnhance: Single<IrEnhanceParam> get() =
        Single.create(singleRequest<IrEnhanceParam>("getIrEnhance")).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Single.error(TimeoutException("getIrEnhance")))
            .backoff(Ixteto15Timeout.RETRY_MS)
    /**
     * The IrEnhanceParam type selects ThermalEnhanceCompletable, even though the image mode setter
     * below also names its parameter param.
     */
    fun setThermalEnhance(param: IrEnhanceParam): Completable =
        Completable.create(completableRequest("setIrEnhance", param)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setIrEnhance")))

    val thermalImageMode: Single<IrImageModeParam> get() =
        Single.create(singleRequest<IrImageModeParam>("getIrImageMode")).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Single.error(TimeoutException("getIrImageMode")))
            .backoff(Ixteto15Timeout.RETRY_MS)
    fun setThermalImageMode(param: IrImageModeParam): Completable =
        Completable.create(completableRequest("setIrImageMode", param)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setIrImageMode")))

    override val videoFormat: Single<VideoFormat> get() =
        Single.create(singleRequest<VideoFormat>("getVideoFormat")).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Single.error(TimeoutException("getVideoFormat")))
            .backoff(Ixteto15Timeout.RETRY_MS)
    override fun setVideoFormat(format: VideoFormat): Completable =
        Completable.create(completableRequest("setVideoFormat", format)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setVideoFormat")))

    /**
     * Same optional-relay pattern as currentRatio; it is filled only by a confirmed
     * setVideoResolution.
     */
    private val currentResolution = BehaviorRelay.createDefault<Optional<VideoResolutionAndFps>>(Optional())
    /**
     * Cached like initialRatio, so getVideoResolution runs once per instance.
     */
    private val initialResolution = Single.create<VideoResolutionAndFps>(singleRequest("getVideoResolution")).subscribeOn(ioScheduler).timeout(10, SECONDS, defaultScheduler, Single.error(TimeoutException("getVideoResolution"))).backoff(Ixteto15Timeout.RETRY_MS).cache().toObservable()
    /**
     * Waits for initialResolution; afterwards each confirmed setVideoResolution re-emits, which
     * also drives aspectRatio while in RecordVideo mode.
     */
    override val videoResolution: Observable<VideoResolutionAndFps> = Observable.combineLatest(currentResolution, initialResolution, VideoResolutionCombiner)
    /**
     * Always the list for DisplayMode.VISIBLE, whatever display mode the camera is currently in. A
     * null result becomes an empty list.
     */
    override val supportedVideoResolutions: Single<List<VideoResolutionAndFps>> get() =
        Single.just(ResolutionFpsSupportUtil.SupportXT706(DisplayMode.VISIBLE)?.toList() ?: emptyList())
    override fun setVideoResolution(resolution: VideoResolutionAndFps): Completable =
        Completable.create(completableRequest("setVideoResolution", resolution)).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Completable.error(TimeoutException("setVideoResolution")))
            .doOnComplete { currentResolution.accept(Optional(resolution)) }

    /**
     * Built from parameterRangeManager at the time of access and converted by toIntRange.
     */
    override val supportedZoomScales: Single<IntRange> get() =
        Single.just(internal.parameterRangeManager?.digitalZoomScale.toIntRange())
    override val zoomScale: Single<Int> get() =
        Single.create(singleRequest<Int>("getDigitalZoomScale")).subscribeOn(ioScheduler)
            .timeout(10, SECONDS, defaultScheduler, Single.error(TimeoutException("getDigitalZoomScale")))
            .backoff(Ixteto15Timeout.RETRY_MS)
    /**
     * Uses a 5-second limit, where every other request here waits 10 seconds.
     */
    override fun setZoomScale(scale: Int): Completable =
        Completable.create(completableRequest("setDigitalZoomScale", scale)).subscribeOn(ioScheduler)
            .timeout(5, SECONDS, defaultScheduler, Completable.error(TimeoutException("setDigitalZoomScale")))

    /**
     * The camera info listener, fanned out to every subscriber through ObserveOnSubscribe.
     */
    private fun cameraObserver(tag: String) = ObserveOnSubscribe<XT706CameraInfo>(tag, this)

    /**
     * The one-shot read named by tag, settled by the camera's reply.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> singleRequest(tag: String): SingleOnSubscribe<T> = when (tag) {
        "getAspectRatio" -> AspectRatioSingleOnSubscribe<T>(tag, this)
        "getAlbumLocation" -> AlbumLocationSingleOnSubscribe<T>(tag, this)
        "getVideoResolution" -> VideoResolutionSingleOnSubscribe<T>(tag, this)
        "getPhotoFormat" -> PhotoFormatSingleSubscriber(tag, this) as SingleOnSubscribe<T>
        "getVideoFormat" -> VideoFormatSingleSubscriber(tag, this) as SingleOnSubscribe<T>
        "getDigitalZoomScale" -> ZoomScaleSingleSubscriber(tag, this) as SingleOnSubscribe<T>
        "getIrDeNoise" -> ThermalDenoiseSingleSubscriber(tag, this) as SingleOnSubscribe<T>
        "getIrEnhance" -> ThermalEnhanceSingleSubscriber(tag, this) as SingleOnSubscribe<T>
        "getIrImageMode" -> ThermalImageModeSingleSubscriber(tag, this) as SingleOnSubscribe<T>
        else -> throw IllegalArgumentException(tag)
    }

    /**
     * The command named by tag that takes no value: one of the two storage formats.
     */
    private fun completableRequest(tag: String): CompletableOnSubscribe =
        if (tag == "formatSDCard") FormatSdCardSubscriber(tag, this) else FormatFlashCardSubscriber(tag, this)

    /**
     * These overloads are chosen at compile time by the static type of the second argument. For
     * example, setZoomScale's Int resolves to ZoomScaleCompletable and setThermalDenoiseEnabled's
     * Boolean resolves to ThermalDenoiseEnabledCompletable. A new setter whose value type matches
     * an existing overload would therefore get that overload's on-subscribe class.
     */
    private fun completableRequest(tag: String, ratio: PhotoAspectRatio) = PhotoAspectRatioCompletable(tag, this, ratio)
    /**
     * Shares its tag with the PointF overload below; only the argument type tells area from spot.
     */
    private fun completableRequest(tag: String, rect: RectF) = MeasureAreaCompletable(tag, this, rect)
    private fun completableRequest(tag: String, point: PointF) = MeasureSpotCompletable(tag, this, point)
    private fun completableRequest(tag: String, format: PhotoFormat) = PhotoFormatCompletable(tag, this, format)
    private fun completableRequest(tag: String, location: StorageLocation) = StorageLocationCompletable(tag, this, location)
    private fun completableRequest(tag: String, enabled: Boolean) = ThermalDenoiseEnabledCompletable(tag, this, enabled)
    private fun completableRequest(tag: String, param: IrEnhanceParam) = ThermalEnhanceCompletable(tag, this, param)
    private fun completableRequest(tag: String, param: IrImageModeParam) = ThermalImageModeCompletable(tag, this, param)
    private fun completableRequest(tag: String, format: VideoFormat) = VideoFormatCompletable(tag, this, format)
    /**
     * Resolution and format have separate types, so setVideoFormat and setVideoResolution cannot
     * pick each other's overload.
     */
    private fun completableRequest(tag: String, resolution: VideoResolutionAndFps) = VideoResolutionCompletable(tag, this, resolution)
    private fun completableRequest(tag: String, scale: Int) = ZoomScaleCompletable(tag, this, scale)
}
