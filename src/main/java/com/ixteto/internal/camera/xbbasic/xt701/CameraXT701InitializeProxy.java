/*
 * Routes XT701 camera calls to a camera service created for a given service version, and guards
 * each command with a readiness check. Listener setters save each callback in the shared listener
 * manager under a string key, then pass it on if the service exists. initListener reads the same
 * keys back, so listeners registered before buildConnection reach the service later. Command
 * methods call checkStateEnable first, which reports the first failed precondition to the caller's
 * callback. Several setters also reject UNKNOWN enum values with COMMAND_PARAMS_ARE_INVALID.
 * Otherwise the call goes to xt701Service with the caller's callback unchanged.
 */
package com.ixteto.internal.camera.xbbasic.xt701;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.CallbackWithTwoParams;
import com.ixteto.common.FailedCallback;
import com.ixteto.common.camera.XT701.XT701CameraInfo;
import com.ixteto.common.camera.XT701.XT701ParameterRangeManager;
import com.ixteto.common.camera.base.BaseStateInfo;
import com.ixteto.common.camera.base.MMCState;
import com.ixteto.common.camera.base.MediaMode;
import com.ixteto.common.camera.base.MotionDelayShot;
import com.ixteto.common.camera.base.MotionPhotoInfo;
import com.ixteto.common.camera.base.PhotoFormat;
import com.ixteto.common.camera.base.RawFormat;
import com.ixteto.common.camera.base.SettingEvent;
import com.ixteto.common.camera.media.AntiFlicker;
import com.ixteto.common.camera.media.AutoExposureLockState;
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
import com.ixteto.common.camera.media.VideoResolutionAndFps;
import com.ixteto.common.camera.media.VideoRotation;
import com.ixteto.common.camera.media.VideoSnapshotTimelapseInterval;
import com.ixteto.common.camera.media.VideoStandard;
import com.ixteto.common.camera.media.VideoSum;
import com.ixteto.common.camera.media.WhiteBalance;
import com.ixteto.common.camera.media.WhiteBalanceType;
import com.ixteto.common.camera.xb015.PIVMode;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.internal.IxtetoListenerManager;
import com.ixteto.internal.IxtetoModuleService;
import com.ixteto.internal.IxtetoServiceVersion;
import com.ixteto.internal.camera.BaseCameraInitializeProxy;
import com.ixteto.internal.camera.CameraFactory;
import com.ixteto.sdk.camera.rx.RxIxtetoXT701;

import java.util.List;

public class CameraXT701InitializeProxy extends BaseCameraInitializeProxy implements CameraXT701Service4Initialize {
    /**
     * Assigned only in buildConnection and null before that, which is why the listener setters and
     * initListener test it before use. Command methods use it without a null test of their own
     * once checkStateEnable passes.
     */
    protected CameraXT701Service xt701Service;
    /**
     * Rx wrapper around this proxy, created on the first toRx call and returned on every later
     * call.
     */
    protected RxIxtetoXT701 rxIxtetoXT701;

    /**
     * super() runs before the assignment, so the base constructor cannot see this listener
     * manager. All keys that this class writes and reads live in this one shared store.
     */
    public CameraXT701InitializeProxy(IxtetoListenerManager listenerManager) {
        super();
        this.listenerManager = listenerManager;
    }

    /**
     * Creates the version-specific service through CameraFactory and gives it the inherited
     * stateManager, the same object that checkError later queries. The service is stored both here
     * and in the inherited cameraService field, so base-class code and this class's forwarding
     * methods act on one instance.
     */
    @Override
    protected IxtetoModuleService buildConnection(IxtetoServiceVersion serviceVersion) {
        xt701Service = CameraFactory.createXT701(serviceVersion);
        xt701Service.init(stateManager);
        cameraService = xt701Service;
        return xt701Service;
    }

