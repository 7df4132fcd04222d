/*
 * Checks each XT705 camera command against its arguments and the camera's last known state, then
 * forwards it unchanged to the wrapped CameraXT705Service. Setters that take an object reject null
 * with COMMAND_PARAMS_ARE_NULL, and some setters also check ranges from the service's parameter
 * range manager. Photo, focus-photo and record commands read the cached storage type, SD card or
 * flash card state, work state, media mode and video settings held by CameraXB015Data and the
 * inherited status getters. A rejected call is reported through onFailure only when the callback
 * is non-null, and the service is not contacted. Many methods forward with no check at all.
 */
package com.ixteto.internal.camera.xbbasic.xt705;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.CallbackWithTwoParams;
import com.ixteto.common.RangePair;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.XT705.XT705CameraInfo;
import com.ixteto.common.camera.XT705.XT705ParameterRangeManager;
import com.ixteto.common.camera.base.BaseStateInfo;
import com.ixteto.common.camera.base.ISOMode;
import com.ixteto.common.camera.base.MMCState;
import com.ixteto.common.camera.base.MediaMode;
import com.ixteto.common.camera.base.MotionDelayShot;
import com.ixteto.common.camera.base.MotionPhotoInfo;
import com.ixteto.common.camera.base.PhotoFormat;
import com.ixteto.common.camera.base.RawFormat;
import com.ixteto.common.camera.base.SDCardState;
import com.ixteto.common.camera.base.SettingEvent;
import com.ixteto.common.camera.base.WorkState;
import com.ixteto.common.camera.media.AntiFlicker;
import com.ixteto.common.camera.media.AutoExposureLockState;
import com.ixteto.common.camera.media.CameraAperture;
import com.ixteto.common.camera.media.CameraISO;
import com.ixteto.common.camera.media.ColorStyle;
import com.ixteto.common.camera.media.DeFogParam;
import com.ixteto.common.camera.media.ExposureCompensation;
import com.ixteto.common.camera.media.ExposureMode;
import com.ixteto.common.camera.media.FlashCardStatus;
import com.ixteto.common.camera.media.ImageRoiParam;
import com.ixteto.common.camera.media.LensFocusMode;
import com.ixteto.common.camera.media.LensFocusStatus;
import com.ixteto.common.camera.media.PhotoAEBCount;
import com.ixteto.common.camera.media.PhotoAspectRatio;
import com.ixteto.common.camera.media.PhotoBurstCount;
import com.ixteto.common.camera.media.PhotoStyle;
import com.ixteto.common.camera.media.PhotoStyleType;
import com.ixteto.common.camera.media.PhotoTimelapseInterval;
import com.ixteto.common.camera.media.SaveLocation;
import com.ixteto.common.camera.media.ShutterMode;
import com.ixteto.common.camera.media.ShutterSpeed;
import com.ixteto.common.camera.media.SkylinePositionData;
import com.ixteto.common.camera.media.SpotMeteringArea;
import com.ixteto.common.camera.media.VideoEncodeFormat;
import com.ixteto.common.camera.media.VideoEncoderConfiguration;
import com.ixteto.common.camera.media.VideoFormat;
import com.ixteto.common.camera.media.VideoFps;
import com.ixteto.common.camera.media.VideoResolution;
import com.ixteto.common.camera.media.VideoResolutionAndFps;
import com.ixteto.common.camera.media.VideoRotation;
import com.ixteto.common.camera.media.VideoSnapshotTimelapseInterval;
import com.ixteto.common.camera.media.VideoStandard;
import com.ixteto.common.camera.media.VideoSum;
import com.ixteto.common.camera.media.WhiteBalance;
import com.ixteto.common.camera.media.WhiteBalanceType;
import com.ixteto.common.camera.xb015.PIVMode;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.internal.camera.BaseCamera20PreconditionProxy;
import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data;
import com.ixteto.internal.sdk.camera.util.ResolutionFpsSupportUtil;
import com.ixteto.sdk.camera.rx.RxIxtetoXT705;

import java.util.List;

/**
 * Every method that passes its checks calls the same method on the wrapped service with the same
 * arguments and callback, so success and later failures come from the service, not from this
 * class.
 */
public class CameraXT705PreconditionProxy extends BaseCamera20PreconditionProxy implements CameraXT705Service {

    /**
     * The delegate for every accepted call and the source of the parameter range manager used by
     * the range checks below.
     */
    private CameraXT705Service cameraXt701Service;

    /**
     * Hands the same service to the superclass constructor and also keeps it here for the
     * XT705-specific overrides. The service is not null-checked, so a null one only fails, with a
     * NullPointerException, on the first forwarded call.
     */
    public CameraXT705PreconditionProxy(CameraXT705Service cameraXt701Service) {
        super(cameraXt701Service);
        this.cameraXt701Service = cameraXt701Service;
    }

    /**
     * Listener registration has no precondition, so the callback, even a null one, goes straight
     * to the service.
     */
    @Override
    public void setAutoFocusStateListener(CallbackWithTwoParams<LensFocusStatus, List<SpotMeteringArea>>
                                                callback) {
        cameraXt701Service.setAutoFocusStateListener(callback);

    }

    /**
     * Forwarded as is, like the other listener setters in this class.
     */
    @Override
    public void setHistogramListener(CallbackWithOneParam<int[]> callback) {
        cameraXt701Service.setHistogramListener(callback);
    }

