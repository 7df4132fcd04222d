/*
 * Wraps a DJI SDK camera as a manual camera. Aspect ratio, manual exposure, photo format, video
 * format and resolution go to delegates built on the same camera. Video standard and white balance
 * are handled here: each SDK callback becomes an RxJava Single or Completable that runs on the IO
 * scheduler and fails with a TimeoutException after 10 seconds. The video standard combines a
 * cached one-time read with the last value set successfully, and the setting lists tie the UI
 * controls to these streams.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.get
import com.selbenex.dji4system.common.extension.toSdkVideoStandard
import com.selbenex.dji4system.common.extension.toVideoStandard
import com.selbenex.dji4system.model.sensor.camera.delegate.AspectRatioCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.ManualCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.PhotoFormatCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.VideoFormatCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji4system.model.sensor.camera.type.AspectRatioCamera
import com.selbenex.dji4system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.dji4system.model.sensor.camera.type.VideoFormatCamera
import com.selbenex.dji4system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji4system.model.sensor.camera.type.WhiteBalanceCamera
import com.selbenex.dji4system.model.setting.sensor.AspectRatioSetting
import com.selbenex.dji4system.model.setting.sensor.CenterPointColorSetting
import com.selbenex.dji4system.model.setting.sensor.CenterPointSetting
import com.selbenex.dji4system.model.setting.sensor.FormatStorageSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalLockSetting
import com.selbenex.dji4system.model.setting.sensor.GimbalPanSetting
import com.selbenex.dji4system.model.setting.sensor.PhotoFormatSetting
import com.selbenex.dji4system.model.setting.sensor.StorageLocationSetting
import com.selbenex.dji4system.model.setting.sensor.VideoFormatSetting
import com.selbenex.dji4system.model.setting.sensor.VideoResolutionSetting
import com.selbenex.dji4system.model.setting.sensor.WhiteBalanceSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.VideoStandard
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VideoStandardCamera
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.type.Setting
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.common.camera.SettingsDefinitions.VideoFileCompressionStandard
import dji.common.camera.SettingsDefinitions.WhiteBalancePreset
import dji.common.camera.WhiteBalance
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.keysdk.CameraKey
import dji.sdk.camera.Camera

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Each instance builds its own set of delegates, and all of them share the camera passed in.
 * Whatever is not delegated, meaning video standard, white balance and the setting lists, is
 * implemented below.
 */