    @Override
    protected void initListener() {
        // The base listeners are attached first, then the XT701-specific ones are replayed from
        // the listener manager.
        super.initListener();
        // With no service yet, nothing is replayed. The callbacks stay in the manager until a
        // later call finds a service.
        if (xt701Service != null) {
            // The key must match the string used in setAutoFocusStateListener. instanceof checks
            // only the raw callback interface, because generic type arguments are erased at
            // runtime. The cast therefore relies on the stored object having been put in through
            // the matching setter.
            Object autoFocusStateListener = listenerManager.get("CameraAutoFocusListener");
            if (autoFocusStateListener instanceof CallbackWithTwoParams) {
                xt701Service.setAutoFocusStateListener((CallbackWithTwoParams<LensFocusStatus, List<SpotMeteringArea>>) autoFocusStateListener);
            }

            Object dataMonitorListener = listenerManager.get("CameraHistogramListener");
            // A null entry, from a missing key or from a setter called with null, fails
            // instanceof, so nothing is pushed to the service for it.
            if (dataMonitorListener instanceof CallbackWithOneParam) {
                xt701Service.setHistogramListener((CallbackWithOneParam<int[]>) dataMonitorListener);
            }

            Object infoListener = listenerManager.get("CameraMediaInfoListener");
            if (infoListener instanceof CallbackWithOneParam) {
                xt701Service.setInfoListener((CallbackWithOneParam<XT701CameraInfo>) infoListener);
            }

            // Each lookup here pairs with a put in one of the public setters below. A key changed
            // on one side only stops that listener from being replayed.
            Object mmcStateCallback = listenerManager.get("FlashMemoryCardStateListener");
            if (mmcStateCallback instanceof CallbackWithOneParam) {
                xt701Service.setFlashMemoryCardStateListener((CallbackWithOneParam<MMCState>) mmcStateCallback);
            }

            // These four keys are spelled after setter names, not in the "Camera...Listener" form.
            // The matching put calls use identical strings, so a rename has to change both places.
            Object mSettingChangedCallback = listenerManager.get("setSettingChangedListener");
            if (mSettingChangedCallback instanceof CallbackWithOneParam) {
                xt701Service.setSettingChangedListener((CallbackWithOneParam<SettingEvent>) mSettingChangedCallback);
            }
            Object mAfCenterCallback = listenerManager.get("setAFCenterListener");
            if (mAfCenterCallback instanceof CallbackWithOneParam) {
                xt701Service.setAFCenterListener((CallbackWithOneParam<Boolean>) mAfCenterCallback);
            }
            // The motion delay shot listener is replayed the same way as the ones above. It
            // reaches the service only if a MotionDelayShot callback was stored through
            // setMotionDelayShotListener.
            Object delayShotCallback = listenerManager.get("setMotionDelayShotListener");
            if (delayShotCallback instanceof CallbackWithOneParam) {
                xt701Service.setMotionDelayShotListener((CallbackWithOneParam<MotionDelayShot>) delayShotCallback);
            }
            Object photoExposureCallback = listenerManager.get("setPhotoExposureListener");
            if (photoExposureCallback instanceof CallbackWithOneParam) {
                xt701Service.setPhotoExposureListener((CallbackWithOneParam<Boolean>) photoExposureCallback);
            }
        }
    }

    /**
     * Returns true only when checkError finds no problem. On failure it calls onFailure once with
     * that error, and callers then skip the service call, so a failed check ends the command here.
     * With a null callback the failure is not reported anywhere, but false is still returned.
     */
    @Override
    protected boolean checkStateEnable(FailedCallback callback) {
        IxtetoError ixtetoError = checkError();
        if (ixtetoError != null && callback != null) {
            callback.onFailure(ixtetoError);
        }
        return ixtetoError == null;
    }