    /**
     * Only null is rejected; any non-null aperture is sent without a range or mode check. A null
     * callback is allowed and just means a failure goes unreported.
     */
    @Override
    public void setCameraAperture(CameraAperture cameraAperture, CallbackWithNoParam callback) {
        if (cameraAperture == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setCameraAperture(cameraAperture, callback);
    }

    /**
     * Getters return early on a null callback because there is nowhere to deliver the value, so no
     * request reaches the camera.
     */
    @Override
    public void getCameraAperture(CallbackWithOneParam<CameraAperture> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getCameraAperture(callback);
    }

    /**
     * Null mode fails with COMMAND_PARAMS_ARE_NULL; every other value is left to the service to
     * accept or refuse.
     */
    @Override
    public void setFocusMode(LensFocusMode mode, CallbackWithNoParam callback) {
        if (mode == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setFocusMode(mode, callback);
    }

    @Override
    public void getFocusMode(CallbackWithOneParam<LensFocusMode> callback) {
        if (callback == null) {
            return;
        }

        cameraXt701Service.getFocusMode(callback);
    }

    /**
     * Unlike most getters here, a null callback is not filtered out and is passed through to the
     * service.
     */
    @Override
    public void getFocusAFSpotArea(CallbackWithOneParam<SpotMeteringArea> callback) {
        cameraXt701Service.getFocusAFSpotArea(callback);
    }

    /**
     * Same null-callback guard as the other getters; the distance is produced by the service.
     */
    @Override
    public void getFocusDistance(CallbackWithOneParam<Integer> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getFocusDistance(callback);
    }

    @Override
    public void getDigitalZoomScale(CallbackWithOneParam<Integer> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getDigitalZoomScale(callback);
    }

    /**
     * Both bounds are inclusive and come from the range manager at call time. If the range were
     * reported as 1 to 10, a scale of 0 or 11 would fail with COMMAND_PARAMS_ARE_OUT_OF_RANGE,
     * while 1 and 10 would be sent.
     */
    @Override
    public void setDigitalZoomScale(int zoomScale, CallbackWithNoParam callback) {
        final XT705ParameterRangeManager rangeManager = getParameterRangeManager();
        final RangePair<Integer> zoomRangePair = rangeManager.getDigitalZoomScale();
        if (zoomScale < zoomRangePair.getValueFrom()
                || zoomScale > zoomRangePair.getValueTo()) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_OUT_OF_RANGE);
            }
            return;
        }
        cameraXt701Service.setDigitalZoomScale(zoomScale, callback);
    }

    /**
     * The path is passed on without any null, empty or existence check.
     */
    @Override
    public void startEncryption(String videoPath, CallbackWithNoParam callback) {
        cameraXt701Service.startEncryption(videoPath, callback);
    }

    /**
     * Same as startEncryption; the Integer result is produced by the service.
     */
    @Override
    public void startDecryption(String videoPath, CallbackWithOneParam<Integer> callback) {
        cameraXt701Service.startDecryption(videoPath, callback);
    }

    /**
     * The caller's callback only reports the focus command. When the cached ROI flag is set, a
     * second command moves the image ROI area to the same point with a callback that ignores its
     * result, so an ROI failure never reaches the caller.
     */
    @Override
    public void setPhotoAutoFocusMeter(int x, int y, CallbackWithNoParam callback) {
        // Sent first; the ROI flag is read only afterwards, and the ROI command is issued right
        // after this call returns rather than after the focus result arrives.
        cameraXt701Service.setPhotoAutoFocusMeter(x, y, callback);
        //如果图像感兴趣设置开启的情况下，打点后执行图像感兴趣区域的设置
        if (CameraXB015Data.instance().isImageRoiStatus()){
            cameraXt701Service.setImageRoiArea(x, y, new CallbackWithNoParam() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                }
            });
        }
    }

    /**
     * No range check on the distance, unlike setDigitalZoomScale.
     */
    @Override
    public void setFocusDistance(int meter, CallbackWithNoParam callback) {
        cameraXt701Service.setFocusDistance(meter, callback);
    }

    /**
     * Runs three gates in order: storage readiness, then media mode with work state or video
     * settings, then forwarding. Only the first failing gate is reported; for example, a missing
     * SD card while the camera is busy reports the SD card error, not the idle-state error.
     */
    @Override
    public void startTakePhoto(CallbackWithNoParam callback) {
        // Both card states are read up front even though only one is consulted, depending on the
        // storage type below.
        final SDCardState sdCardState = SDCardState.find(getSdCardStatus());
        final int cameraStorageType = CameraXB015Data.instance().getStorageType();
        final FlashCardStatus flashCardStatus = CameraXB015Data.instance().getFlashCardStatus();
        //存储类型为1时使用闪存卡，否则使用SD卡
        final boolean useSDCard0 = cameraStorageType != 1;
        // A low-speed SD card still passes; any other SD state fails with the error carried by
        // that state.
        if (useSDCard0) {
            if (sdCardState != SDCardState.CARD_READY
                    && sdCardState != SDCardState.LOW_SPEED_CARD) {
                if (callback != null) {
                    callback.onFailure(sdCardState.getError());
                }
                return;
            }

        } else {
            // The flash card must be exactly CARD_READY, and the reported error comes from the
            // MMCState itself.
            if (flashCardStatus.getFlashCardStatus() != MMCState.CARD_READY) {
                if (callback != null) {
                    callback.onFailure(flashCardStatus.getFlashCardStatus().getError());
                }
                return;
            }
        }
        // Both values are looked up through the inherited status getters and mapped to enums with
        // find.
        final WorkState workState = WorkState.find(getWorkStatus());
        final MediaMode mediaMode = MediaMode.find(getCameraMode());
        // Each of these six photo modes needs the camera to be IDLE, so a shot cannot start while
        // a previous one is still in progress.
        if (MediaMode.SINGLE == mediaMode
                || MediaMode.AEB == mediaMode
                || MediaMode.BURST == mediaMode
                || MediaMode.TIMELAPSE == mediaMode
                || MediaMode.HDR == mediaMode
                || MediaMode.MFNR == mediaMode) {
            if (WorkState.IDLE != workState) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.CAMERA_TAKEN_PHOTO_NOT_ON_IDLE_STATE);
                }
                return;
            }
        } else if (MediaMode.VIDEO == mediaMode) {
            //当视频分辨率为4k， 60fps， h265时不允许拍照
            final VideoEncodeFormat encodeFormat =
                    VideoEncodeFormat.find(CameraXB015Data.instance().getVideoMainEncoding());
            // In VIDEO mode the work state is not checked, so a photo during recording is allowed
            // unless this one combination is set.
            final VideoResolutionAndFps videoResolutionAndFps =
                    CameraXB015Data.instance().getVideoMainResolutionAndFps();
            // All three must match at once; for example 4096x2160 at 60 fps with a different
            // encoder, or 3840x2160 at 60 fps with H265, both pass.
            if (videoResolutionAndFps.resolution == VideoResolution.Resolution_4096x2160
                    && videoResolutionAndFps.fps == VideoFps.FrameRate_60ps
                    && encodeFormat == VideoEncodeFormat.H265) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.CAMERA_TAKEN_PHOTO_NOT_ALLOWED_IN_4KP_60FPS_H265);
                }
                return;
            }

        } else {
            // Any mode outside the six photo modes and VIDEO ends here.
            if (callback != null) {
                callback.onFailure(IxtetoError.CAMERA_TAKEN_PHOTO_NEED_NOT_ON_UNKNOWN_MODE);
            }
            return;
        }
        // Reached only when the storage gate and the mode gate have both passed.
        cameraXt701Service.startTakePhoto(callback);
    }

    /**
     * Same gates and order as startTakePhoto, but the photo-mode list has only SINGLE, AEB, BURST
     * and TIMELAPSE, so HDR or MFNR mode falls to the final branch and fails with
     * CAMERA_TAKEN_PHOTO_NEED_NOT_ON_UNKNOWN_MODE.
     */
    @Override
    public void startTakePhotoWithFocus(CallbackWithNoParam callback) {
        final SDCardState sdCardState = SDCardState.find(getSdCardStatus());
        final int cameraStorageType = CameraXB015Data.instance().getStorageType();
        final FlashCardStatus flashCardStatus = CameraXB015Data.instance().getFlashCardStatus();
        //存储类型为1时使用闪存卡，否则使用SD卡
        final boolean useSDCard0 = cameraStorageType != 1;
        // Same storage rule as startTakePhoto: flash card when the storage type is 1, otherwise an
        // SD card that is ready or low speed.
        if (useSDCard0) {
            if (sdCardState != SDCardState.CARD_READY
                    && sdCardState != SDCardState.LOW_SPEED_CARD) {
                if (callback != null) {
                    callback.onFailure(sdCardState.getError());
                }
                return;
            }

        } else {
            if (flashCardStatus.getFlashCardStatus() != MMCState.CARD_READY) {
                if (callback != null) {
                    callback.onFailure(flashCardStatus.getFlashCardStatus().getError());
                }
                return;
            }
        }
        final WorkState workState = WorkState.find(getWorkStatus());
        final MediaMode mediaMode = MediaMode.find(getCameraMode());
        // These four modes need IDLE; a photo mode outside this list is rejected as an unknown
        // mode.
        if (MediaMode.SINGLE == mediaMode
                || MediaMode.AEB == mediaMode
                || MediaMode.BURST == mediaMode
                || MediaMode.TIMELAPSE == mediaMode) {

            if (WorkState.IDLE != workState) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.CAMERA_TAKEN_PHOTO_NOT_ON_IDLE_STATE);
                }
                return;
            }
        } else if (MediaMode.VIDEO == mediaMode) {
            //当视频分辨率为4k， 60fps， h265时不允许拍照
            final VideoEncodeFormat encodeFormat =
                    VideoEncodeFormat.find(CameraXB015Data.instance().getVideoMainEncoding());
            final VideoResolutionAndFps videoResolutionAndFps =
                    CameraXB015Data.instance().getVideoMainResolutionAndFps();
            // The same single video combination blocks the focus capture in VIDEO mode.
            if (videoResolutionAndFps.resolution == VideoResolution.Resolution_4096x2160
                    && videoResolutionAndFps.fps == VideoFps.FrameRate_60ps
                    && encodeFormat == VideoEncodeFormat.H265) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.CAMERA_TAKEN_PHOTO_NOT_ALLOWED_IN_4KP_60FPS_H265);
                }
                return;
            }

        } else {
            if (callback != null) {
                callback.onFailure(IxtetoError.CAMERA_TAKEN_PHOTO_NEED_NOT_ON_UNKNOWN_MODE);
            }
            return;
        }
        // Reached only after the storage and mode gates pass.
        cameraXt701Service.startTakePhotoWithFocus(callback);
    }

    /**
     * Checks run in a different order from the photo methods: mode, then idle state, then storage.
     * In photo mode with no card inserted, the reported error is
     * CAMERA_START_RECORD_NOT_ON_VIDEO_MODE.
     */
    @Override
    public void startRecordVideo(CallbackWithNoParam callback) {
        final MediaMode mode = MediaMode.find(getCameraMode());
        if (MediaMode.VIDEO != mode) {
            if (callback != null) {
                callback.onFailure(IxtetoError.CAMERA_START_RECORD_NOT_ON_VIDEO_MODE);
            }
            return;
        }
        final WorkState workState = WorkState.find(getWorkStatus());
        // Recording can only start from IDLE, which also refuses a second start while already
        // recording.
        if (WorkState.IDLE != workState) {
            if (callback != null) {
                callback.onFailure(IxtetoError.CAMERA_START_RECORD_NOT_ON_IDLE_STATE);
            }
            return;
        }
        final SDCardState sdCardState = SDCardState.find(getSdCardStatus());
        final int cameraStorageType = CameraXB015Data.instance().getStorageType();

        final FlashCardStatus flashCardStatus = CameraXB015Data.instance().getFlashCardStatus();

        //存储类型为1时使用闪存卡，否则使用SD卡
        final boolean useSDCard0 = cameraStorageType != 1;
        // Same storage rule as the capture methods, applied last here.
        if (useSDCard0) {
            if (sdCardState != SDCardState.CARD_READY
                    && sdCardState != SDCardState.LOW_SPEED_CARD) {
                if (callback != null) {
                    callback.onFailure(sdCardState.getError());
                }
                return;
            }

        } else {
            if (flashCardStatus.getFlashCardStatus() != MMCState.CARD_READY) {
                if (callback != null) {
                    callback.onFailure(flashCardStatus.getFlashCardStatus().getError());
                }
                return;
            }
        }
        cameraXt701Service.startRecordVideo(callback);
    }

    /**
     * Null check only; the cached exposure mode that setShutter and setAntiFlicker read is not
     * changed here.
     */
    @Override
    public void setExposureMode(ExposureMode mode, CallbackWithNoParam callback) {
        if (mode == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setExposureMode(mode, callback);
    }

    /**
     * Each axis has its own inclusive range from the range manager, and one bad axis is enough to
     * fail. If X were limited to 0 to 11, x = 12 would fail even with a valid y.
     */
    @Override
    public void setSpotMeteringArea(int x, int y, CallbackWithNoParam callback) {
        final XT705ParameterRangeManager rangeManager = getParameterRangeManager();
        final RangePair<Integer> spotXRangePair = rangeManager.getSpotMeteringAreaNoX();
        final RangePair<Integer> spotYRangePair = rangeManager.getSpotMeteringAreaNoY();
        if (x < spotXRangePair.getValueFrom()
                || x > spotXRangePair.getValueTo()
                || y < spotYRangePair.getValueFrom()
                || y > spotYRangePair.getValueTo()) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_OUT_OF_RANGE);
            }
            return;
        }

        cameraXt701Service.setSpotMeteringArea(x, y, callback);
    }

    /**
     * Null fails first; after that only LOCK and UNLOCK are sent, and any other constant of the
     * enum fails with CAMERA_SET_AE_LOCK_STATE_WITH_BAD_PARAMS.
     */
    @Override
    public void setAutoExposureLockState(AutoExposureLockState autoExposureLockState,
                                         CallbackWithNoParam callback) {
        if (autoExposureLockState == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        if (AutoExposureLockState.LOCK == autoExposureLockState
                || AutoExposureLockState.UNLOCK == autoExposureLockState) {
            cameraXt701Service.setAutoExposureLockState(autoExposureLockState, callback);
            // Needed so an accepted state does not fall through to the failure below.
            return;
        }
        if (callback != null) {
            callback.onFailure(IxtetoError.CAMERA_SET_AE_LOCK_STATE_WITH_BAD_PARAMS);
        }

    }

    /**
     * Null check only; the compensation value is not range-checked here.
     */
    @Override
    public void setExposure(ExposureCompensation exposure, CallbackWithNoParam callback) {
        if (exposure == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setExposure(exposure, callback);
    }

    /**
     * Null check only; the ISO value is not range-checked here.
     */
    @Override
    public void setISO(CameraISO cameraISO, CallbackWithNoParam callback) {
        if (cameraISO == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setISO(cameraISO, callback);
    }

    /**
     * Four checks in order: null, UNKNOWN, exposure mode, then the supported list. For example, in
     * ShutterPriority a speed missing from the range manager's list fails with
     * COMMAND_PARAMS_ARE_INVALID, while in Auto any speed fails with
     * CAMERA_SET_SHUTTER_NOT_ON_MANUAL_MODE.
     */
    @Override
    public void setShutter(ShutterSpeed shutterSpeed, CallbackWithNoParam callback) {
        if (shutterSpeed == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        if (ShutterSpeed.UNKNOWN == shutterSpeed) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
            }
            return;
        }

        // The exposure mode comes from the cached camera gear value, not a fresh query, so it
        // reflects the last state this data holder received.
        final ExposureMode exposureMode =
                ExposureMode.find(CameraXB015Data.instance().getCameraGear());
        if (exposureMode != ExposureMode.Manual
                && exposureMode != ExposureMode.ShutterPriority) {
            if (callback != null) {
                callback.onFailure(IxtetoError.CAMERA_SET_SHUTTER_NOT_ON_MANUAL_MODE);
            }
            return;
        }
        // Membership uses the list's equality check against the speeds the range manager reports
        // for this camera.
        List<ShutterSpeed> shutterSpeeds = getParameterRangeManager().getCameraShutterSpeed();
        if (!shutterSpeeds.contains(shutterSpeed)) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
            }
            return;
        }
        cameraXt701Service.setShutter(shutterSpeed, callback);
    }

    /**
     * Only CUSTOM white balance is range-checked, inclusively, on its colour temperature; other
     * types are sent with whatever colour temperature they carry. If the range were 2000 to 10000,
     * a CUSTOM value of 1500 would fail with CAMERA_COLOR_TEMPERATURE_RANGE_OUT.
     */
    @Override
    public void setWhiteBalance(WhiteBalance whiteBalance, CallbackWithNoParam callback) {
        if (whiteBalance == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        if (whiteBalance.type == WhiteBalanceType.CUSTOM) {
            final XT705ParameterRangeManager parameterRangeManager =
                    getParameterRangeManager();
            final RangePair<Integer> rangePair =
                    parameterRangeManager.getColorTemperature();
            if (whiteBalance.colorTemperature < rangePair.getValueFrom()
                    || whiteBalance.colorTemperature > rangePair.getValueTo()) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.CAMERA_COLOR_TEMPERATURE_RANGE_OUT);
                }
                return;

            }
        }
        cameraXt701Service.setWhiteBalance(whiteBalance, callback);
    }

    /**
     * Null check only.
     */
    @Override
    public void setColorStyle(ColorStyle colorStyle, CallbackWithNoParam callback) {
        if (colorStyle == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setColorStyle(colorStyle, callback);
    }

    /**
     * Forwarded with no mode or state check.
     */
    @Override
    public void set3DNoiseReductionEnable(boolean enabled, CallbackWithNoParam callback) {
        cameraXt701Service.set3DNoiseReductionEnable(enabled, callback);
    }

    /**
     * Two cached-state rules follow the null check: the exposure mode must be Auto or
     * AperturePriority, failing with COMMON_PARSER_PARAMETER_FAILED otherwise, and in VIDEO mode a
     * frame rate above 100 allows only 60 Hz.
     */
    @Override
    public void setAntiFlicker(AntiFlicker antiFlicker, CallbackWithNoParam callback) {
        if (antiFlicker == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        final ExposureMode exposureMode = ExposureMode.find(CameraXB015Data.instance().getCameraGear());
        //防闪烁
        if (exposureMode != ExposureMode.Auto && exposureMode != ExposureMode.AperturePriority) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
            }
            return;
        }
        // Outside VIDEO mode the frame-rate rule is skipped, so any anti-flicker value passes.
        final MediaMode mediaMode = MediaMode.find(getCameraMode());
        //视频帧率大于100fps时只允许设置60Hz防闪烁
        if (MediaMode.VIDEO == mediaMode) {
            final VideoResolutionAndFps videoResolutionAndFps =
                    CameraXB015Data.instance().getVideoMainResolutionAndFps();
            // A null fps skips the rule. If fps() reported 120, only ANTI_FLICKER_60HZ would be
            // accepted; at exactly 100 any value passes because the comparison is strict.
            if (videoResolutionAndFps.fps != null
                    && videoResolutionAndFps.fps.fps() > 100) {
                if (antiFlicker != AntiFlicker.ANTI_FLICKER_60HZ) {
                    if (callback != null) {
                        callback.onFailure(IxtetoError.CAMERA_ANTI_FLICKER_ONLY_60Hz_FOR_VIDEO_FPS_OVER_100);
                    }
                    return;
                }
            }
        }
        cameraXt701Service.setAntiFlicker(antiFlicker, callback);
    }

    /**
     * Same null-callback guard as the other getters.
     */
    @Override
    public void getAutoExposureLockState(CallbackWithOneParam<AutoExposureLockState> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getAutoExposureLockState(callback);
    }

    @Override
    public void getSpotMeteringArea(CallbackWithOneParam<SpotMeteringArea> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getSpotMeteringArea(callback);
    }

    @Override
    public void getAntiFlicker(CallbackWithOneParam<AntiFlicker> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getAntiFlicker(callback);
    }

    @Override
    public void getWhiteBalance(CallbackWithOneParam<WhiteBalance> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getWhiteBalance(callback);
    }

    @Override
    public void getExposure(CallbackWithOneParam<ExposureCompensation> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getExposure(callback);
    }

    @Override
    public void getShutter(CallbackWithOneParam<ShutterSpeed> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getShutter(callback);
    }

    @Override
    public void getISO(CallbackWithOneParam<CameraISO> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getISO(callback);
    }

    /**
     * No null-callback guard; the callback goes to the service as is.
     */
    @Override
    public void isHistogramStatusEnable(CallbackWithOneParam<Boolean> callback) {
        cameraXt701Service.isHistogramStatusEnable(callback);
    }

    @Override
    public void getColorStyle(CallbackWithOneParam<ColorStyle> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getColorStyle(callback);
    }

    @Override
    public void getExposureMode(CallbackWithOneParam<ExposureMode> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getExposureMode(callback);
    }

    /**
     * Custom is refused because custom values are sent through the three-integer overload below;
     * every other preset type is forwarded.
     */
    @Override
    public void setPhotoStyle(PhotoStyleType photoStyleType, CallbackWithNoParam callback) {
        if (photoStyleType == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        if (PhotoStyleType.Custom == photoStyleType) {
            if (callback != null) {
                callback.onFailure(IxtetoError.CAMERA_SET_CUSTOM_PHOTO_STYLE_NOT_MATCH_METHOD);
            }
            return;
        }
        cameraXt701Service.setPhotoStyle(photoStyleType, callback);
    }

    /**
     * Each value must lie in -3 to 3 inclusive, a fixed range not taken from the range manager.
     * For example (-3, 0, 3) is sent, while a sharpening of 4 fails with
     * COMMAND_PARAMS_ARE_OUT_OF_RANGE.
     */
    @Override
    public void setPhotoStyle(int sharpening, int contrast, int saturation, CallbackWithNoParam callback) {
        if (sharpening < -3
                || sharpening > 3
                || contrast < -3
                || contrast > 3
                || saturation < -3
                || saturation > 3) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_OUT_OF_RANGE);
            }
            return;
        }
        cameraXt701Service.setPhotoStyle(sharpening, contrast, saturation, callback);
    }

    /**
     * Forwarded without checks.
     */
    @Override
    public void setVideoSubtitleEnable(boolean isEnabled, CallbackWithNoParam callback) {
        cameraXt701Service.setVideoSubtitleEnable(isEnabled, callback);
    }

    /**
     * Null check only; which burst counts are allowed is left to the service.
     */
    @Override
    public void setPhotoBurstCount(PhotoBurstCount burstCount, CallbackWithNoParam callback) {
        if (burstCount == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setPhotoBurstCount(burstCount, callback);
    }

    /**
     * Null check only.
     */
    @Override
    public void setPhotoTimelapseInterval(PhotoTimelapseInterval timelapseInterval,
                                          CallbackWithNoParam callback) {
        if (timelapseInterval == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setPhotoTimelapseInterval(timelapseInterval, callback);
    }

    /**
     * Null check only.
     */
    @Override
    public void setPhotoAEBCount(PhotoAEBCount aebCount, CallbackWithNoParam callback) {
        if (aebCount == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setPhotoAEBCount(aebCount, callback);
    }

    /**
     * No null-callback guard, unlike most getters.
     */
    @Override
    public void isSubtitleEnable(CallbackWithOneParam<Boolean> callback) {
        cameraXt701Service.isSubtitleEnable(callback);
    }

    @Override
    public void getPhotoBurstCount(CallbackWithOneParam<PhotoBurstCount> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getPhotoBurstCount(callback);
    }

    @Override
    public void getPhotoTimelapseInterval(CallbackWithOneParam<PhotoTimelapseInterval> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getPhotoTimelapseInterval(callback);
    }

    @Override
    public void getPhotoAEBCount(CallbackWithOneParam<PhotoAEBCount> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getPhotoAEBCount(callback);
    }

    @Override
    public void getPhotoStyle(CallbackWithOneParam<PhotoStyle> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getPhotoStyle(callback);
    }

    /**
     * Null check only; the HDR rule in setHDREnable reads the photo aspect ratio from cached data,
     * not from this call.
     */
    @Override
    public void setAspectRatio(PhotoAspectRatio aspectRatio, CallbackWithNoParam callback) {
        if (aspectRatio == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setAspectRatio(aspectRatio, callback);
    }

    @Override
    public void setPhotoFormat(PhotoFormat photoFormat, CallbackWithNoParam callback) {
        if (photoFormat == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setPhotoFormat(photoFormat, callback);
    }

    /**
     * Same null rule as setPhotoFormat, for the panoramic format.
     */
    @Override
    public void setPanoramicPhotoFormat(PhotoFormat panoramicPhotoFormat,
                                        CallbackWithNoParam callback) {
        if (panoramicPhotoFormat == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setPanoramicPhotoFormat(panoramicPhotoFormat, callback);
    }

    /**
     * The pair must be a combination that ResolutionFpsSupportUtil lists for XT705, otherwise
     * RESOLUTION_OR_FPS_IS_NOT_MATCH. The encoder is not considered, so the 4096x2160, 60 fps,
     * H265 rule used by the capture methods is not applied here.
     */
    @Override
    public void setVideoResolutionAndFrameRate(VideoResolutionAndFps videoResolutionAndFps,
                                               CallbackWithNoParam callback) {
        if (videoResolutionAndFps == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }

        if (!ResolutionFpsSupportUtil.isSupport(CameraProduct.XT705,
                videoResolutionAndFps.resolution, videoResolutionAndFps.fps)) {
            if (callback != null) {
                callback.onFailure(IxtetoError.RESOLUTION_OR_FPS_IS_NOT_MATCH);
            }
            return;
        }
        cameraXt701Service.setVideoResolutionAndFrameRate(videoResolutionAndFps, callback);
    }

    /**
     * Null check only. setVideoEncodeFormat below takes the same enum type but forwards without
     * this check.
     */
    @Override
    public void setVideoEncoder(VideoEncodeFormat videoEncodeFormat,
                                CallbackWithNoParam callback) {
        if (videoEncodeFormat == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setVideoEncoder(videoEncodeFormat, callback);
    }

    @Override
    public void getVideoEncoderConfiguration(
            CallbackWithOneParam<VideoEncoderConfiguration> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getVideoEncoderConfiguration(callback);
    }

    /**
     * No null check on the rotation, unlike most setters.
     */
    @Override
    public void setVideoRotation(VideoRotation videoRotation,
                                 CallbackWithNoParam callback) {
        cameraXt701Service.setVideoRotation(videoRotation, callback);
    }

    /**
     * The parameter is the result callback despite its name; null returns early like the other
     * getters.
     */
    @Override
    public void getVideoRotation(CallbackWithOneParam<VideoRotation> videoRotation) {
        if (videoRotation == null) {
            return;
        }
        cameraXt701Service.getVideoRotation(videoRotation);
    }

    /**
     * Forwarded without a null check.
     */
    @Override
    public void setShutterMode(ShutterMode mode, CallbackWithNoParam callback) {
        cameraXt701Service.setShutterMode(mode, callback);
    }

    @Override
    public void getShutterMode(CallbackWithOneParam<ShutterMode> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getShutterMode(callback);
    }

    /**
     * The focus-assist setters and getters below forward without checks.
     */
    @Override
    public void setAFAssistFocusEnable(boolean isEnable, CallbackWithNoParam callback) {
        cameraXt701Service.setAFAssistFocusEnable(isEnable, callback);
    }

    @Override
    public void getAFAssistFocusEnable(CallbackWithOneParam<Boolean> callback) {
        cameraXt701Service.getAFAssistFocusEnable(callback);
    }

    @Override
    public void setMFAssistFocusEnable(boolean isEnable, CallbackWithNoParam callback) {
        cameraXt701Service.setMFAssistFocusEnable(isEnable, callback);
    }

    @Override
    public void getMFAssistFocusEnable(CallbackWithOneParam<Boolean> callback) {
        cameraXt701Service.getMFAssistFocusEnable(callback);
    }

    /**
     * PIV mode calls forward without checks.
     */
    @Override
    public void setPIVMode(PIVMode mode, CallbackWithNoParam callback) {
        cameraXt701Service.setPIVMode(mode, callback);
    }

    @Override
    public void getPIVMode(CallbackWithOneParam<PIVMode> callback) {
        cameraXt701Service.getPIVMode(callback);
    }

    /**
     * Forwarded without a null check on the interval.
     */
    @Override
    public void setAutoPIVTimelapseInterval(VideoSnapshotTimelapseInterval second, CallbackWithNoParam callback) {
        cameraXt701Service.setAutoPIVTimelapseInterval(second, callback);
    }

    /**
     * The resulting MediaMode is reported by the service.
     */
    @Override
    public void switchToPreviousPhotoMode(CallbackWithOneParam<MediaMode> callback) {
        cameraXt701Service.switchToPreviousPhotoMode(callback);
    }

    @Override
    public void setTrackingModeEnable(boolean isEnable, CallbackWithNoParam callback) {
        cameraXt701Service.setTrackingModeEnable(isEnable, callback);
    }

    /**
     * The coordinates are not checked against any range, unlike setSpotMeteringArea.
     */
    @Override
    public void getSkylinePositionData(int x, int y, CallbackWithOneParam<SkylinePositionData> callback) {
        cameraXt701Service.getSkylinePositionData(x, y, callback);
    }

    /**
     * Unlike setVideoEncoder, a null format is not rejected here.
     */
    @Override
    public void setVideoEncodeFormat(VideoEncodeFormat format, CallbackWithNoParam callback) {
        cameraXt701Service.setVideoEncodeFormat(format, callback);
    }

    @Override
    public void getVideoEncodeFormat(CallbackWithOneParam<VideoEncodeFormat> callback) {
        cameraXt701Service.getVideoEncodeFormat(callback);
    }

    /**
     * Save location calls forward without checks.
     */
    @Override
    public void setAlbumSaveLocation(SaveLocation saveLocation, CallbackWithNoParam callback) {
        cameraXt701Service.setAlbumSaveLocation(saveLocation, callback);
    }

    @Override
    public void getAlbumLocation(CallbackWithOneParam<SaveLocation> callback) {
        cameraXt701Service.getAlbumLocation(callback);
    }

    @Override
    public void getFMCStatus(CallbackWithOneParam<FlashCardStatus> callback) {
        cameraXt701Service.getFMCStatus(callback);
    }

    /**
     * Forwarded with no work-state or storage-type check.
     */
    @Override
    public void formatFlashMemoryCard(CallbackWithNoParam callback) {
        cameraXt701Service.formatFlashMemoryCard(callback);
    }

    /**
     * The checks ignore isHDR, so disabling HDR is gated the same way as enabling it. First the
     * 4096x2160, 60 fps, H265 combination is refused, then single-shot 16:9 HDR is allowed,
     * otherwise the video resolution and frame rate must be on the allowed list below.
     */
    @Override
    public void setHDREnable(boolean isHDR, CallbackWithNoParam callback) {
        final VideoEncodeFormat encodeFormat =
                VideoEncodeFormat.find(CameraXB015Data.instance().getVideoMainEncoding());

        //当视频分辨率为4k， 60fps， h265时不允许拍照
        VideoResolutionAndFps videoResolutionAndFps =
                CameraXB015Data.instance().getVideoMainResolutionAndFps();
        // This check runs before the media mode is read, so it applies in photo modes too.
        if (videoResolutionAndFps.resolution == VideoResolution.Resolution_4096x2160
                && videoResolutionAndFps.fps == VideoFps.FrameRate_60ps
                && encodeFormat == VideoEncodeFormat.H265) {
            if (callback != null) {
                callback.onFailure(IxtetoError.CAMERA_TAKEN_PHOTO_NOT_ALLOWED_IN_4KP_60FPS_H265);
            }
            return;
        }

        //单拍模式且照片比例为16:9(HDR)时允许开启HDR，否则按视频分辨率和帧率判断
        PhotoAspectRatio photoAspectRatio =
                PhotoAspectRatio.find(CameraXB015Data.instance().getPicResolution());
        // Only SINGLE with Aspect_16_9_HDR bypasses the video list; other photo modes are still
        // judged by the video settings.
        MediaMode mediaMode = MediaMode.find(getCameraMode());
        // The empty branches mean allowed. Since && binds tighter than ||, each resolution and
        // frame-rate pair below is one allowed combination: 3840x2160, 2720x1528 or 1920x1080 at
        // 60, 50, 48, 30, 25 or 24 fps, and 1280x720 only at 120 fps. For example 1920x1080 at 30
        // fps passes, while 1280x720 at 60 fps fails.
        if (MediaMode.SINGLE == mediaMode
                && photoAspectRatio == PhotoAspectRatio.Aspect_16_9_HDR) {
        } else if (videoResolutionAndFps.resolution == VideoResolution.Resolution_3840x2160
                && videoResolutionAndFps.fps == VideoFps.FrameRate_60ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_3840x2160
                && videoResolutionAndFps.fps == VideoFps.FrameRate_50ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_3840x2160
                && videoResolutionAndFps.fps == VideoFps.FrameRate_48ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_3840x2160
                && videoResolutionAndFps.fps == VideoFps.FrameRate_30ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_3840x2160
                && videoResolutionAndFps.fps == VideoFps.FrameRate_25ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_3840x2160
                && videoResolutionAndFps.fps == VideoFps.FrameRate_24ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_2720x1528
                && videoResolutionAndFps.fps == VideoFps.FrameRate_60ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_2720x1528
                && videoResolutionAndFps.fps == VideoFps.FrameRate_50ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_2720x1528
                && videoResolutionAndFps.fps == VideoFps.FrameRate_48ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_2720x1528
                && videoResolutionAndFps.fps == VideoFps.FrameRate_30ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_2720x1528
                && videoResolutionAndFps.fps == VideoFps.FrameRate_25ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_2720x1528
                && videoResolutionAndFps.fps == VideoFps.FrameRate_24ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_1920x1080
                && videoResolutionAndFps.fps == VideoFps.FrameRate_60ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_1920x1080
                && videoResolutionAndFps.fps == VideoFps.FrameRate_50ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_1920x1080
                && videoResolutionAndFps.fps == VideoFps.FrameRate_48ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_1920x1080
                && videoResolutionAndFps.fps == VideoFps.FrameRate_30ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_1920x1080
                && videoResolutionAndFps.fps == VideoFps.FrameRate_25ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_1920x1080
                && videoResolutionAndFps.fps == VideoFps.FrameRate_24ps
                || videoResolutionAndFps.resolution == VideoResolution.Resolution_1280x720
                && videoResolutionAndFps.fps == VideoFps.FrameRate_120ps) {

        } else {
            // Reached when neither the single-shot HDR case nor any listed combination matches.
            if (callback != null) {
                callback.onFailure(IxtetoError.CAMERA_THE_RESOLUTION_OR_FRAME_IS_NOT_SUPPORT);
            }
            return;
        }
        // Reached only after both HDR checks pass.
        cameraXt701Service.setHDREnable(isHDR, callback);
    }

    /**
     * The HDR getter and the defog calls below forward without checks; the defog strength has no
     * range check here.
     */
    @Override
    public void getHDREnable(CallbackWithOneParam<Boolean> callback) {
        cameraXt701Service.getHDREnable(callback);
    }

    @Override
    public void setDeFogEnable(boolean enable, CallbackWithNoParam callback) {
        cameraXt701Service.setDeFogEnable(enable, callback);
    }

    @Override
    public void setDeFogStrength(int strength, CallbackWithNoParam callback) {
        cameraXt701Service.setDeFogStrength(strength, callback);
    }

    @Override
    public void getDeFogParams(CallbackWithOneParam<DeFogParam> callback) {
        cameraXt701Service.getDeFogParams(callback);
    }

    /**
     * ROI enable, strength and area forward directly; the ROI status flag that
     * setPhotoAutoFocusMeter reads is not changed here.
     */
    @Override
    public void setImageRoiEnable(boolean enable, CallbackWithNoParam callback) {
        cameraXt701Service.setImageRoiEnable(enable, callback);
    }

    @Override
    public void setImageRoiStrength(int strength, CallbackWithNoParam callback) {
        cameraXt701Service.setImageRoiStrength(strength, callback);
    }

    /**
     * The same call setPhotoAutoFocusMeter makes, but here the caller's callback receives the
     * result.
     */
    @Override
    public void setImageRoiArea(int x, int y, CallbackWithNoParam callback) {
        cameraXt701Service.setImageRoiArea(x, y, callback);
    }

    @Override
    public void getImageRoiParams(CallbackWithOneParam<ImageRoiParam> callback) {
        cameraXt701Service.getImageRoiParams(callback);
    }

    /**
     * Coordinates are sent without a range check.
     */
    @Override
    public void setFocusMFSpotArea(int x, int y, CallbackWithNoParam callback) {
        cameraXt701Service.setFocusMFSpotArea(x, y, callback);
    }

    @Override
    public void getFocusMFSpotArea(CallbackWithOneParam<SpotMeteringArea> callback) {
        cameraXt701Service.getFocusMFSpotArea(callback);
    }

    /**
     * Null check only.
     */
    @Override
    public void setVideoFormat(VideoFormat videoFormat, CallbackWithNoParam callback) {
        if (videoFormat == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setVideoFormat(videoFormat, callback);
    }

    /**
     * Null check only.
     */
    @Override
    public void setVideoStandard(VideoStandard videoStandard, CallbackWithNoParam callback) {
        if (videoStandard == null) {
            if (callback != null) {
                callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_NULL);
            }
            return;
        }
        cameraXt701Service.setVideoStandard(videoStandard, callback);
    }

    /**
     * Same null-callback guard as the other getters.
     */
    @Override
    public void getVideoSum(CallbackWithOneParam<VideoSum> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getVideoSum(callback);
    }

    @Override
    public void getLeftPhotoSum(CallbackWithOneParam<Integer> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getLeftPhotoSum(callback);
    }

    @Override
    public void getCurrentRecordTime(CallbackWithOneParam<Integer> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getCurrentRecordTime(callback);
    }

    @Override
    public void getStateInfo(CallbackWithOneParam<BaseStateInfo> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getStateInfo(callback);
    }

    @Override
    public void getVideoResolutionAndFrameRate(CallbackWithOneParam<VideoResolutionAndFps> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getVideoResolutionAndFrameRate(callback);
    }

    @Override
    public void getAspectRatio(CallbackWithOneParam<PhotoAspectRatio> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getAspectRatio(callback);
    }

    @Override
    public void getVideoFormat(CallbackWithOneParam<VideoFormat> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getVideoFormat(callback);
    }

    @Override
    public void getVideoStandard(CallbackWithOneParam<VideoStandard> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getVideoStandard(callback);
    }

    @Override
    public void getPhotoFormat(CallbackWithOneParam<PhotoFormat> callback) {
        if (callback == null) {
            return;
        }
        cameraXt701Service.getPhotoFormat(callback);
    }

    /**
     * Each listener setter below forwards its listener unchanged.
     */
    @Override
    public void setFlashMemoryCardStateListener(CallbackWithOneParam<MMCState> listener) {
        cameraXt701Service.setFlashMemoryCardStateListener(listener);
    }

    @Override
    public void setPhotoExposureListener(CallbackWithOneParam<Boolean> listener) {
        cameraXt701Service.setPhotoExposureListener(listener);
    }

    @Override
    public void setAFCenterListener(CallbackWithOneParam<Boolean> listener) {
        cameraXt701Service.setAFCenterListener(listener);
    }

    @Override
    public void setMotionDelayShotListener(CallbackWithOneParam<MotionDelayShot> listener) {
        cameraXt701Service.setMotionDelayShotListener(listener);
    }

    @Override
    public void setSettingChangedListener(CallbackWithOneParam<SettingEvent> listener) {
        cameraXt701Service.setSettingChangedListener(listener);
    }

    @Override
    public void setInfoListener(CallbackWithOneParam<XT705CameraInfo> listener) {
        cameraXt701Service.setInfoListener(listener);
    }

    /**
     * The motion delay shot interval and duration are forwarded without range checks.
     */
    @Override
    public void setMotionDelayShotInterval(int interval, CallbackWithNoParam callback) {
        cameraXt701Service.setMotionDelayShotInterval(interval, callback);
    }

    @Override
    public void getMotionDelayShotInterval(CallbackWithOneParam<Integer> callback) {
        cameraXt701Service.getMotionDelayShotInterval(callback);
    }

    @Override
    public void setMotionDelayShotDuration(int duration, CallbackWithNoParam callback) {
        cameraXt701Service.setMotionDelayShotDuration(duration, callback);
    }

    @Override
    public void getMotionDelayShotDuration(CallbackWithOneParam<Integer> callback) {
        cameraXt701Service.getMotionDelayShotDuration(callback);
    }

    /**
     * Forwarded without a null check on the format.
     */
    @Override
    public void setMotionDelayShotKeepPhoto(RawFormat format, CallbackWithNoParam callback) {
        cameraXt701Service.setMotionDelayShotKeepPhoto(format, callback);
    }

    @Override
    public void getMotionDelayShotKeepPhoto(CallbackWithOneParam<MotionPhotoInfo> callback) {
        cameraXt701Service.getMotionDelayShotKeepPhoto(callback);
    }

    /**
     * Forwarded without a null check.
     */
    @Override
    public void setISOMode(ISOMode isoMode, CallbackWithNoParam callback) {
        cameraXt701Service.setISOMode(isoMode, callback);
    }

    @Override
    public void getISOMode(CallbackWithOneParam<ISOMode> callback) {
        cameraXt701Service.getISOMode(callback);
    }

    /**
     * The value is not range-checked here.
     */
    @Override
    public void setSuperNightSetting(int value, CallbackWithNoParam callback) {
        cameraXt701Service.setSuperNightSetting(value, callback);
    }

    /**
     * Empty body, so calling it on this proxy does not reach the wrapped service.
     */
    @Override
    public void connect() {

    }

    /**
     * Empty body as well; the wrapped service is not told to disconnect.
     */
    @Override
    public void disconnect() {

    }

    /**
     * Returns null rather than delegating, so callers get no Rx wrapper from this proxy.
     */
    @Override
    public RxIxtetoXT705 toRx() {
        return null;
    }

    /**
     * Fetched from the wrapped service on every call, so the zoom, spot metering, shutter and
     * white balance checks always use the ranges the service currently reports.
     */
    @Override
    public XT705ParameterRangeManager getParameterRangeManager() {
        return cameraXt701Service.getParameterRangeManager();
    }
}