open class BaseManualCamera(camera: Camera) :
    AbstractCamera(camera),
    AspectRatioCamera by AspectRatioCameraDelegate(camera),
    ManualCamera by ManualCameraDelegate(camera),
    PhotoFormatCamera by PhotoFormatCameraDelegate(camera),
    VideoFormatCamera by VideoFormatCameraDelegate(camera),
    VideoResolutionCamera by VideoResolutionCameraDelegate(camera),
    VideoStandardCamera, WhiteBalanceCamera {

    /**
     * Starts as an empty Optional so combineLatest has a value on this side from the start. It
     * receives a standard only after setVideoStandard completes, so it never holds a value the
     * camera rejected.
     */
    private val currentStandard: BehaviorRelay<Optional<VideoStandard>> =
        BehaviorRelay.createDefault(Optional<VideoStandard>())
    /**
     * Because of cache(), the SDK is queried only on the first subscription. Later subscribers get
     * the same result replayed, and a failure or timeout is replayed the same way. videoStandard
     * emits nothing until this read has produced a value.
     */
    private val initialStandard: Observable<VideoStandard> =
        Single.create<VideoFileCompressionStandard> { emitter ->
            camera.getVideoFileCompressionStandard(object :
                CommonCallbacks.CompletionCallbackWith<VideoFileCompressionStandard> {
                override fun onSuccess(result: VideoFileCompressionStandard?) {
                    // A null result becomes a NullPointerException error, because an RxJava Single
                    // cannot emit null.
                    result.let {
                        if (it == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(it)
                        }
                    }
                }

                // The SDK error is wrapped with the call name so failures from different calls can
                // be told apart.
                override fun onFailure(error: DJIError?) {
                    emitter.onError(DpsException("getVideoFileCompressionStandard", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getVideoFileCompressionStandard"))
            )
            .map { it.toVideoStandard() }
            .cache()
            .toObservable()

    // A standard set through this camera takes precedence over the one read at start.
    override val videoStandard: Observable<VideoStandard> = Observable.combineLatest(
        currentStandard,
        initialStandard,
        BiFunction { (standard): Optional<VideoStandard>, initial: VideoStandard -> standard ?: initial }
    )

    /**
     * Completable.create is lazy, so the camera is not written until something subscribes. A
     * success reported after the 10-second timeout no longer reaches subscribers.
     */
    override fun setVideoStandard(standard: VideoStandard): Completable {
        return Completable.create { emitter ->
            camera.setVideoFileCompressionStandard(
                standard.toSdkVideoStandard(),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    // The SDK reports success as a null error, and anything else is treated as
                    // failure.
                    override fun onResult(e: DJIError?) {
                        if (e == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(
                                DpsException(
                                    "setVideoFileCompressionStandard",
                                    e
                                )
                            )
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setVideoFileCompressionStandard"))
            )
            .doOnComplete { currentStandard.accept(Optional(standard)) }
    }

    /**
     * The key is read when this method is called, not when the Single is subscribed, because
     * Single.just takes a value that has already been computed. If the key returns no value, the
     * result is an empty array.
     */
    override val supportedWhiteBalances: Single<Array<WhiteBalancePreset>> get() =
        Single.just(
            camera.get(
                CameraKey.WHITE_BALANCE_PRESENT_RANGE,
                emptyArray()
            )
        )

    /**
     * Follows the same callback, timeout and null handling as the standard read, but nothing is
     * cached. Each subscription queries the camera again and keeps only the preset from the
     * returned WhiteBalance.
     */
    override val whiteBalance: Single<WhiteBalancePreset> get() =
        Single.create<WhiteBalance> { emitter ->
            camera.getWhiteBalance(object : CommonCallbacks.CompletionCallbackWith<WhiteBalance> {
                override fun onSuccess(result: WhiteBalance?) {
                    result.let {
                        if (it == null) {
                            emitter.onError(NullPointerException())
                        } else {
                            emitter.onSuccess(it)
                        }
                    }
                }

                override fun onFailure(error: DJIError?) {
                    emitter.onError(DpsException("getWhiteBalance", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("getWhiteBalance"))
            )
            .map { it.whiteBalancePreset }

    /**
     * The preset is wrapped in a new WhiteBalance before it is sent. Nothing is stored locally, so
     * only a later getWhiteBalance shows the change.
     */
    override fun setWhiteBalance(balance: WhiteBalancePreset): Completable =
        Completable.create { emitter ->
            camera.setWhiteBalance(
                WhiteBalance(balance),
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        if (e == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(
                                DpsException(
                                    "setWhiteBalance",
                                    e
                                )
                            )
                        }
                    }
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setWhiteBalance"))
            )

    /**
     * Most settings receive this object twice, once as host and once as the capability they
     * control. The gimbal pan setting is bound to this camera's index instead.
     */
    override fun getCommonSettings(): List<Setting> = listOf(
        CenterPointSetting(this),
        CenterPointColorSetting(this),
        WhiteBalanceSetting(this, this),
        FormatStorageSetting(this, this),
        StorageLocationSetting(this, this),
        GimbalPanSetting(index),
        GimbalLockSetting()
    )

    /**
     * Both settings depend on delegated capabilities, so their reads and writes go through the
     * aspect-ratio and photo-format delegates.
     */
    override fun getPhotoSettings(): List<Setting> = listOf(
        AspectRatioSetting(this, this),
        PhotoFormatSetting(this, this)
    )

    /**
     * The video standard select is built here rather than as its own setting class. It offers only
     * H264 and H265, reads from videoStandard, and writes through setVideoStandard, so a choice
     * that succeeds comes back as the displayed value.
     */
    override fun getVideoSettings(): List<Setting> = listOf(
        BaseSelectSetting(
            host = this,
            id = "video_standard",
            nameId = R.string.video_standard,
            getResource = { resource },
            getSupportedValues = listOf(VideoStandard.H264, VideoStandard.H265),
            getValue = videoStandard,
            setValue = ::setVideoStandard
        ),
        VideoFormatSetting(this, this),
        VideoResolutionSetting(this, this)
    )
}