    /**
     * The checks run in a fixed order and the first failure wins. For example, if the product is
     * connected but the camera is not, the result is SDK_HAS_NOT_CONNECT_TO_CAMERA. If the module
     * is uninitialized and also disconnected, only SDK_MODULE_SERVICE_HAS_NOT_BEEN_INITIALIZED is
     * reported.
     */
    private IxtetoError checkError() {
        // A null stateManager is treated as uninitialized, so the later checks can call
        // stateManager without a null test.
        if (!hasInit || stateManager == null) {
            return IxtetoError.SDK_MODULE_SERVICE_HAS_NOT_BEEN_INITIALIZED;
        }
        // This check runs before any connection check, so a failed validation is reported even
        // when the product and camera are connected.
        if (!stateManager.isSdkValidate()) {
            return IxtetoError.SDK_AUTHOR_NEED_MORE_THAN_DISABLE;
        }
        if (!stateManager.isProductConnected()) {
            return IxtetoError.SDK_HAS_NOT_CONNECT_TO_AIRCRAFT;
        }
        if (!stateManager.isCameraConnected()) {
            return IxtetoError.SDK_HAS_NOT_CONNECT_TO_CAMERA;
        }
        return null;
    }

    /**
     * The callback is stored before the service is tested. A listener set while no service exists
     * therefore reaches it only when initListener replays it. Passing null stores null, and replay
     * then skips it.
     */
    @Override
    public void setAutoFocusStateListener(CallbackWithTwoParams<LensFocusStatus, List<SpotMeteringArea>> callback) {
        listenerManager.put("CameraAutoFocusListener", callback);
        if (xt701Service != null) {
            xt701Service.setAutoFocusStateListener(callback);
        }
    }

    /**
     * Same store-then-forward pattern as the other listener setters. The key must stay identical
     * to the one read in initListener.
     */
    @Override
    public void setHistogramListener(CallbackWithOneParam<int[]> callback) {
        listenerManager.put("CameraHistogramListener", callback);
        if (xt701Service != null) {
            xt701Service.setHistogramListener(callback);
        }
    }

    /**
     * Stored under "FlashMemoryCardStateListener", the key initListener reads for the MMCState
     * callback.
     */
    @Override
    public void setFlashMemoryCardStateListener(CallbackWithOneParam<MMCState> callback) {
        listenerManager.put("FlashMemoryCardStateListener", callback);
        if (xt701Service != null) {
            xt701Service.setFlashMemoryCardStateListener(callback);
        }
    }

    /**
     * The key is the setter's own name, matching the lookup in initListener.
     */
    @Override
    public void setPhotoExposureListener(CallbackWithOneParam<Boolean> listener) {
        listenerManager.put("setPhotoExposureListener", listener);
        if (xt701Service != null) {
            xt701Service.setPhotoExposureListener(listener);
        }
    }

    @Override
    public void setAFCenterListener(CallbackWithOneParam<Boolean> listener) {
        listenerManager.put("setAFCenterListener", listener);
        if (xt701Service != null) {
            xt701Service.setAFCenterListener(listener);
        }
    }

    /**
     * Stores the MotionDelayShot callback before handing it to any existing service. This is the
     * listener counterpart of the motion delay shot commands near the end of this class.
     */
    @Override
    public void setMotionDelayShotListener(CallbackWithOneParam<MotionDelayShot> listener) {
        listenerManager.put("setMotionDelayShotListener", listener);
        if (xt701Service != null) {
            xt701Service.setMotionDelayShotListener(listener);
        }
    }

    @Override
    public void setSettingChangedListener(CallbackWithOneParam<SettingEvent> listener) {
        listenerManager.put("setSettingChangedListener", listener);
        if (xt701Service != null) {
            xt701Service.setSettingChangedListener(listener);
        }
    }

    /**
     * Stored under "CameraMediaInfoListener", which is not this method's name. initListener reads
     * that same key.
     */
    @Override
    public void setInfoListener(CallbackWithOneParam<XT701CameraInfo> infoListener) {
        listenerManager.put("CameraMediaInfoListener", infoListener);
        if (xt701Service != null) {
            xt701Service.setInfoListener(infoListener);
        }
    }

    /**
     * Readiness is checked before the argument. If both are bad, the caller gets the readiness
     * error, not COMMAND_PARAMS_ARE_INVALID. Only the UNKNOWN constant is rejected: a null
     * focusMode is not equal to it and goes to the service unchanged.
     */
    @Override
    public void setFocusMode(LensFocusMode focusMode, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            if (LensFocusMode.UNKNOWN == focusMode) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
                }
                return;
            }
            xt701Service.setFocusMode(focusMode, callback);
        }

    }

    /**
     * Nothing is cached here; each call asks the service, and the value arrives through the
     * callback.
     */
    @Override
    public void getFocusMode(CallbackWithOneParam<LensFocusMode> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getFocusMode(callback);
        }

    }

    @Override
    public void getFocusAFSpotArea(CallbackWithOneParam<SpotMeteringArea> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getFocusAFSpotArea(callback);
        }
    }

    @Override
    public void getFocusDistance(CallbackWithOneParam<Integer> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getFocusDistance(callback);
        }

    }

    @Override
    public void getDigitalZoomScale(CallbackWithOneParam<Integer> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getDigitalZoomScale(callback);
        }

    }

    /**
     * The scale is not range-checked at this layer and goes to the service as given.
     */
    @Override
    public void setDigitalZoomScale(int scale, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setDigitalZoomScale(scale, callback);
        }

    }

    /**
     * The password goes to the service as given; no empty or length check happens here.
     */
    @Override
    public void startEncryption(String password, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.startEncryption(password, callback);
        }
    }

    /**
     * The Integer result comes from the service through the callback. This layer does not
     * interpret it.
     */
    @Override
    public void startDecryption(String password, CallbackWithOneParam<Integer> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.startDecryption(password, callback);
        }
    }

    /**
     * The coordinates are not interpreted or bounded here; the service receives the raw x and y.
     */
    @Override
    public void setPhotoAutoFocusMeter(int x, int y, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setPhotoAutoFocusMeter(x, y, callback);
        }
    }

    @Override
    public void setFocusDistance(int distance, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setFocusDistance(distance, callback);
        }

    }

    /**
     * Only the readiness check runs before the service starts the capture.
     */
    @Override
    public void startTakePhotoWithFocus(CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.startTakePhotoWithFocus(callback);
        }
    }

    /**
     * Rejects ExposureMode.UNKNOWN after the readiness check, following the same order as
     * setFocusMode.
     */
    @Override
    public void setExposureMode(ExposureMode exposureMode, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            if (ExposureMode.UNKNOWN == exposureMode) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
                }
                return;
            }
            xt701Service.setExposureMode(exposureMode, callback);
        }
    }

    @Override
    public void setSpotMeteringArea(int x, int y, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setSpotMeteringArea(x, y, callback);
        }
    }

    /**
     * The UNKNOWN lock state is refused before it reaches the service. Any other value, including
     * null, is forwarded.
     */
    @Override
    public void setAutoExposureLockState(AutoExposureLockState autoExposureLockState, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            if (AutoExposureLockState.UNKNOWN == autoExposureLockState) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
                }
                return;
            }
            xt701Service.setAutoExposureLockState(autoExposureLockState, callback);
        }
    }

    /**
     * Same UNKNOWN screening for the exposure compensation value.
     */
    @Override
    public void setExposure(ExposureCompensation exposureCompensation, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            if (ExposureCompensation.UNKNOWN == exposureCompensation) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
                }
                return;
            }
            xt701Service.setExposure(exposureCompensation, callback);
        }
    }

    /**
     * Rejects CameraISO.UNKNOWN; every other ISO value is passed through.
     */
    @Override
    public void setISO(CameraISO cameraISO, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            if (CameraISO.UNKNOWN == cameraISO) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
                }
                return;
            }
            xt701Service.setISO(cameraISO, callback);
        }
    }

    /**
     * Unlike setISO, this method has no UNKNOWN screening, so any ShutterSpeed value reaches the
     * service.
     */
    @Override
    public void setShutter(ShutterSpeed shutterSpeed, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setShutter(shutterSpeed, callback);
        }
    }

    /**
     * Only the type field is screened, and other WhiteBalance fields go through unchecked. The
     * type is read after the readiness check passes, so the argument must be non-null from that
     * point.
     */
    @Override
    public void setWhiteBalance(WhiteBalance whiteBalance, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            if (WhiteBalanceType.UNKNOWN == whiteBalance.type) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
                }
                return;
            }
            xt701Service.setWhiteBalance(whiteBalance, callback);
        }

    }

    /**
     * The UNKNOWN colour style is refused with COMMAND_PARAMS_ARE_INVALID.
     */
    @Override
    public void setColorStyle(ColorStyle colorStyle, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            if (ColorStyle.UNKNOWN == colorStyle) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
                }
                return;
            }
            xt701Service.setColorStyle(colorStyle, callback);
        }
    }

    /**
     * Boolean toggles like this one need no argument screening, only readiness.
     */
    @Override
    public void set3DNoiseReductionEnable(boolean enable, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.set3DNoiseReductionEnable(enable, callback);
        }
    }

    /**
     * Refuses AntiFlicker.UNKNOWN; other values are passed on.
     */
    @Override
    public void setAntiFlicker(AntiFlicker antiFlicker, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            if (AntiFlicker.UNKNOWN == antiFlicker) {
                if (callback != null) {
                    callback.onFailure(IxtetoError.COMMAND_PARAMS_ARE_INVALID);
                }
                return;
            }
            xt701Service.setAntiFlicker(antiFlicker, callback);
        }
    }

    /**
     * The getters from here on share one shape: a readiness check, then a service query whose
     * result arrives through the caller's callback.
     */
    @Override
    public void getAutoExposureLockState(CallbackWithOneParam<AutoExposureLockState> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getAutoExposureLockState(callback);
        }

    }

    @Override
    public void getSpotMeteringArea(CallbackWithOneParam<SpotMeteringArea> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getSpotMeteringArea(callback);
        }
    }

    @Override
    public void getAntiFlicker(CallbackWithOneParam<AntiFlicker> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getAntiFlicker(callback);
        }

    }

    @Override
    public void getWhiteBalance(CallbackWithOneParam<WhiteBalance> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getWhiteBalance(callback);
        }

    }

    @Override
    public void getExposure(CallbackWithOneParam<ExposureCompensation> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getExposure(callback);
        }

    }

    @Override
    public void getShutter(CallbackWithOneParam<ShutterSpeed> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getShutter(callback);
        }
    }

    @Override
    public void getISO(CallbackWithOneParam<CameraISO> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getISO(callback);
        }
    }

    /**
     * The Boolean answer comes from the service. No histogram state is kept in this proxy.
     */
    @Override
    public void isHistogramStatusEnable(CallbackWithOneParam<Boolean> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.isHistogramStatusEnable(callback);
        }

    }

    @Override
    public void getColorStyle(CallbackWithOneParam<ColorStyle> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getColorStyle(callback);
        }

    }

    @Override
    public void getExposureMode(CallbackWithOneParam<ExposureMode> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getExposureMode(callback);
        }

    }

    /**
     * This overload selects a preset style by enum and does no UNKNOWN screening.
     */
    @Override
    public void setPhotoStyle(PhotoStyleType photoStyle, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setPhotoStyle(photoStyle, callback);
        }
    }

    /**
     * This overload passes three separate int values for colour, sharpness and contrast. None is
     * range-checked here.
     */
    @Override
    public void setPhotoStyle(int color, int sharp, int contrast, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setPhotoStyle(color, sharp, contrast, callback);
        }
    }

    @Override
    public void setVideoSubtitleEnable(boolean open, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setVideoSubtitleEnable(open, callback);
        }

    }

    /**
     * The burst count is forwarded without the UNKNOWN check that the exposure setters apply.
     */
    @Override
    public void setPhotoBurstCount(PhotoBurstCount count, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setPhotoBurstCount(count, callback);
        }
    }

    /**
     * The interval goes to the service unchanged after readiness passes.
     */
    @Override
    public void setPhotoTimelapseInterval(PhotoTimelapseInterval interval, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setPhotoTimelapseInterval(interval, callback);
        }
    }

    /**
     * Same pass-through as the burst count setter, with no value screening.
     */
    @Override
    public void setPhotoAEBCount(PhotoAEBCount count, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setPhotoAEBCount(count, callback);
        }
    }

    @Override
    public void isSubtitleEnable(CallbackWithOneParam<Boolean> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.isSubtitleEnable(callback);
        }

    }

    @Override
    public void getPhotoBurstCount(CallbackWithOneParam<PhotoBurstCount> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getPhotoBurstCount(callback);
        }
    }

    @Override
    public void getPhotoTimelapseInterval(CallbackWithOneParam<PhotoTimelapseInterval> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getPhotoTimelapseInterval(callback);
        }
    }

    @Override
    public void getPhotoAEBCount(CallbackWithOneParam<PhotoAEBCount> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getPhotoAEBCount(callback);
        }
    }

    /**
     * The result is a PhotoStyle, unlike setPhotoStyle, which takes a PhotoStyleType or three
     * ints.
     */
    @Override
    public void getPhotoStyle(CallbackWithOneParam<PhotoStyle> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getPhotoStyle(callback);
        }
    }

    /**
     * Aspect ratio, photo format and video resolution setters forward their arguments after
     * readiness only.
     */
    @Override
    public void setAspectRatio(PhotoAspectRatio ratio, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setAspectRatio(ratio, callback);
        }
    }

    @Override
    public void setPhotoFormat(PhotoFormat format, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setPhotoFormat(format, callback);
        }
    }

    /**
     * The combined resolution and frame rate value goes through as one object, with no check that
     * the pair is valid.
     */
    @Override
    public void setVideoResolutionAndFrameRate(VideoResolutionAndFps videoResolutionAndFps, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setVideoResolutionAndFrameRate(videoResolutionAndFps, callback);
        }
    }

    /**
     * Forwards to the service's setVideoEncoder. setVideoEncodeFormat further down takes the same
     * argument type but calls a different service method.
     */
    @Override
    public void setVideoEncoder(VideoEncodeFormat videoEncodeFormat, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setVideoEncoder(videoEncodeFormat, callback);
        }
    }

    /**
     * Returns the encoder configuration object produced by the service.
     */
    @Override
    public void getVideoEncoderConfiguration(CallbackWithOneParam<VideoEncoderConfiguration> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getVideoEncoderConfiguration(callback);
        }

    }

    /**
     * The rotation goes to the service as given.
     */
    @Override
    public void setVideoRotation(VideoRotation rotation, CallbackWithNoParam callback) {

        if (checkStateEnable(callback)) {
            xt701Service.setVideoRotation(rotation, callback);
        }

    }

    @Override
    public void getVideoRotation(CallbackWithOneParam<VideoRotation> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getVideoRotation(callback);
        }

    }

    /**
     * The shutter mode is forwarded without screening.
     */
    @Override
    public void setShutterMode(ShutterMode shutterMode, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setShutterMode(shutterMode, callback);
        }
    }

    @Override
    public void getShutterMode(CallbackWithOneParam<ShutterMode> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getShutterMode(callback);
        }

    }

    /**
     * The AF and MF assist toggles are separate service calls, and this layer does not coordinate
     * them.
     */
    @Override
    public void setAFAssistFocusEnable(boolean enabled, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setAFAssistFocusEnable(enabled, callback);
        }
    }

    @Override
    public void getAFAssistFocusEnable(CallbackWithOneParam<Boolean> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getAFAssistFocusEnable(callback);
        }
    }

    @Override
    public void setMFAssistFocusEnable(boolean enabled, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setMFAssistFocusEnable(enabled, callback);
        }
    }

    @Override
    public void getMFAssistFocusEnable(CallbackWithOneParam<Boolean> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getMFAssistFocusEnable(callback);
        }
    }

    /**
     * PIVMode comes from another camera package and is forwarded here unchanged.
     */
    @Override
    public void setPIVMode(PIVMode pivMode, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setPIVMode(pivMode, callback);
        }

    }

    @Override
    public void getPIVMode(CallbackWithOneParam<PIVMode> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getPIVMode(callback);
        }
    }

    /**
     * The snapshot interval value is passed through after the readiness check.
     */
    @Override
    public void setAutoPIVTimelapseInterval(VideoSnapshotTimelapseInterval value, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setAutoPIVTimelapseInterval(value, callback);
        }

    }

    /**
     * The service reports the resulting MediaMode through the callback.
     */
    @Override
    public void switchToPreviousPhotoMode(CallbackWithOneParam<MediaMode> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.switchToPreviousPhotoMode(callback);
        }

    }

    /**
     * Readiness is the only guard before the toggle is sent.
     */
    @Override
    public void setTrackingModeEnable(boolean enable, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setTrackingModeEnable(enable, callback);
        }
    }

    /**
     * The query takes x and y inputs, and the resulting SkylinePositionData comes back through the
     * callback.
     */
    @Override
    public void getSkylinePositionData(int x, int y, CallbackWithOneParam<SkylinePositionData> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getSkylinePositionData(x, y, callback);
        }

    }

    /**
     * Calls the service's setVideoEncodeFormat, which is distinct from setVideoEncoder above.
     * getVideoEncodeFormat reads this setting back.
     */
    @Override
    public void setVideoEncodeFormat(VideoEncodeFormat videoEncodeFormat, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setVideoEncodeFormat(videoEncodeFormat, callback);
        }
    }

    @Override
    public void getVideoEncodeFormat(CallbackWithOneParam<VideoEncodeFormat> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getVideoEncodeFormat(callback);
        }
    }

    /**
     * The parameter named SaveLocation hides the type name inside this method. Here it always
     * refers to the argument.
     */
    @Override
    public void setAlbumSaveLocation(SaveLocation SaveLocation, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setAlbumSaveLocation(SaveLocation, callback);
        }
    }

    @Override
    public void getAlbumLocation(CallbackWithOneParam<SaveLocation> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getAlbumLocation(callback);
        }
    }

    /**
     * The flash card status is queried on demand, separately from the state listener registered
     * earlier.
     */
    @Override
    public void getFMCStatus(CallbackWithOneParam<FlashCardStatus> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getFMCStatus(callback);
        }
    }

    /**
     * No guard beyond the readiness check runs before the service is asked to format the card.
     */
    @Override
    public void formatFlashMemoryCard(CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.formatFlashMemoryCard(callback);
        }
    }

    @Override
    public void setHDREnable(boolean enabled, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setHDREnable(enabled, callback);
        }
    }

    @Override
    public void getHDREnable(CallbackWithOneParam<Boolean> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getHDREnable(callback);
        }
    }

    /**
     * Enable and strength are separate commands. The strength is forwarded whether or not
     * defogging is currently enabled.
     */
    @Override
    public void setDeFogEnable(boolean enable, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setDeFogEnable(enable, callback);
        }
    }

    /**
     * The int strength goes to the service without range checks.
     */
    @Override
    public void setDeFogStrength(int value, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setDeFogStrength(value, callback);
        }
    }

    /**
     * Reads both defog values back as one DeFogParam.
     */
    @Override
    public void getDeFogParams(CallbackWithOneParam<DeFogParam> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getDeFogParams(callback);
        }
    }

    /**
     * The image ROI commands mirror the defog ones, with enable, strength and area sent
     * separately.
     */
    @Override
    public void setImageRoiEnable(boolean enable, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setImageRoiEnable(enable, callback);
        }
    }

    @Override
    public void setImageRoiStrength(int value, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setImageRoiStrength(value, callback);
        }
    }

    /**
     * The area coordinates are sent as raw ints.
     */
    @Override
    public void setImageRoiArea(int x, int y, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setImageRoiArea(x, y, callback);
        }
    }

    /**
     * Returns the current ROI settings as one ImageRoiParam from the service.
     */
    @Override
    public void getImageRoiParams(CallbackWithOneParam<ImageRoiParam> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getImageRoiParams(callback);
        }
    }

    /**
     * Format and standard are set by separate calls with no cross-check here.
     */
    @Override
    public void setVideoFormat(VideoFormat videoFormat, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setVideoFormat(videoFormat, callback);
        }
    }

    @Override
    public void setVideoStandard(VideoStandard videoStandard, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setVideoStandard(videoStandard, callback);
        }
    }

    /**
     * Counts and record time are fetched live from the service each call.
     */
    @Override
    public void getVideoSum(CallbackWithOneParam<VideoSum> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getVideoSum(callback);
        }
    }

    @Override
    public void getLeftPhotoSum(CallbackWithOneParam<Integer> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getLeftPhotoSum(callback);
        }
    }

    @Override
    public void getCurrentRecordTime(CallbackWithOneParam<Integer> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getCurrentRecordTime(callback);
        }
    }

    /**
     * The callback parameter has a different name but gets the same readiness handling as the
     * other getters.
     */
    @Override
    public void getStateInfo(CallbackWithOneParam<BaseStateInfo> stateCallback) {
        if (checkStateEnable(stateCallback)) {
            xt701Service.getStateInfo(stateCallback);
        }
    }

    @Override
    public void getVideoResolutionAndFrameRate(CallbackWithOneParam<VideoResolutionAndFps> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getVideoResolutionAndFrameRate(callback);
        }
    }

    @Override
    public void getAspectRatio(CallbackWithOneParam<PhotoAspectRatio> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getAspectRatio(callback);
        }
    }

    @Override
    public void getVideoFormat(CallbackWithOneParam<VideoFormat> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getVideoFormat(callback);
        }
    }

    @Override
    public void getVideoStandard(CallbackWithOneParam<VideoStandard> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getVideoStandard(callback);
        }
    }

    @Override
    public void getPhotoFormat(CallbackWithOneParam<PhotoFormat> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getPhotoFormat(callback);
        }
    }

    /**
     * Sets the manual focus spot from raw x and y. getFocusMFSpotArea below returns it as a
     * SpotMeteringArea.
     */
    @Override
    public void setFocusMFSpotArea(int x, int y, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setFocusMFSpotArea(x, y, callback);
        }
    }

    @Override
    public void getFocusMFSpotArea(CallbackWithOneParam<SpotMeteringArea> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getFocusMFSpotArea(callback);
        }
    }

    /**
     * The interval is not bounded here.
     */
    @Override
    public void setMotionDelayShotInterval(int interval, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setMotionDelayShotInterval(interval, callback);
        }
    }

    @Override
    public void getMotionDelayShotInterval(CallbackWithOneParam<Integer> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getMotionDelayShotInterval(callback);
        }
    }

    /**
     * The duration is forwarded unchanged. It is set independently of the interval above.
     */
    @Override
    public void setMotionDelayShotDuration(int duration, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setMotionDelayShotDuration(duration, callback);
        }
    }

    @Override
    public void getMotionDelayShotDuration(CallbackWithOneParam<Integer> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getMotionDelayShotDuration(callback);
        }
    }

    /**
     * Takes a RawFormat, while the matching getter returns a MotionPhotoInfo, so the two types
     * differ.
     */
    @Override
    public void setMotionDelayShotKeepPhoto(RawFormat rawFormat, CallbackWithNoParam callback) {
        if (checkStateEnable(callback)) {
            xt701Service.setMotionDelayShotKeepPhoto(rawFormat, callback);
        }
    }

    @Override
    public void getMotionDelayShotKeepPhoto(CallbackWithOneParam<MotionPhotoInfo> callback) {
        if (checkStateEnable(callback)) {
            xt701Service.getMotionDelayShotKeepPhoto(callback);
        }

    }

    /**
     * Runs no readiness check and has no null test, so it needs buildConnection to have set
     * xt701Service first.
     */
    @Override
    public XT701ParameterRangeManager getParameterRangeManager() {
        return xt701Service.getParameterRangeManager();
    }

    /**
     * Builds the wrapper once around this proxy, so Rx calls pass through the same readiness
     * checks and listener store.
     */
    @Override
    public RxIxtetoXT701 toRx() {
        if (rxIxtetoXT701 == null) {
            rxIxtetoXT701 = new RxIxtetoXT701Impl(this);
        }
        return rxIxtetoXT701;
    }

}
