/*
 * Connects the XT709 camera service interface to two request channels: a CameraXT706 protocol
 * request object for most settings, and a CameraHttpRequest for infrared image, temperature and
 * super night settings, whose replies often arrive as a parser holding JSON text under "result".
 * Many success handlers write the confirmed value into the CameraXB015Data singleton, and the
 * state snapshot, info listener and skyline calculation read values back from that cache, so it is
 * shared state between otherwise separate calls. getStateInfo chains several requests to build an
 * XT709StateInfo snapshot, using either split main and second settings or one all-settings reply,
 * depending on device type. Each listener setter that registers with BaseCameraRequest uses a
 * fixed string key and removes that entry when given a null callback.
 */
package com.ixteto.internal.camera.xbbasic.xt709;

import android.util.Log;

import com.ixteto.IxtetoNet2.utils.IxtetoMathUtils;
import com.ixteto.bean.camera.CameraAllSettings;
import com.ixteto.bean.camera.CameraMainSetting;
import com.ixteto.bean.camera.CameraSecondSetting;
import com.ixteto.bean.camera.CameraSystemStatus;
import com.ixteto.bean.camera.FlirCameraAllSettings;
import com.ixteto.camera.hardware.CameraSkylineCalculator;
import com.ixteto.camera.hardware.XB016CameraAndGimbalHardware;
import com.ixteto.camera.protocol.protocol20.CameraManager;
import com.ixteto.camera.protocol.protocol20.entity.CameraAllSettingsWithParser;
import com.ixteto.camera.protocol.protocol20.entity.CameraEvents;
import com.ixteto.camera.protocol.protocol20.interfaces.CameraXT706;
import com.ixteto.camera.protocol.protocol20.request.BaseCameraRequest;
import com.ixteto.camera.protocol.protocol20.request.CameraFactory;
import com.ixteto.camera.protocol.protocol20.request.CameraHttpRequest;
import com.ixteto.camera.protocol.protocol20.xt706.XT706;
import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.CallbackWithTwoParams;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.XT706.DisplayMode;
import com.ixteto.common.camera.XT706.ImageMode;
import com.ixteto.common.camera.XT706.IrColor;
import com.ixteto.common.camera.XT706.IrImageModeParam;
import com.ixteto.common.camera.XT706.IrPosition;
import com.ixteto.common.camera.XT706.IrTemperatureMode;
import com.ixteto.common.camera.XT706.IrTemperatureWarnParams;
import com.ixteto.common.camera.XT706.IrTemperatureWarningStatus;
import com.ixteto.common.camera.XT706.IrTempetureParams;
import com.ixteto.common.camera.XT706.IrTempetureWarningParams;
import com.ixteto.common.camera.XT706.PipBlenderBase;
import com.ixteto.common.camera.XT706.PipBlenderRatio;
import com.ixteto.common.camera.XT706.XT706CameraInfo;
import com.ixteto.common.camera.XT706.XT706ParameterRangeManager;
import com.ixteto.common.camera.base.BaseStateInfo;
import com.ixteto.common.camera.base.CameraPattern;
import com.ixteto.common.camera.base.GimbalLockState;
import com.ixteto.common.camera.base.MMCState;
import com.ixteto.common.camera.base.MediaMode;
import com.ixteto.common.camera.base.MotionDelayShot;
import com.ixteto.common.camera.base.MotionDelayState;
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
import com.ixteto.common.camera.media.IrEnhanceParam;
import com.ixteto.common.camera.media.IrGainMode;
import com.ixteto.common.camera.media.IrIsoThermMode;
import com.ixteto.common.camera.media.IrThresholdParam;
import com.ixteto.common.camera.media.LensFocusMode;
import com.ixteto.common.camera.media.LensFocusStatus;
import com.ixteto.common.camera.media.MeteringMode;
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
import com.ixteto.common.camera.media.SuperFeel;
import com.ixteto.common.camera.media.VideoBitrateType;
import com.ixteto.common.camera.media.VideoEncodeFormat;
import com.ixteto.common.camera.media.VideoEncodeType;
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
import com.ixteto.common.camera.visual.TrackMode;
import com.ixteto.common.camera.xb015.PIVMode;
import com.ixteto.common.camera.xt709.XT709CameraInfo;
import com.ixteto.common.camera.xt709.XT709StateInfo;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.internal.DeviceTypeManager;
import com.ixteto.internal.camera.BaseCamera20;
import com.ixteto.internal.camera.xbbasic.SkylinePositionDataImpl;
import com.ixteto.internal.sdk.camera.BaseCameraMsgParser;
import com.ixteto.internal.sdk.camera.data.CameraModelDataManager;
import com.ixteto.internal.sdk.camera.data.model.CameraFlirData;
import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data;
import com.ixteto.internal.sdk.camera.media.PhotoSumImpl;
import com.ixteto.internal.sdk.camera.media.VideoSumImpl;
import com.ixteto.sdk.camera.rx.RxIxtetoXT709;
import com.ixteto.util.log.IxtetoLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseCamera20 and implements CameraXT709Service. Most methods return void and deliver
 * their result or error only through the callback they are given. The fields below hold the two
 * request channels, lazily created helpers and small pieces of listener state.
 */
public class CameraXT709Impl extends BaseCamera20 implements CameraXT709Service {

    /**
     * Key under which setInfoListener registers its system status listener with cameraRequest; a
     * null callback is registered under the same key.
     */
    private static final String MediaInfoTag = "MediaInfo";
    /**
     * Stays null until the first getSkylinePositionData call, which creates it together with
     * skylinePositionData, so both are always either null together or set together.
     */
    private CameraSkylineCalculator mCameraSkylineCalculator;
    /**
     * Obtained from CameraFactory for the XT706 product class when the instance is created. Almost
     * every non-infrared setting and query goes through it. It is protected, so a subclass can
     * read or replace it.
     */
    protected CameraXT706 cameraRequest = CameraFactory.getCameraProduct(XT706.class);
    /**
     * Channel for the infrared and super night calls. Several of its getters return a
     * BaseCameraMsgParser, and the callers here parse the "result" parameter as JSON themselves
     * rather than receiving typed objects.
     */
    private CameraHttpRequest httpRequest = new CameraHttpRequest();
    /**
     * Created on first use by getParameterRangeManager. The field has the same name as its type;
     * inside this class an expression using that name resolves to the field, because Java prefers
     * a variable over a type when a simple name could mean either.
     */
    protected XT706ParameterRangeManager XT706ParameterRangeManager;
    /**
     * One result object reused across calls. Each getSkylinePositionData call overwrites its two
     * fields and then passes the same instance to the callback, so a caller that kept an earlier
     * result will see it change on the next call.
     */
    private SkylinePositionDataImpl skylinePositionData;
    /**
     * This class only ever sets it to false, once on each success and failure path of
     * getStateInfo, just before the caller's callback runs. It is package-private and final, so
     * other code in the package can read or set the flag, but the reference cannot be replaced.
     */
    final AtomicBoolean hasCallback = new AtomicBoolean(false);
    /**
     * Last MMC status string reported through the system status listener in
     * setFMCardStateListener. It starts as the value of MMCState.UNKNOWN, so the first report with
     * a different value is delivered. It is volatile so that a write on one thread is seen by
     * reads on another.
     */
    private volatile String sdCardStatus = MMCState.UNKNOWN.getValue();
    /**
     * Time in milliseconds of the last status log line in setInfoListener. Starting at 0 means the
     * first status is always logged, because the current time minus 0 is far above 2000.
     */
    private long mCameraLogTime = 0;

    /**
     * Passes the histogram callback straight to cameraRequest, which holds the registration. This
     * method adds no filtering or conversion of the int array.
     */
    @Override
    public void setHistogramListener(final CallbackWithOneParam<int[]> histogramInfoCallback) {
        cameraRequest.setHistogramListener(histogramInfoCallback);
    }

    @Override
    public void setAutoFocusStateListener(CallbackWithTwoParams<LensFocusStatus, List<SpotMeteringArea>> callback) {
        cameraRequest.setAutoFocusStateListener(callback);
    }

    /**
     * The two int coordinates are forwarded unchanged. Their range and origin are whatever
     * cameraRequest expects, and the callback reports whether the device accepted them.
     */
    @Override
    public void setSpotMeteringArea(int arg0, int arg1, CallbackWithNoParam callback) {
        cameraRequest.setSpotMeteringArea(arg0, arg1, callback);
    }

    @Override
    public void setAutoExposureLockState(AutoExposureLockState state, CallbackWithNoParam callback) {
        cameraRequest.setAutoExposureLockState(state, callback);
    }

    /**
     * Sets only the exposure compensation value. Unlike setters such as setAspectRatio, it writes
     * nothing into CameraXB015Data on success.
     */
    @Override
    public void setExposure(ExposureCompensation compensation, CallbackWithNoParam callback) {
        cameraRequest.setExposure(compensation, callback);
    }

    @Override
    public void setISO(CameraISO iso, CallbackWithNoParam callback) {
        cameraRequest.setISO(iso, callback);
    }

    @Override
    public void setShutter(ShutterSpeed shutter, CallbackWithNoParam callback) {
        cameraRequest.setShutter(shutter, callback);
    }

    @Override
    public void getColorStyle(CallbackWithOneParam<ColorStyle> callback) {
        cameraRequest.getColorStyle(callback);
    }

    /**
     * The WhiteBalance object is forwarded as given, type and colour temperature together. No
     * cached copy is updated here, so getStateInfo reflects the change only after the next
     * settings read.
     */
    @Override
    public void setWhiteBalance(WhiteBalance value, CallbackWithNoParam callback) {
        cameraRequest.setWhiteBalance(value, callback);
    }

    @Override
    public void setColorStyle(ColorStyle style, CallbackWithNoParam callback) {
        cameraRequest.setColorStyle(style, callback);
    }

    @Override
    public void set3DNoiseReductionEnable(boolean enable, CallbackWithNoParam callback) {
        cameraRequest.set3DNoiseReductionEnable(enable, callback);
    }

    @Override
    public void setAntiFlicker(AntiFlicker antiFlicker, CallbackWithNoParam callback) {
        cameraRequest.setAntiFlicker(antiFlicker, callback);
    }

    @Override
    public void getAutoExposureLockState(CallbackWithOneParam<AutoExposureLockState> callback) {
        cameraRequest.getAutoExposureLockState(callback);
    }

    /**
     * Chooses which area to query from the focus mode cached in CameraXB015Data, not from a fresh
     * reply. In manual focus it asks cameraRequest for the manual focus spot area; in any other
     * mode it asks for the metering area. A stale cached mode therefore sends the other query.
     */
    @Override
    public void getSpotMeteringArea(CallbackWithOneParam<SpotMeteringArea> callback) {
        // Any result of the lookup other than MANUAL_FOCUS, such as auto focus or an unknown
        // value, takes the metering branch.
        LensFocusMode mode = LensFocusMode.find(CameraXB015Data.instance().getFocusMode());
        if (mode == LensFocusMode.MANUAL_FOCUS) {
            cameraRequest.getFocusMFSpotArea(callback);
        } else {
            cameraRequest.getSpotMeteringArea(callback);
        }
    }

    @Override
    public void getAntiFlicker(CallbackWithOneParam<AntiFlicker> callback) {
        cameraRequest.getAntiFlicker(callback);
    }

    @Override
    public void getWhiteBalance(CallbackWithOneParam<WhiteBalance> callback) {
        cameraRequest.getWhiteBalance(callback);
    }

    @Override
    public void getExposure(CallbackWithOneParam<ExposureCompensation> callback) {
        cameraRequest.getExposure(callback);
    }

    @Override
    public void getShutter(CallbackWithOneParam<ShutterSpeed> callback) {
        cameraRequest.getShutter(callback);
    }

    @Override
    public void getISO(CallbackWithOneParam<CameraISO> callback) {
        cameraRequest.getISO(callback);
    }

    @Override
    public void getExposureMode(CallbackWithOneParam<ExposureMode> callback) {
        cameraRequest.getExposureMode(callback);
    }

    @Override
    public void setPhotoStyle(PhotoStyleType style, CallbackWithNoParam callback) {
        cameraRequest.setPhotoStyle(style, callback);
    }

    @Override
    public void setPhotoStyle(int contrast, int brightness, int hue, CallbackWithNoParam callback) {
        cameraRequest.setPhotoStyle(contrast, brightness, hue, callback);
    }

    /**
     * A null callback returns at once and no request is sent, because there is nobody to receive
     * the answer. The same guard opens many getters below.
     */
    @Override
    public void isHistogramStatusEnable(CallbackWithOneParam<Boolean> callback) {
        if(callback == null)
            return;

        cameraRequest.isHistogramStatusEnable(callback);
    }

    @Override
    public void setVideoSubtitleEnable(final boolean enable, final CallbackWithNoParam callback) {
        cameraRequest.setVideoSubtitleEnable(enable, callback);
    }

    @Override
    public void isSubtitleEnable(final CallbackWithOneParam<Boolean> callback) {
        cameraRequest.isSubtitleEnable(callback);
    }

    @Override
    public void getPhotoStyle(CallbackWithOneParam<PhotoStyle> callback) {
        cameraRequest.getPhotoStyle(callback);
    }

    /**
     * Focus mode changes are forwarded without updating the cached focus mode, which
     * getSpotMeteringArea reads. The cache changes only where other code writes it.
     */
    @Override
    public void setFocusMode(LensFocusMode mode, CallbackWithNoParam callback) {
        cameraRequest.setFocusMode(mode, callback);
    }

    @Override
    public void getFocusMode(CallbackWithOneParam<LensFocusMode> callback) {
        if (callback == null)
            return;

        cameraRequest.getFocusMode(callback);
    }

    @Override
    public void getFocusAFSpotArea(CallbackWithOneParam<SpotMeteringArea> callback) {
        if (callback == null)
            return;

        cameraRequest.getFocusAFSpotArea(callback);
    }

    @Override
    public void getFocusDistance(CallbackWithOneParam<Integer> callback) {
        if (callback == null)
            return;

        cameraRequest.getFocusDistance(callback);
    }

    @Override
    public void getDigitalZoomScale(CallbackWithOneParam<Integer> callback) {
        if (callback == null)
            return;

        cameraRequest.getDigitalZoomScale(callback);
    }

    /**
     * The zoom scale is forwarded unchanged. The snapshot getters report the zoom value from
     * settings, and the info listener reports the status zoom value.
     */
    @Override
    public void setDigitalZoomScale(int scale, CallbackWithNoParam callback) {
        cameraRequest.setDigitalZoomScale(scale, callback);
    }

    /**
     * The path string and callback pass straight through. This class does not check the path or
     * watch progress; the cipher state and counters arrive separately through setInfoListener.
     */
    @Override
    public void startEncryption(final String path, final CallbackWithNoParam callback) {
        cameraRequest.startEncryption(path, callback);
    }

    @Override
    public void startDecryption(final String path, final CallbackWithOneParam<Integer> callback) {
        cameraRequest.startDecryption(path, callback);
    }

    @Override
    public void setPhotoAutoFocusMeter(int X, int Y, CallbackWithNoParam callback) {
        cameraRequest.setPhotoAutoFocusMeter(X, Y, callback);
    }

    /**
     * The public name says focus distance, but the request used is setManualFocusDistance, so the
     * distance is applied as a manual focus distance.
     */
    @Override
    public void setFocusDistance(int distance, CallbackWithNoParam callback) {
        cameraRequest.setManualFocusDistance(distance, callback);
    }

    @Override
    public void startTakePhotoWithFocus(CallbackWithNoParam callback) {
        cameraRequest.startTakePhotoWithFocus(callback);
    }

    @Override
    public void setPhotoBurstCount(PhotoBurstCount photoBurstCount, CallbackWithNoParam callback) {
        cameraRequest.setPhotoBurstCount(photoBurstCount, callback);
    }

    @Override
    public void setPhotoTimelapseInterval(PhotoTimelapseInterval interval, CallbackWithNoParam callback) {
        cameraRequest.setPhotoTimelapseInterval(interval, callback);
    }

    @Override
    public void setPhotoAEBCount(PhotoAEBCount count, CallbackWithNoParam callback) {
        cameraRequest.setPhotoAEBCount(count, callback);
    }

    @Override
    public void getPhotoAEBCount(CallbackWithOneParam<PhotoAEBCount> callback) {
        cameraRequest.getPhotoAEBCount(callback);
    }

    @Override
    public void getPhotoBurstCount(CallbackWithOneParam<PhotoBurstCount> callback) {
        cameraRequest.getPhotoBurstCount(callback);
    }

    @Override
    public void getPhotoTimelapseInterval(CallbackWithOneParam<PhotoTimelapseInterval> callback) {
        cameraRequest.getPhotoTimelapseInterval(callback);
    }

    @Override
    public void setExposureMode(ExposureMode mode, CallbackWithNoParam callback) {
        cameraRequest.setExposureMode(mode, callback);
    }

    /**
     * Reads recording time figures from the SD card status. Which reply class is parsed depends on
     * whether the current camera data in CameraModelDataManager is CameraFlirData. Both branches
     * copy the same two fields into a new VideoSumImpl and pass failures through unchanged.
     */
    @Override
    public void getVideoSum(final CallbackWithOneParam<VideoSum> callback) {

        if(callback == null)
            return;

        // The instanceof test already yields a boolean; the ternary gives the same value. Because
        // the test is made on every call, a change of camera data between calls switches the reply
        // class.
        boolean isFlir = (CameraModelDataManager.instance().getBaseCameraData() instanceof CameraFlirData) ? true : false;

        if (isFlir) {
            // The class token tells cameraRequest which reply type to parse; the Flir variant has
            // its own SDCardStatus type with the same getters used here.
            cameraRequest.getSDCardStatus(FlirCameraAllSettings.SDCardStatus.class, new CallbackWithOneParam<FlirCameraAllSettings.SDCardStatus>() {
                @Override
                public void onSuccess(final FlirCameraAllSettings.SDCardStatus data) {
                    VideoSumImpl videoSum = new VideoSumImpl();
                    videoSum.currentRecordingTime = data.getCurrentRecordTime();
                    // Left time comes from the remaining record time field; current recording time
                    // comes from the elapsed record time field.
                    videoSum.leftTime = (data.getRemainRecordTime());

                    callback.onSuccess(videoSum);
                }

                @Override
                public void onFailure(final IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });


        } else {
            cameraRequest.getSDCardStatus(CameraAllSettings.SDCardStatus.class, new CallbackWithOneParam<CameraAllSettings.SDCardStatus>() {
                @Override
                public void onSuccess(final CameraAllSettings.SDCardStatus data) {
                    VideoSumImpl videoSum = new VideoSumImpl();
                    videoSum.currentRecordingTime = data.getCurrentRecordTime();
                    videoSum.leftTime = (data.getRemainRecordTime());

                    callback.onSuccess(videoSum);
                }

                @Override
                public void onFailure(final IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });
        }
    }

    /**
     * Same Flir or generic branch as getVideoSum, but only the remaining capture count is used.
     * The PhotoSumImpl holds that number only until it is passed to the callback.
     */
    @Override
    public void getLeftPhotoSum(final CallbackWithOneParam<Integer> callback) {
        if(callback == null)
            return;

        boolean isFlir = (CameraModelDataManager.instance().getBaseCameraData() instanceof CameraFlirData) ? true : false;

        if (isFlir) {
            cameraRequest.getSDCardStatus(FlirCameraAllSettings.SDCardStatus.class, new CallbackWithOneParam<FlirCameraAllSettings.SDCardStatus>() {
                @Override
                public void onSuccess(final FlirCameraAllSettings.SDCardStatus data) {
                    PhotoSumImpl photoSum = new PhotoSumImpl();
                    photoSum.leftSum = (data.getRemainCaptureNum());


                    callback.onSuccess(photoSum.leftSum);
                }

                @Override
                public void onFailure(final IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });


        } else {
            cameraRequest.getSDCardStatus(CameraAllSettings.SDCardStatus.class, new CallbackWithOneParam<CameraAllSettings.SDCardStatus>() {
                @Override
                public void onSuccess(final CameraAllSettings.SDCardStatus data) {
                    PhotoSumImpl photoSum = new PhotoSumImpl();
                    photoSum.leftSum = (data.getRemainCaptureNum());

                    callback.onSuccess(photoSum.leftSum);
                }

                @Override
                public void onFailure(final IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });
        }
    }

    /**
     * Same branch choice as getVideoSum. The elapsed record time is cast to int before delivery,
     * so if the getter returns a long, only its low 32 bits are kept.
     */
    @Override
    public void getCurrentRecordTime(final CallbackWithOneParam<Integer> callback) {
        if(callback == null)
            return;

        boolean isFlir = (CameraModelDataManager.instance().getBaseCameraData() instanceof CameraFlirData) ? true : false;

        if (isFlir) {
            cameraRequest.getSDCardStatus(FlirCameraAllSettings.SDCardStatus.class, new CallbackWithOneParam<FlirCameraAllSettings.SDCardStatus>() {
                @Override
                public void onSuccess(final FlirCameraAllSettings.SDCardStatus data) {
                    int currentRecordTime = (int)data.getCurrentRecordTime();
                    callback.onSuccess(currentRecordTime);
                }

                @Override
                public void onFailure(final IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });


        } else {
            cameraRequest.getSDCardStatus(CameraAllSettings.SDCardStatus.class, new CallbackWithOneParam<CameraAllSettings.SDCardStatus>() {
                @Override
                public void onSuccess(final CameraAllSettings.SDCardStatus data) {
                    int currentRecordTime = (int)data.getCurrentRecordTime();
                    callback.onSuccess(currentRecordTime);
                }

                @Override
                public void onFailure(final IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });
        }
    }

    /**
     * Builds a full XT709StateInfo snapshot from several requests made in a fixed order, and fails
     * fast: the first failing request ends the chain with that error. The returned object's
     * getters read the captured settings when called. Storage type, MMC state, display mode, work
     * state, media mode and SD card state are read from the CameraXB015Data cache when the getter
     * is called, not when the snapshot was built, so they can differ between two calls on the same
     * snapshot.
     */
    @Override
    public void getStateInfo(final CallbackWithOneParam<BaseStateInfo> callback) {
        // WiMax devices read the main and the second settings separately instead of all settings at once
        final boolean isXT709 = DeviceTypeManager.getInstance().isWiMaxDevice();
        if (isXT709) {
            // First request on the split path. On success its fields are copied one by one into a
            // new CameraAllSettings so that the rest of the chain can treat both paths the same.
            cameraRequest.getCameraMainSetting(new CallbackWithOneParam<CameraMainSetting>() {
                @Override
                public void onSuccess(CameraMainSetting cameraMainSetting) {
                    // New, mutable settings object shared by the nested callbacks and the snapshot
                    // getters. It is final so the anonymous classes can capture it. Only the
                    // fields set from the main and second settings are filled; for example
                    // setShutter is never called on this path, so getShutterMode reads whatever a
                    // newly built CameraAllSettings returns.
                    final CameraAllSettings data = new CameraAllSettings();
                    data.setCameraPattern(cameraMainSetting.getCameraPattern());
                    data.setAELock(cameraMainSetting.getAELock());
                    data.setCameraGear(cameraMainSetting.getCameraGear());
                    data.setCameraMode(cameraMainSetting.getCameraMode());
                    data.setFocus(cameraMainSetting.getFocus());
                    data.setHdrSetting(cameraMainSetting.getHDRSetting());
                    data.setImageColor(cameraMainSetting.getImageColor());
                    data.setImageISO(cameraMainSetting.getImageISO());
                    data.setImageStyle(cameraMainSetting.getImageStyle());
                    data.setImageExposure(cameraMainSetting.getImageExposure());
                    data.setIRIS(cameraMainSetting.getIRIS());
                    data.setIsoMode(cameraMainSetting.getIsoMode());
                    data.setLocationMeter(cameraMainSetting.getLocationMeter());
                    data.setShutterSpeed(cameraMainSetting.getShutterSpeed());
                    data.setVideoEncoderConfiguration(cameraMainSetting.getVideoEncoderConfiguration());
                    data.setVideoSourceConfiguration(cameraMainSetting.getVideoSourceConfiguration());
                    data.setWhiteBalance(cameraMainSetting.getWhiteBalance());
                    data.setZoomFactor(cameraMainSetting.getZoomFactor());
                    data.setRecordingSettings(cameraMainSetting.getRecordingSettings());
                    data.setPhotoTakingSettings(cameraMainSetting.getPhotoTakingSettings());

                    // Nested inside the main settings success, so it is sent only after the main
                    // settings arrive. It fills the infrared, dehaze, region of interest, device
                    // information, gimbal lock, panorama, packet and histogram parts of the same
                    // object.
                    cameraRequest.getCameraSecondSetting(new CallbackWithOneParam<CameraSecondSetting>() {
                        @Override
                        public void onSuccess(CameraSecondSetting cameraSecondSetting) {
                            data.setIrTempEmit(cameraSecondSetting.getIrTempEmit());
                            data.setDehazeSetting(cameraSecondSetting.getDehazeSetting());
                            data.setImageRoiSetting(cameraSecondSetting.getImageRoiSetting());
                            data.setDeviceInformation(cameraSecondSetting.getDeviceInformation());
                            data.setImageRoiSetting(cameraSecondSetting.getImageRoiSetting());
                            data.setIrColor(cameraSecondSetting.getIrColor());
                            data.setIrEnhance(cameraSecondSetting.getIrEnhance());
                            data.setIrGain(cameraSecondSetting.getIrGain());
                            data.setIrImageMode(cameraSecondSetting.getIrImageMode());
                            data.setIrNr(cameraSecondSetting.getIrNr());
                            data.setIrIsoTherm(cameraSecondSetting.getIrIsoTherm());
                            data.setIrPosition(cameraSecondSetting.getIrPosition());
                            data.setIrTempAlarm(cameraSecondSetting.getIrTempAlarm());
                            data.setGimbalLockState(cameraSecondSetting.getGimbalLockState());
                            data.setIrTempAttr(cameraSecondSetting.getIrTempAttr());
                            data.setPanoramaMode(cameraSecondSetting.getPanoramaMode());
                            data.setRecordPacket(cameraSecondSetting.getRecordPacket());
                            data.setHistogramSettings(cameraSecondSetting.getHistogramSettings());

                            // The merged settings are stored and parameters marked valid before
                            // the panoramic format and super feel requests. A later failure in the
                            // chain still reaches the caller as an error, but does not undo this
                            // stored state.
                            CameraAllSettingsWithParser.instance().updateCameraSetting(data);
                            CameraManager.instance().setParameterValid(true);
                            // The panoramic photo format is not part of either settings reply, so
                            // it is fetched separately. The snapshot returns it unchanged from
                            // getPanoramicPhotoFormat.
                            cameraRequest.getPanoramicPhotoFormat(new CallbackWithOneParam<PhotoFormat>() {
                                @Override
                                public void onSuccess(final PhotoFormat photoFormat) {
                                    // Only the split path makes this extra request; the
                                    // all-settings path reads super feel from the parsed settings.
                                    // A failure here fails the whole getStateInfo call, even
                                    // though the settings were already stored.
                                    cameraRequest.getSuperFeel(new CallbackWithOneParam<CameraAllSettings.SuperFeelBean>() {
                                        @Override
                                        public void onSuccess(CameraAllSettings.SuperFeelBean superFeelBean) {

                                            // Final copy of the reply, captured by getSuperFeel in
                                            // the snapshot below.
                                            final CameraAllSettings.SuperFeelBean superFell = superFeelBean;
                                            XT709StateInfo xt709StateInfo = new XT709StateInfo() {

                                                @Override
                                                public SuperFeel getSuperFeel() {
                                                    // A missing super feel reply counts as closed;
                                                    // otherwise the maximum ISO value is looked up as a
                                                    // SuperFeel constant.
                                                    if (superFell == null) {
                                                        return SuperFeel.CLOSE;
                                                    } else {
                                                        return SuperFeel.find(superFell.getMaxISO());
                                                    }
                                                }


                                                @Override
                                                public PhotoFormat getPanoramicPhotoFormat() {
                                                    return photoFormat;
                                                }

                                                @Override
                                                public ColorStyle getColorStyle() {
                                                    // A missing colour block gives ColorStyle.UNKNOWN
                                                    // instead of a lookup. The pattern of a null check
                                                    // then find on the raw value repeats in most getters
                                                    // below.
                                                    if (data.getImageColor() == null) {
                                                        return ColorStyle.UNKNOWN;
                                                    }

                                                    return ColorStyle.find(data.getImageColor().getColor());
                                                }

                                                @Override
                                                public WhiteBalance getWhiteBalance() {
                                                    // Returns a new WhiteBalance on every call. When the
                                                    // settings have no white balance block, its fields
                                                    // stay as the WhiteBalance constructor leaves them.
                                                    WhiteBalance whiteBalance = new WhiteBalance();

                                                    if (data.getWhiteBalance() != null) {
                                                        whiteBalance.type = WhiteBalanceType.find(data.getWhiteBalance().getMode());
                                                        whiteBalance.colorTemperature = data.getWhiteBalance().getColorTemperature();
                                                    }

                                                    return whiteBalance;
                                                }

                                                @Override
                                                public AutoExposureLockState getAutoExposureLockState() {

                                                    if (data.getAELock() == null) {
                                                        return AutoExposureLockState.UNKNOWN;
                                                    }
                                                    // Only a locked value of 1 maps to LOCK; 0 or any
                                                    // other number maps to UNLOCK. A missing AE lock
                                                    // block gives UNKNOWN.
                                                    return data.getAELock().getLocked() == 1 ? AutoExposureLockState.LOCK : AutoExposureLockState.UNLOCK;
                                                }

                                                @Override
                                                public boolean isHistogramEnable() {

                                                    // The && is evaluated before the ternary, so the
                                                    // result is true only when a histogram block exists
                                                    // and its enable value is exactly 1; the ternary
                                                    // does not change the value.
                                                    return data.getHistogramSettings() != null && data.getHistogramSettings().getEnable() == 1 ? true : false;
                                                }

                                                @Override
                                                public ExposureMode getExposureMode() {

                                                    if (data.getCameraGear() == null) {
                                                        return ExposureMode.UNKNOWN;
                                                    }

                                                    return ExposureMode.find(data.getCameraGear().getGear());
                                                }

                                                @Override
                                                public PhotoStyle getPhotoStyle() {
                                                    CameraAllSettings.ImageStyle imageStyle = data.getImageStyle();
                                                    // Returns a new PhotoStyle on each call. Contrast,
                                                    // brightness, hue, saturation, sharpness and style
                                                    // type are copied only when an image style block
                                                    // exists.
                                                    PhotoStyle photoStyle = new PhotoStyle();

                                                    if (null != imageStyle) {
                                                        photoStyle.contrast = imageStyle.getContrast();
                                                        photoStyle.brightness = imageStyle.getBrightness();
                                                        photoStyle.hue = imageStyle.getHue();
                                                        photoStyle.saturation = imageStyle.getSaturation();
                                                        photoStyle.sharpness = imageStyle.getSharpness();
                                                        photoStyle.type = PhotoStyleType.find(imageStyle.getStyle());
                                                    }

                                                    return photoStyle;
                                                }

                                                @Override
                                                public boolean isSubtitleEnable() {

                                                    // As with the histogram, only an enable value of 1
                                                    // counts as on; a missing recording block gives
                                                    // false, not an unknown state.
                                                    boolean status = (data.getRecordingSettings() != null && data.getRecordingSettings().getEnableSubtitle() == 1) ? true : false;
                                                    return status;
                                                }

                                                @Override
                                                public AntiFlicker getAntiFlicker() {
                                                    if (data.getVideoSourceConfiguration() == null) {
                                                        return AntiFlicker.UNKNOWN;
                                                    }
                                                    return AntiFlicker.find(data.getVideoSourceConfiguration().getAntiFlicker());
                                                }

                                                @Override
                                                public MeteringMode getMeteringMode() {
                                                    // When the focus block has no AF meter, an empty
                                                    // string is looked up, so the result is whatever
                                                    // MeteringMode.find returns for "".
                                                    String mode = data.getFocus().getAFMeter() != null ? data.getFocus().getAFMeter().getMode() : "";
                                                    return MeteringMode.find(mode);
                                                }

                                                @Override
                                                public VideoFormat getVideoFormat() {
                                                    if (data.getRecordingSettings() == null) {
                                                        return VideoFormat.UNKNOWN;
                                                    }

                                                    return VideoFormat.find(data.getRecordingSettings().getFileFormat());
                                                }

                                                @Override
                                                public PhotoAspectRatio getPhotoAspectRatio() {
                                                    if (data.getPhotoTakingSettings() == null) {
                                                        return PhotoAspectRatio.UNKNOWN;
                                                    }

                                                    // The lookup uses the XT706 product mapping, the
                                                    // same product key setAspectRatio uses in the other
                                                    // direction, so a ratio read here can be sent back
                                                    // unchanged.
                                                    return PhotoAspectRatio.find(data.getPhotoTakingSettings().getResolution(), CameraProduct.XT706);
                                                }

                                                @Override
                                                public PhotoFormat getPhotoFormat() {
                                                    if (data.getPhotoTakingSettings() == null) {
                                                        return PhotoFormat.UNKNOWN;
                                                    }

                                                    return PhotoFormat.find(data.getPhotoTakingSettings().getPicType());


                                                }

                                                // A missing zoom block gives 0, which cannot be told
                                                // apart from a zoom value of 0.
                                                @Override
                                                public int getDigitalZoomScale() {
                                                    if (data.getZoomFactor() == null) {
                                                        return 0;
                                                    }
                                                    return data.getZoomFactor().getZoomValue();
                                                }

                                                @Override
                                                public VideoResolutionAndFps getVideoResolutionAndFrameRate() {
                                                    // Returns a new object on each call. Its fields are
                                                    // set only when at least one encoder configuration
                                                    // exists, and only the first entry is read.
                                                    VideoResolutionAndFps videoResolutionAndFps = new VideoResolutionAndFps();

                                                    if (data.getVideoEncoderConfiguration() != null && data.getVideoEncoderConfiguration().size() > 0) {
                                                        String resolutionAndFps = data.getVideoEncoderConfiguration().get(0).getResolution();
                                                        // The resolution string is split at its first 'p',
                                                        // which stays at the start of the frame rate part.
                                                        // For example "1080p30" gives "1080" for the
                                                        // resolution lookup and "p30" for the frame rate
                                                        // lookup.
                                                        int pIndex = resolutionAndFps.indexOf("p");
                                                        String resolution = resolutionAndFps.substring(0, pIndex);
                                                        String fps = resolutionAndFps.substring(pIndex);

                                                        videoResolutionAndFps.resolution = VideoResolution.find(resolution);
                                                        videoResolutionAndFps.fps = VideoFps.find(fps);

                                                    }

                                                    return videoResolutionAndFps;
                                                }

                                                @Override
                                                public PhotoBurstCount getBurstCount() {

                                                    if (data.getPhotoTakingSettings() != null && data.getPhotoTakingSettings().getBurstModeSettings() != null) {
                                                        // The numeric burst count becomes a string before
                                                        // lookup; for example 5 is looked up as "5". A
                                                        // missing photo or burst block gives UNKNOWN.
                                                        String photoCount = String.valueOf(data.getPhotoTakingSettings().getBurstModeSettings().getNumPhotosPerSecond());
                                                        return PhotoBurstCount.find(photoCount);
                                                    }

                                                    return PhotoBurstCount.UNKNOWN;
                                                }

                                                @Override
                                                public PhotoAEBCount getAEBCount() {

                                                    if (data.getPhotoTakingSettings() != null && data.getPhotoTakingSettings().getAEBModeSettings() != null) {
                                                        // Same conversion as the burst count, using the
                                                        // number of photos taken at once in AEB mode.
                                                        String photoCount = String.valueOf(data.getPhotoTakingSettings().getAEBModeSettings().getNumPhotosAtOnce());
                                                        return PhotoAEBCount.find(photoCount);
                                                    }

                                                    return PhotoAEBCount.UNKNOWN;

                                                }

                                                @Override
                                                public PhotoTimelapseInterval getTimelapseInterval() {
                                                    if (data.getPhotoTakingSettings() != null && data.getPhotoTakingSettings().getTimelapseModeSettings() != null) {
                                                        // The interval number is turned into its decimal
                                                        // string and looked up; missing photo settings or
                                                        // timelapse settings give UNKNOWN.
                                                        return PhotoTimelapseInterval.find(String.valueOf(data.getPhotoTakingSettings().getTimelapseModeSettings().getInterval()));
                                                    }
                                                    return PhotoTimelapseInterval.UNKNOWN;
                                                }

                                                @Override
                                                public VideoEncodeFormat getVideoEncodeFormat() {
                                                    if (data.getVideoEncoderConfiguration() != null && data.getVideoEncoderConfiguration().size() > 0) {
                                                        // Like the resolution, only the first encoder
                                                        // configuration decides the encode format.
                                                        return VideoEncodeFormat.find(data.getVideoEncoderConfiguration().get(0).getEncoding());
                                                    }
                                                    return VideoEncodeFormat.UNKNOWN;
                                                }

                                                @Override
                                                public PIVMode getPIVMode() {

                                                    if (data.getRecordingSettings() != null && data.getRecordingSettings().getAutoSnapshot() != null) {
                                                        // An auto snapshot enable value of 1 means
                                                        // PIVMode.Auto and any other value Manual. Only a
                                                        // missing auto snapshot block gives Unknown.
                                                        return data.getRecordingSettings().getAutoSnapshot().getEnable() == 1 ? PIVMode.Auto : PIVMode.Manual;
                                                    }
                                                    return PIVMode.Unknown;

                                                }

                                                @Override
                                                public VideoSnapshotTimelapseInterval getAutoPIVTimelapseInterval() {
                                                    if (data.getRecordingSettings() != null && data.getRecordingSettings().getAutoSnapshot() != null) {
                                                        // The interval is passed to the lookup as stored,
                                                        // without the string conversion used for photo
                                                        // intervals.
                                                        return VideoSnapshotTimelapseInterval.find(data.getRecordingSettings().getAutoSnapshot().getInterval());
                                                    }
                                                    return VideoSnapshotTimelapseInterval.UNKNOWN;
                                                }

                                                @Override
                                                public LensFocusMode getFocusMode() {
                                                    if (data.getFocus() != null) {
                                                        return LensFocusMode.find(data.getFocus().getMode());
                                                    }

                                                    return LensFocusMode.UNKNOWN;
                                                }

                                                @Override
                                                public int getFocusDistance() {
                                                    if (data.getFocus() != null) {
                                                        return (data.getFocus().getObjectDistance());
                                                    }

                                                    // With no focus block the distance is -1, which lies
                                                    // outside the distances a camera reply would
                                                    // normally carry, so callers can tell "unknown" from
                                                    // a real distance.
                                                    return -1;
                                                }

                                                @Override
                                                public ShutterMode getShutterMode() {
                                                    if (data.getShutter() == null) {
                                                        return ShutterMode.UNKNOWN;
                                                    }
                                                    return ShutterMode.find(data.getShutter().getType());
                                                }

                                                // Read from the cache, not from the settings reply,
                                                // so it reflects whatever CameraXB015Data holds when
                                                // the getter runs.
                                                @Override
                                                public SaveLocation getStorageType() {
                                                    return SaveLocation.find(CameraXB015Data.instance().getStorageType());
                                                }

                                                @Override
                                                public FlashCardStatus getFlashCardStatus() {
                                                    // Each getter of this card status reads
                                                    // CameraXB015Data when called, so the object always
                                                    // reports current cached values rather than values
                                                    // at snapshot time.
                                                    FlashCardStatus flashCardStatus = new FlashCardStatus() {
                                                        @Override
                                                        public MMCState getFlashCardStatus() {
                                                            return MMCState.find(CameraXB015Data.instance().getMMCStatus());
                                                        }

                                                        @Override
                                                        public long getTotalSpace() {
                                                            return CameraXB015Data.instance().getTotalSpace();
                                                        }

                                                        @Override
                                                        public long getFreeSpace() {
                                                            return CameraXB015Data.instance().getFreeSpace();
                                                        }

                                                        @Override
                                                        public long getCurrentRecordTime() {
                                                            return CameraXB015Data.instance().getCurrentRecordTime();
                                                        }

                                                        @Override
                                                        public int getRemainRecordTime() {
                                                            return CameraXB015Data.instance().getRemainRecordTime();
                                                        }

                                                        @Override
                                                        public int getRemainCaptureNum() {
                                                            return CameraXB015Data.instance().getRemainCaptureNum();
                                                        }
                                                    };
                                                    // Calling the getter also replaces the cached
                                                    // FlashCardStatus with this live-reading object, so
                                                    // merely reading the snapshot writes to shared
                                                    // state.
                                                    CameraXB015Data.instance().setFlashCardStatus(flashCardStatus);
                                                    return flashCardStatus;
                                                }

                                                @Override
                                                public DisplayMode getDisplayMode() {
                                                    return DisplayMode.find(CameraXB015Data.instance().getDisplayMode());
                                                }

                                                @Override
                                                public IrColor getIrColor() {
                                                    if (data.getIrColor() == null) {
                                                        return IrColor.UNKNOWN;
                                                    }
                                                    return IrColor.find(data.getIrColor().getColor());
                                                }

                                                @Override
                                                public IrPosition getIrPosition() {
                                                    if (data.getIrPosition() == null) {
                                                        // A missing position block gives an IrPosition from
                                                        // its no-argument constructor, not null; otherwise
                                                        // the delta X and Y are copied.
                                                        return new IrPosition();
                                                    }
                                                    return new IrPosition(data.getIrPosition().getDeltaX(), data.getIrPosition().getDeltaY());
                                                }

                                                @Override
                                                public DeFogParam getDeFogParam() {
                                                    return new DeFogParam() {
                                                        @Override
                                                        public boolean isEnable() {
                                                            // Dehaze counts as enabled only when the status is
                                                            // exactly "Enable"; calling equals on the literal
                                                            // also makes a null status count as disabled.
                                                            return data.getDehazeSetting() != null && "Enable".equals(data.getDehazeSetting().getStatus());
                                                        }

                                                        @Override
                                                        public int getStrength() {
                                                            if (data.getDehazeSetting() == null) {
                                                                return 0;
                                                            }
                                                            return data.getDehazeSetting().getStrength();
                                                        }
                                                    };
                                                }

                                                @Override
                                                public ImageRoiParam getImageRoiParam() {
                                                    return new ImageRoiParam() {
                                                        @Override
                                                        public boolean isEnable() {
                                                            // Region of interest uses the same exact "Enable"
                                                            // rule as dehaze.
                                                            return data.getImageRoiSetting() != null && "Enable".equals(data.getImageRoiSetting().getStatus());
                                                        }

                                                        @Override
                                                        public int getStrength() {
                                                            // Only the first ROI region supplies the strength. A
                                                            // missing setting, a missing region list or an empty
                                                            // list all give 0.
                                                            if (data.getImageRoiSetting() == null ||
                                                                    data.getImageRoiSetting().getRoiRegion() == null ||
                                                                    data.getImageRoiSetting().getRoiRegion().size() <= 0) {

                                                                return 0;
                                                            }
                                                            return data.getImageRoiSetting().getRoiRegion().get(0).getStrength();

                                                        }
                                                    };
                                                }

                                                @Override
                                                public String getLensModel() {
                                                    // Lens model and firmware version fall back to an
                                                    // empty string when device information is missing.
                                                    // Only the split path fills device information from
                                                    // the second settings.
                                                    if (data.getDeviceInformation() == null) {
                                                        return "";
                                                    }
                                                    return data.getDeviceInformation().getLensModel();
                                                }

                                                @Override
                                                public String getVersion() {
                                                    if (data.getDeviceInformation() == null) {
                                                        return "";
                                                    }
                                                    return data.getDeviceInformation().getFirmwareVersion();
                                                }

                                                @Override
                                                public boolean getMFAssistFocusEnable() {
                                                    boolean enable = false;
                                                    if (data.getFocus() != null) {
                                                        // Manual focus assist is on only for the value 1; no
                                                        // focus block gives false.
                                                        enable = data.getFocus().getMFAssistFocusEnable() == 1;
                                                    }
                                                    return enable;
                                                }

                                                @Override
                                                public CameraPattern getCameraPattern() {
                                                    if (data.getCameraPattern() != null) {
                                                        return CameraPattern.find(data.getCameraPattern().getPattern());
                                                    }
                                                    return CameraPattern.UNKNOWN;
                                                }

                                                @Override
                                                public IrImageModeParam getIrImageModeParam() {
                                                    // The IR image mode copies the lum field into
                                                    // brightness. Without an image mode block the new
                                                    // object keeps its default fields.
                                                    IrImageModeParam irImageModeParam = new IrImageModeParam();

                                                    if (data.getIrImageMode() != null) {
                                                        irImageModeParam.imageMode = ImageMode.find(data.getIrImageMode().getImageMode());
                                                        irImageModeParam.contrast = data.getIrImageMode().getContrast();
                                                        irImageModeParam.brightness = data.getIrImageMode().getLum();
                                                    }

                                                    return irImageModeParam;
                                                }

                                                @Override
                                                public IrEnhanceParam getIrEnhanceParam() {
                                                    IrEnhanceParam param = new IrEnhanceParam();

                                                    if (data.getIrEnhance() != null) {
                                                        // Enhancement counts as enabled only for the value
                                                        // 1; the strength is copied as given.
                                                        param.enable = data.getIrEnhance().getEnable() == 1;
                                                        param.strength = data.getIrEnhance().getStrength();
                                                    }

                                                    return param;
                                                }

                                                @Override
                                                public IrGainMode getIrGainMode() {
                                                    if (data.getIrGain() == null) {
                                                        return IrGainMode.UNKNOWN;
                                                    }

                                                    return IrGainMode.find(data.getIrGain().getGain());
                                                }

                                                @Override
                                                public IrTempetureParams getIrTempetureParams() {
                                                    IrTempetureParams param = new IrTempetureParams();

                                                    // Mode, touch point and region values are cast to
                                                    // float. The limit region values are copied without
                                                    // a cast. All stay at IrTempetureParams defaults
                                                    // when the attribute block is missing.
                                                    if (data.getIrTempAttr() != null) {
                                                        param.temperatureMode = IrTemperatureMode.find(data.getIrTempAttr().getTempMode());
                                                        param.touchxRatio = (float) data.getIrTempAttr().getTouchX();
                                                        param.touchyRatio = (float) data.getIrTempAttr().getTouchY();
                                                        param.xRatio = (float) data.getIrTempAttr().getRegionX();
                                                        param.yRatio = (float) data.getIrTempAttr().getRegionY();
                                                        param.widthRatio = (float) data.getIrTempAttr().getRegionW();
                                                        param.heightRatio = (float) data.getIrTempAttr().getRegionH();
                                                        param.limitTempX =   data.getIrTempAttr().getLimitTempX();
                                                        param.limitTempY =  data.getIrTempAttr().getLimitTempY();
                                                        param.limitTempW =   data.getIrTempAttr().getLimitTempW();
                                                        param.limitTempH =   data.getIrTempAttr().getLimitTempH();



                                                    }

                                                    return param;
                                                }

                                                @Override
                                                public IrTemperatureWarnParams getIrTemperatureWarnParams() {

                                                    IrTemperatureWarnParams param = new IrTemperatureWarnParams();

                                                    if (data.getIrTempAlarm() != null) {

                                                        // The hot and cold thresholds are copied as stored
                                                        // in the settings. getIrTemperatureWarningParams
                                                        // divides the same HTTP fields by ten, so the two
                                                        // sources do not have to agree on scale.
                                                        param.highTemperature = data.getIrTempAlarm().getHotThred();
                                                        param.lowTemperature = data.getIrTempAlarm().getColdThred();
                                                        param.enable = data.getIrTempAlarm().getEnable() == 1;
                                                    }


                                                    return param;
                                                }

                                                @Override
                                                public IrThresholdParam getIrThresholdParam() {
                                                    IrThresholdParam param = new IrThresholdParam();

                                                    if (data.getIrIsoTherm() != null) {
                                                        // As with the warning parameters, isotherm
                                                        // thresholds are copied unscaled here, while
                                                        // getIrIsoTherm divides its HTTP values by ten.
                                                        param.highTemperature = data.getIrIsoTherm().getHotThred();
                                                        param.lowTemperature = data.getIrIsoTherm().getColdThred();
                                                        param.mode = IrIsoThermMode.find(data.getIrIsoTherm().getMode());
                                                    }

                                                    return param;
                                                }

                                                @Override
                                                public int getIrTemperatureEmit() {
                                                    if (data.getIrTempEmit() != null) {
                                                        return data.getIrTempEmit().getEmit();
                                                    }
                                                    // A missing emit block gives 0.
                                                    return 0;
                                                }

                                                @Override
                                                public boolean getIrNrEnable() {
                                                    if (null == data.getIrNr()) {
                                                        return false;
                                                    }
                                                    return data.getIrNr().getEnable() == 1;
                                                }

                                                @Override
                                                public CameraProduct getType() {
                                                    // Reports CameraProduct.XT706, the same product key
                                                    // this class uses for aspect ratio lookups.
                                                    return CameraProduct.XT706;
                                                }

                                                @Override
                                                public WorkState getWorkState() {
                                                    if (data == null) {
                                                        return WorkState.UNKNOWN;
                                                    }
                                                    // The work state comes from the cached system
                                                    // status. When that is RECORD and the cached PIV
                                                    // state is exactly "TakingPhoto", the state becomes
                                                    // RECORD_PHOTO_TAKING, so a photo taken while
                                                    // recording gets its own state.
                                                    WorkState workState = WorkState.find(CameraXB015Data.instance().getSystemStatus());
                                                    if (WorkState.RECORD.equals(workState) && "TakingPhoto".equals(CameraXB015Data.instance().getPivState())) {
                                                        workState = WorkState.RECORD_PHOTO_TAKING;
                                                    }
                                                    return workState;
                                                }

                                                @Override
                                                public MediaMode getMediaMode() {
                                                    if (data == null) {
                                                        return MediaMode.UNKNOWN;
                                                    }
                                                    return MediaMode.find(CameraXB015Data.instance().getCurrentMode());
                                                }

                                                @Override
                                                public SDCardState getSDCardState() {
                                                    if (data == null) {
                                                        return SDCardState.UNKNOWN;
                                                    }
                                                    return SDCardState.find(CameraXB015Data.instance().getCardStatus());
                                                }

                                                @Override
                                                public GimbalLockState getGimbalLockState() {
                                                    if (data == null || data.getGimbalLockState() == null) {
                                                        // A missing gimbal lock block counts as UNLOCK, not
                                                        // unknown; the split path fills it from the second
                                                        // settings.
                                                        return GimbalLockState.UNLOCK;
                                                    }
                                                    return GimbalLockState.find(data.getGimbalLockState().getLockState());
                                                }

                                                @Override
                                                public boolean isHdrEnable() {
                                                    if (null != data.getHdrSetting()) {
                                                        // HDR counts as enabled for any value other than
                                                        // exactly "Disable"; a missing HDR block gives
                                                        // false.
                                                        return !data.getHdrSetting().getValue().equals("Disable");
                                                    }
                                                    return false;
                                                }
                                            };
                                            // The flag is cleared before the caller's callback
                                            // runs, so code that reacts to the result already sees
                                            // it as false.
                                            hasCallback.set(false);
                                            callback.onSuccess(xt709StateInfo);
                                        }

                                        @Override
                                        public void onFailure(IxtetoError ixtetoError) {

                                            hasCallback.set(false);
                                            // Failures are logged with the failing step's name
                                            // before the error is passed on unchanged; the other
                                            // steps on this path log the same way.
                                            IxtetoLog.debug_i("Camera", "getSuperFeel- onFailure ---->>> error: " + ixtetoError.getDescription());
                                            callback.onFailure(ixtetoError);

                                        }

                                    });

                                }

                                @Override
                                public void onFailure(IxtetoError ixtetoError) {
                                    hasCallback.set(false);
                                    callback.onFailure(ixtetoError);
                                }
                            });

                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            hasCallback.set(false);
                            IxtetoLog.debug_i("Camera", "getCameraSecondSetting- onFailure ---->>> error: " + ixtetoError.getDescription());
                            callback.onFailure(ixtetoError);

                        }
                    });
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    hasCallback.set(false);
                    IxtetoLog.debug_i("Camera", "getCameraMainSetting- onFailure ---->>> error: " + ixtetoError.getDescription());
                    callback.onFailure(ixtetoError);

                }
            });

        } else {
            // Single request path: the reply is parsed straight into CameraAllSettings through the
            // class token, so there is no field copying and every field the reply carries is
            // available to the snapshot.
            cameraRequest.getCameraAllSetting(CameraAllSettings.class, new CallbackWithOneParam<CameraAllSettings>() {
                @Override
                public void onSuccess(final CameraAllSettings data) {
                    // As on the split path, the settings are stored and marked valid before the
                    // panoramic format request, so a failure of that request leaves them in place.
                    CameraAllSettingsWithParser.instance().updateCameraSetting(data);
                    CameraManager.instance().setParameterValid(true);
                    cameraRequest.getPanoramicPhotoFormat(new CallbackWithOneParam<PhotoFormat>() {
                        @Override
                        public void onSuccess(final PhotoFormat photoFormat) {


                            // Same getter mappings as the split path snapshot, except that super
                            // feel comes from the parsed settings. A mapping changed in one
                            // snapshot usually needs the same change in the other, or the two
                            // device types report the same setting differently.
                            XT709StateInfo xt709StateInfo = new XT709StateInfo() {

                                @Override
                                public SuperFeel getSuperFeel() {
                                    // The settings object already carries a SuperFeel value, so no
                                    // extra request or null fallback is needed on this path.
                                    return data.getSuperFeel();
                                }

                                @Override
                                public ColorStyle getColorStyle() {
                                    if (data.getImageColor() == null) {
                                        return ColorStyle.UNKNOWN;
                                    }

                                    return ColorStyle.find(data.getImageColor().getColor());
                                }

                                @Override
                                public WhiteBalance getWhiteBalance() {
                                    WhiteBalance whiteBalance = new WhiteBalance();

                                    if (data.getWhiteBalance() != null) {
                                        whiteBalance.type = WhiteBalanceType.find(data.getWhiteBalance().getMode());
                                        whiteBalance.colorTemperature = data.getWhiteBalance().getColorTemperature();
                                    }

                                    return whiteBalance;
                                }

                                @Override
                                public AutoExposureLockState getAutoExposureLockState() {

                                    if (data.getAELock() == null) {
                                        return AutoExposureLockState.UNKNOWN;
                                    }
                                    return data.getAELock().getLocked() == 1 ? AutoExposureLockState.LOCK : AutoExposureLockState.UNLOCK;
                                }

                                @Override
                                public boolean isHistogramEnable() {

                                    return data.getHistogramSettings() != null && data.getHistogramSettings().getEnable() == 1 ? true : false;
                                }

                                @Override
                                public ExposureMode getExposureMode() {

                                    if (data.getCameraGear() == null) {
                                        return ExposureMode.UNKNOWN;
                                    }

                                    return ExposureMode.find(data.getCameraGear().getGear());
                                }

                                @Override
                                public PhotoStyle getPhotoStyle() {
                                    CameraAllSettings.ImageStyle imageStyle = data.getImageStyle();
                                    PhotoStyle photoStyle = new PhotoStyle();

                                    if (null != imageStyle) {
                                        photoStyle.contrast = imageStyle.getContrast();
                                        photoStyle.brightness = imageStyle.getBrightness();
                                        photoStyle.hue = imageStyle.getHue();
                                        photoStyle.saturation = imageStyle.getSaturation();
                                        photoStyle.sharpness = imageStyle.getSharpness();
                                        photoStyle.type = PhotoStyleType.find(imageStyle.getStyle());
                                    }

                                    return photoStyle;
                                }

                                @Override
                                public boolean isSubtitleEnable() {

                                    boolean status = (data.getRecordingSettings() != null && data.getRecordingSettings().getEnableSubtitle() == 1) ? true : false;
                                    return status;
                                }

                                @Override
                                public AntiFlicker getAntiFlicker() {
                                    if (data.getVideoSourceConfiguration() == null) {
                                        return AntiFlicker.UNKNOWN;
                                    }
                                    return AntiFlicker.find(data.getVideoSourceConfiguration().getAntiFlicker());
                                }

                                @Override
                                public MeteringMode getMeteringMode() {
                                    String mode = data.getFocus().getAFMeter() != null ? data.getFocus().getAFMeter().getMode() : "";
                                    return MeteringMode.find(mode);
                                }

                                @Override
                                public VideoFormat getVideoFormat() {
                                    if (data.getRecordingSettings() == null) {
                                        return VideoFormat.UNKNOWN;
                                    }

                                    return VideoFormat.find(data.getRecordingSettings().getFileFormat());
                                }

                                @Override
                                public PhotoAspectRatio getPhotoAspectRatio() {
                                    if (data.getPhotoTakingSettings() == null) {
                                        return PhotoAspectRatio.UNKNOWN;
                                    }

                                    return PhotoAspectRatio.find(data.getPhotoTakingSettings().getResolution(), CameraProduct.XT706);
                                }

                                @Override
                                public PhotoFormat getPhotoFormat() {
                                    if (data.getPhotoTakingSettings() == null) {
                                        return PhotoFormat.UNKNOWN;
                                    }

                                    return PhotoFormat.find(data.getPhotoTakingSettings().getPicType());


                                }

                                @Override
                                public PhotoFormat getPanoramicPhotoFormat() {
                                    return photoFormat;
                                }

                                @Override
                                public int getDigitalZoomScale() {
                                    if (data.getZoomFactor() == null) {
                                        return 0;
                                    }
                                    return data.getZoomFactor().getZoomValue();
                                }

                                @Override
                                public VideoResolutionAndFps getVideoResolutionAndFrameRate() {
                                    VideoResolutionAndFps videoResolutionAndFps = new VideoResolutionAndFps();

                                    // The same split at the first 'p' as in the split path;
                                    // "4Kp25" for example would give "4K" and "p25" before the
                                    // lookups.
                                    if (data.getVideoEncoderConfiguration() != null && data.getVideoEncoderConfiguration().size() > 0) {
                                        String resolutionAndFps = data.getVideoEncoderConfiguration().get(0).getResolution();
                                        int pIndex = resolutionAndFps.indexOf("p");
                                        String resolution = resolutionAndFps.substring(0, pIndex);
                                        String fps = resolutionAndFps.substring(pIndex);

                                        videoResolutionAndFps.resolution = VideoResolution.find(resolution);
                                        videoResolutionAndFps.fps = VideoFps.find(fps);

                                    }

                                    return videoResolutionAndFps;
                                }

                                @Override
                                public PhotoBurstCount getBurstCount() {

                                    if (data.getPhotoTakingSettings() != null && data.getPhotoTakingSettings().getBurstModeSettings() != null) {
                                        String photoCount = String.valueOf(data.getPhotoTakingSettings().getBurstModeSettings().getNumPhotosPerSecond());
                                        return PhotoBurstCount.find(photoCount);
                                    }

                                    return PhotoBurstCount.UNKNOWN;
                                }

                                @Override
                                public PhotoAEBCount getAEBCount() {

                                    if (data.getPhotoTakingSettings() != null && data.getPhotoTakingSettings().getAEBModeSettings() != null) {
                                        String photoCount = String.valueOf(data.getPhotoTakingSettings().getAEBModeSettings().getNumPhotosAtOnce());
                                        return PhotoAEBCount.find(photoCount);
                                    }

                                    return PhotoAEBCount.UNKNOWN;

                                }

                                @Override
                                public PhotoTimelapseInterval getTimelapseInterval() {
                                    if (data.getPhotoTakingSettings() != null && data.getPhotoTakingSettings().getTimelapseModeSettings() != null) {
                                        return PhotoTimelapseInterval.find(String.valueOf(data.getPhotoTakingSettings().getTimelapseModeSettings().getInterval()));
                                    }
                                    return PhotoTimelapseInterval.UNKNOWN;
                                }

                                @Override
                                public VideoEncodeFormat getVideoEncodeFormat() {
                                    if (data.getVideoEncoderConfiguration() != null && data.getVideoEncoderConfiguration().size() > 0) {
                                        return VideoEncodeFormat.find(data.getVideoEncoderConfiguration().get(0).getEncoding());
                                    }
                                    return VideoEncodeFormat.UNKNOWN;
                                }

                                @Override
                                public PIVMode getPIVMode() {

                                    if (data.getRecordingSettings() != null && data.getRecordingSettings().getAutoSnapshot() != null) {
                                        return data.getRecordingSettings().getAutoSnapshot().getEnable() == 1 ? PIVMode.Auto : PIVMode.Manual;
                                    }
                                    return PIVMode.Unknown;

                                }

                                @Override
                                public VideoSnapshotTimelapseInterval getAutoPIVTimelapseInterval() {
                                    if (data.getRecordingSettings() != null && data.getRecordingSettings().getAutoSnapshot() != null) {
                                        return VideoSnapshotTimelapseInterval.find(data.getRecordingSettings().getAutoSnapshot().getInterval());
                                    }
                                    return VideoSnapshotTimelapseInterval.UNKNOWN;
                                }

                                @Override
                                public LensFocusMode getFocusMode() {
                                    if (data.getFocus() != null) {
                                        return LensFocusMode.find(data.getFocus().getMode());
                                    }

                                    return LensFocusMode.UNKNOWN;
                                }

                                @Override
                                public int getFocusDistance() {
                                    if (data.getFocus() != null) {
                                        return (data.getFocus().getObjectDistance());
                                    }

                                    return -1;
                                }

                                @Override
                                public ShutterMode getShutterMode() {
                                    if (data.getShutter() == null) {
                                        return ShutterMode.UNKNOWN;
                                    }
                                    return ShutterMode.find(data.getShutter().getType());
                                }

                                @Override
                                public SaveLocation getStorageType() {
                                    return SaveLocation.find(CameraXB015Data.instance().getStorageType());
                                }

                                @Override
                                public FlashCardStatus getFlashCardStatus() {
                                    FlashCardStatus flashCardStatus = new FlashCardStatus() {
                                        @Override
                                        public MMCState getFlashCardStatus() {
                                            return MMCState.find(CameraXB015Data.instance().getMMCStatus());
                                        }

                                        @Override
                                        public long getTotalSpace() {
                                            return CameraXB015Data.instance().getTotalSpace();
                                        }

                                        @Override
                                        public long getFreeSpace() {
                                            return CameraXB015Data.instance().getFreeSpace();
                                        }

                                        @Override
                                        public long getCurrentRecordTime() {
                                            return CameraXB015Data.instance().getCurrentRecordTime();
                                        }

                                        @Override
                                        public int getRemainRecordTime() {
                                            return CameraXB015Data.instance().getRemainRecordTime();
                                        }

                                        @Override
                                        public int getRemainCaptureNum() {
                                            return CameraXB015Data.instance().getRemainCaptureNum();
                                        }
                                    };
                                    // As in the split path, reading the card status replaces the
                                    // cached FlashCardStatus with this live-reading object.
                                    CameraXB015Data.instance().setFlashCardStatus(flashCardStatus);
                                    return flashCardStatus;
                                }

                                @Override
                                public DisplayMode getDisplayMode() {
                                    return DisplayMode.find(CameraXB015Data.instance().getDisplayMode());
                                }

                                @Override
                                public IrColor getIrColor() {
                                    if (data.getIrColor() == null) {
                                        return IrColor.UNKNOWN;
                                    }
                                    return IrColor.find(data.getIrColor().getColor());
                                }

                                @Override
                                public IrPosition getIrPosition() {
                                    if (data.getIrPosition() == null) {
                                        return new IrPosition();
                                    }
                                    return new IrPosition(data.getIrPosition().getDeltaX(), data.getIrPosition().getDeltaY());
                                }

                                @Override
                                public DeFogParam getDeFogParam() {
                                    return new DeFogParam() {
                                        @Override
                                        public boolean isEnable() {
                                            return data.getDehazeSetting() != null && "Enable".equals(data.getDehazeSetting().getStatus());
                                        }

                                        @Override
                                        public int getStrength() {
                                            if (data.getDehazeSetting() == null) {
                                                return 0;
                                            }
                                            return data.getDehazeSetting().getStrength();
                                        }
                                    };
                                }

                                @Override
                                public ImageRoiParam getImageRoiParam() {
                                    return new ImageRoiParam() {
                                        @Override
                                        public boolean isEnable() {
                                            return data.getImageRoiSetting() != null && "Enable".equals(data.getImageRoiSetting().getStatus());
                                        }

                                        @Override
                                        public int getStrength() {
                                            if (data.getImageRoiSetting() == null ||
                                                    data.getImageRoiSetting().getRoiRegion() == null ||
                                                    data.getImageRoiSetting().getRoiRegion().size() <= 0) {

                                                return 0;
                                            }
                                            return data.getImageRoiSetting().getRoiRegion().get(0).getStrength();

                                        }
                                    };
                                }

                                @Override
                                public String getLensModel() {
                                    if (data.getDeviceInformation() == null) {
                                        return "";
                                    }
                                    return data.getDeviceInformation().getLensModel();
                                }

                                @Override
                                public String getVersion() {
                                    if (data.getDeviceInformation() == null) {
                                        return "";
                                    }
                                    return data.getDeviceInformation().getFirmwareVersion();
                                }

                                @Override
                                public boolean getMFAssistFocusEnable() {
                                    boolean enable = false;
                                    if (data.getFocus() != null) {
                                        enable = data.getFocus().getMFAssistFocusEnable() == 1;
                                    }
                                    return enable;
                                }

                                @Override
                                public CameraPattern getCameraPattern() {
                                    if (data.getCameraPattern() != null) {
                                        return CameraPattern.find(data.getCameraPattern().getPattern());
                                    }
                                    return CameraPattern.UNKNOWN;
                                }

                                @Override
                                public IrImageModeParam getIrImageModeParam() {
                                    IrImageModeParam irImageModeParam = new IrImageModeParam();

                                    if (data.getIrImageMode() != null) {
                                        irImageModeParam.imageMode = ImageMode.find(data.getIrImageMode().getImageMode());
                                        irImageModeParam.contrast = data.getIrImageMode().getContrast();
                                        irImageModeParam.brightness = data.getIrImageMode().getLum();
                                    }

                                    return irImageModeParam;
                                }

                                @Override
                                public IrEnhanceParam getIrEnhanceParam() {
                                    IrEnhanceParam param = new IrEnhanceParam();

                                    if (data.getIrEnhance() != null) {
                                        param.enable = data.getIrEnhance().getEnable() == 1;
                                        param.strength = data.getIrEnhance().getStrength();
                                    }

                                    return param;
                                }

                                @Override
                                public IrGainMode getIrGainMode() {
                                    if (data.getIrGain() == null) {
                                        return IrGainMode.UNKNOWN;
                                    }

                                    return IrGainMode.find(data.getIrGain().getGain());
                                }

                                @Override
                                public IrTempetureParams getIrTempetureParams() {
                                    IrTempetureParams param = new IrTempetureParams();

                                    if (data.getIrTempAttr() != null) {
                                        param.temperatureMode = IrTemperatureMode.find(data.getIrTempAttr().getTempMode());
                                        param.touchxRatio = (float) data.getIrTempAttr().getTouchX();
                                        param.touchyRatio = (float) data.getIrTempAttr().getTouchY();
                                        param.xRatio = (float) data.getIrTempAttr().getRegionX();
                                        param.yRatio = (float) data.getIrTempAttr().getRegionY();
                                        param.widthRatio = (float) data.getIrTempAttr().getRegionW();
                                        param.heightRatio = (float) data.getIrTempAttr().getRegionH();

                                        param.limitTempX =   data.getIrTempAttr().getLimitTempX();
                                        param.limitTempY =   data.getIrTempAttr().getLimitTempY();
                                        param.limitTempW =   data.getIrTempAttr().getLimitTempW();
                                        param.limitTempH =   data.getIrTempAttr().getLimitTempH();

                                    }

                                    return param;
                                }


                                @Override
                                public IrTemperatureWarnParams getIrTemperatureWarnParams() {

                                    IrTemperatureWarnParams param = new IrTemperatureWarnParams();

                                    if (data.getIrTempAlarm() != null) {

                                        param.highTemperature = data.getIrTempAlarm().getHotThred();
                                        param.lowTemperature = data.getIrTempAlarm().getColdThred();
                                        param.enable = data.getIrTempAlarm().getEnable() == 1;
                                    }


                                    return param;
                                }

                                @Override
                                public IrThresholdParam getIrThresholdParam() {
                                    IrThresholdParam param = new IrThresholdParam();

                                    if (data.getIrIsoTherm() != null) {
                                        param.highTemperature = data.getIrIsoTherm().getHotThred();
                                        param.lowTemperature = data.getIrIsoTherm().getColdThred();
                                        param.mode = IrIsoThermMode.find(data.getIrIsoTherm().getMode());
                                    }

                                    return param;
                                }

                                @Override
                                public int getIrTemperatureEmit() {
                                    if (data.getIrTempEmit() != null) {
                                        return data.getIrTempEmit().getEmit();
                                    }
                                    return 0;
                                }

                                @Override
                                public boolean getIrNrEnable() {
                                    if (null == data.getIrNr()) {
                                        return false;
                                    }
                                    return data.getIrNr().getEnable() == 1;
                                }

                                @Override
                                public CameraProduct getType() {
                                    return CameraProduct.XT706;
                                }

                                @Override
                                public WorkState getWorkState() {
                                    if (data == null) {
                                        return WorkState.UNKNOWN;
                                    }
                                    WorkState workState = WorkState.find(CameraXB015Data.instance().getSystemStatus());
                                    // Same recording photo rule as the split path: RECORD together
                                    // with a cached "TakingPhoto" PIV state is reported as
                                    // RECORD_PHOTO_TAKING.
                                    if (WorkState.RECORD.equals(workState) && "TakingPhoto".equals(CameraXB015Data.instance().getPivState())) {
                                        workState = WorkState.RECORD_PHOTO_TAKING;
                                    }
                                    return workState;
                                }


                                @Override
                                public MediaMode getMediaMode() {
                                    if (data == null) {
                                        return MediaMode.UNKNOWN;
                                    }
                                    return MediaMode.find(CameraXB015Data.instance().getCurrentMode());
                                }

                                @Override
                                public SDCardState getSDCardState() {
                                    if (data == null) {
                                        return SDCardState.UNKNOWN;
                                    }
                                    return SDCardState.find(CameraXB015Data.instance().getCardStatus());
                                }

                                @Override
                                public GimbalLockState getGimbalLockState() {
                                    if (data == null || data.getGimbalLockState() == null) {
                                        return GimbalLockState.UNLOCK;
                                    }
                                    return GimbalLockState.find(data.getGimbalLockState().getLockState());
                                }

                                @Override
                                public boolean isHdrEnable() {
                                    if (null != data.getHdrSetting()) {
                                        return !data.getHdrSetting().getValue().equals("Disable");
                                    }
                                    return false;
                                }

                            };

                            // Cleared on this success path as well, so every way out of
                            // getStateInfo leaves the flag false.
                            hasCallback.set(false);
                            callback.onSuccess(xt709StateInfo);

                        }

                        @Override
                        public void onFailure(IxtetoError ixtetoError) {
                            hasCallback.set(false);
                            callback.onFailure(ixtetoError);
                        }
                    });

                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    hasCallback.set(false);
                    callback.onFailure(ixtetoError);
                }
            });
        }
    }




    /**
     * Asks for encoder configuration 0 and splits its resolution string the same way as the
     * snapshot. Unlike getVideoEncoderConfiguration, it does not write the result to
     * CameraXB015Data.
     */
    @Override
    public void getVideoResolutionAndFrameRate(final CallbackWithOneParam<VideoResolutionAndFps> callback) {

        if (callback == null) {
            return;
        }
        cameraRequest.getVideoEncoderConfiguration(0, new CallbackWithOneParam<CameraAllSettings.VideoEncoderConfiguration>() {
            @Override
            public void onSuccess(final CameraAllSettings.VideoEncoderConfiguration data) {
                VideoResolutionAndFps resolutionAndFps = new VideoResolutionAndFps();
                String resolutionAndFpsStr = data.getResolution();
                // For example "2160p30" splits into "2160" and "p30"; the 'p' belongs to the frame
                // rate part passed to VideoFps.find.
                int pIndex = resolutionAndFpsStr.indexOf("p");
                String resolution = resolutionAndFpsStr.substring(0, pIndex);
                String fps = resolutionAndFpsStr.substring(pIndex);

                resolutionAndFps.resolution = VideoResolution.find(resolution);
                resolutionAndFps.fps = VideoFps.find(fps);
                callback.onSuccess(resolutionAndFps);
            }

            @Override
            public void onFailure(final IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }



    /**
     * The ratio is converted with the XT706 product mapping before sending. The cache gets the
     * same converted value only after the camera confirms, so a failed request leaves the cached
     * resolution unchanged.
     */
    @Override
    public void setAspectRatio(final PhotoAspectRatio value, final CallbackWithNoParam callback) {
        cameraRequest.setAspectRatio(value.value(CameraProduct.XT706), new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setPicResolution(value.value(CameraProduct.XT706));
                callback.onSuccess();
            }

            @Override
            public void onFailure(final IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * Write-through on success: the cached picture type changes only once the camera confirms the
     * new format. Most setters that wrap their callback below follow this pattern.
     */
    @Override
    public void setPhotoFormat(final PhotoFormat value, final CallbackWithNoParam callback) {
        cameraRequest.setPhotoFormat(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setPicType(value.value());
                callback.onSuccess();
            }

            @Override
            public void onFailure(final IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setPanoramicPhotoFormat(final PhotoFormat photoFormat, final CallbackWithNoParam callback) {

        // The panoramic format is cached under its own key, separate from the normal picture type.
        cameraRequest.setPanoramicPhotoFormat(photoFormat, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {

                CameraXB015Data.instance().setPanoramicPicFormat(photoFormat.value());

                callback.onSuccess();

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);

            }
        });
    }

    /**
     * The getter also refreshes the cached panoramic format from the reply before handing the
     * value on.
     */
    @Override
    public void getPanoramicPhotoFormat(final CallbackWithOneParam<PhotoFormat> callback) {
        cameraRequest.getPanoramicPhotoFormat(new CallbackWithOneParam<PhotoFormat>() {
            @Override
            public void onSuccess(PhotoFormat photoFormat) {
                CameraXB015Data.instance().setPanoramicPicFormat(photoFormat.value());

                callback.onSuccess(photoFormat);

            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);

            }
        });
    }

    /**
     * The whole VideoResolutionAndFps object is cached, which getSkylinePositionData later reads
     * to avoid its own request.
     */
    @Override
    public void setVideoResolutionAndFrameRate(final VideoResolutionAndFps value, final CallbackWithNoParam callback) {
        cameraRequest.setVideoResolutionAndFrameRate(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setVideoMainResolutionAndFps(value);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });

    }

    @Override
    public void setVideoFormat(final VideoFormat value, final CallbackWithNoParam callback) {
        cameraRequest.setVideoFormat(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setVideoFileFormat(value.value());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setVideoStandard(final VideoStandard value, final CallbackWithNoParam callback) {
        cameraRequest.setVideoStandard(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setVideoStandard(value.value());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * Reads the photo taking settings and maps the resolution with the XT706 product key. Unlike
     * setAspectRatio, it leaves the cached picture resolution untouched.
     */
    @Override
    public void getAspectRatio(final CallbackWithOneParam<PhotoAspectRatio> callback) {

        if(callback == null)
            return;

        cameraRequest.getPhotoTakingSettings(new CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.PhotoTakingSettings photoTakingSettings) {
                PhotoAspectRatio photoAspectRatio = PhotoAspectRatio.find(photoTakingSettings.getResolution(), CameraProduct.XT706);
                callback.onSuccess(photoAspectRatio);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * Builds an encoder configuration that carries only the encoding; every other getter returns
     * null or 0. The request always targets encoder configuration 0, the same index the getters
     * read.
     */
    @Override
    public void setVideoEncoder(final VideoEncodeFormat encoding, final CallbackWithNoParam param) {

        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration() {
            @Override
            public VideoEncodeFormat getEncoding() {
                return encoding;
            }

            @Override
            public VideoResolutionAndFps getVideoResolutionAndFps() {
                return null;
            }

            @Override
            public int getQuality() {
                return 0;
            }

            @Override
            public int getIntervalOfIFrame() {
                return 0;
            }

            @Override
            public int getBitrate() {
                return 0;
            }

            @Override
            public VideoBitrateType getBitrateType() {
                return null;
            }

            @Override
            public VideoEncodeType getEncodeType() {
                return null;
            }
        };

        cameraRequest.setVideoEncoderConfiguration(0,videoEncoderConfiguration, param);
    }

    /**
     * Wraps the reply for encoder configuration 0 in an object whose getters read the reply when
     * called.
     */
    @Override
    public void getVideoEncoderConfiguration(final CallbackWithOneParam<VideoEncoderConfiguration> callback) {

        if(callback == null)
            return;

        cameraRequest.getVideoEncoderConfiguration(0, new CallbackWithOneParam<CameraAllSettings.VideoEncoderConfiguration>() {
            @Override
            public void onSuccess(final CameraAllSettings.VideoEncoderConfiguration data) {
                VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration() {
                    @Override
                    public VideoEncodeFormat getEncoding() {

                        // Only getEncoding checks for a null reply and then uses H264's value; the
                        // other getters read the reply directly.
                        return VideoEncodeFormat.find(data != null ? data.getEncoding() : VideoEncodeFormat.H264.getValue());
                    }

                    @Override
                    public VideoResolutionAndFps getVideoResolutionAndFps() {
                        // Each call to this getter also caches the parsed resolution and frame
                        // rate. Since toString calls it, printing or logging the configuration
                        // writes to CameraXB015Data as well.
                        CameraXB015Data.instance().setVideoMainResolutionAndFps(VideoResolutionAndFps.create(data.getResolution()));
                        return VideoResolutionAndFps.create(data.getResolution());
                    }

                    @Override
                    public int getQuality() {
                        return data.getQuality();
                    }

                    @Override
                    public int getIntervalOfIFrame() {
                        return data.getGovLength();
                    }

                    @Override
                    public int getBitrate() {
                        return data.getBitrate();
                    }

                    @Override
                    public VideoBitrateType getBitrateType() {
                        return VideoBitrateType.find(data.getBitrateType());
                    }

                    @Override
                    public VideoEncodeType getEncodeType() {
                        return VideoEncodeType.find(data.getProfile());
                    }

                    @Override
                    public String toString() {
                        // Calls every getter, so it also triggers the cache write of
                        // getVideoResolutionAndFps.
                        return "VideoEncodeFormat : " + getEncoding() + ", getVideoMainResolutionAndFps : " + getVideoResolutionAndFps() + ", getQuality : " + getQuality() + ", getIntervalOfIFrame : " + getIntervalOfIFrame() + ", " +
                                "getBitrate : " + getBitrate() + ", getBitrateType : " + getBitrateType() + ", getEncodeType : " +getEncodeType();
                    }
                };

                callback.onSuccess(videoEncoderConfiguration);

            }

            @Override
            public void onFailure(final IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * The rotation value is cached only after the camera confirms it.
     */
    @Override
    public void setVideoRotation(final VideoRotation rotation, final CallbackWithNoParam callback) {
        cameraRequest.setVideoRotation(rotation, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setVideoRotation(rotation.getValue());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * Reads the rotation from the video source configuration without caching it.
     */
    @Override
    public void getVideoRotation(final CallbackWithOneParam<VideoRotation> callback) {
        if(cameraRequest == null)
            return;

        cameraRequest.getVideoSourceConfiguration(new CallbackWithOneParam<CameraAllSettings.VideoSourceConfiguration>() {
            @Override
            public void onSuccess(CameraAllSettings.VideoSourceConfiguration data) {
                callback.onSuccess(VideoRotation.find(data.getRotation()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * Shutter mode is cached both here after a confirmed change and in getShutterMode after a
     * read, so the cache follows the latest known value in either direction.
     */
    @Override
    public void setShutterMode(final ShutterMode shutterMode, final CallbackWithNoParam callback) {

        cameraRequest.setShutterMode(shutterMode, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setShutterMode(shutterMode.getValue());
                callback.onSuccess();
            }

            @Override
            public void onFailure(final IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getShutterMode(final CallbackWithOneParam<ShutterMode> callback) {
        cameraRequest.getShutterMode(new CallbackWithOneParam<ShutterMode>() {
            @Override
            public void onSuccess(ShutterMode shutterMode) {
                CameraXB015Data.instance().setShutterMode(shutterMode.getValue());
                callback.onSuccess(shutterMode);
            }

            @Override
            public void onFailure(final IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setAFAssistFocusEnable(final boolean enable, final CallbackWithNoParam callback) {
        cameraRequest.setAFAssistFocusEnable(enable, callback);
    }

    /**
     * A null callback sends no request. Assist focus counts as on only for the value 1 in the
     * focus block; manual assist below uses the same rule.
     */
    @Override
    public void getAFAssistFocusEnable(final CallbackWithOneParam<Boolean> callback) {
        if(callback != null) {
            cameraRequest.getCameraFocus(new CallbackWithOneParam<CameraAllSettings.Focus>() {
                @Override
                public void onSuccess(CameraAllSettings.Focus data) {
                    callback.onSuccess(data.getAFAssistFocusEnable() == 1);
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });
        }
    }

    @Override
    public void setMFAssistFocusEnable(final boolean enable, final CallbackWithNoParam callback) {
        cameraRequest.setMFAssistFocusEnable(enable, callback);
    }

    @Override
    public void getMFAssistFocusEnable(final CallbackWithOneParam<Boolean> callback) {
        if(callback != null) {
            cameraRequest.getCameraFocus(new CallbackWithOneParam<CameraAllSettings.Focus>() {
                @Override
                public void onSuccess(CameraAllSettings.Focus data) {
                    callback.onSuccess(data.getMFAssistFocusEnable() == 1);
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });
        }
    }

    @Override
    public void setPIVMode(final PIVMode mode, final CallbackWithNoParam callback) {
        cameraRequest.setPIVMode(mode, callback);
    }

    /**
     * A reply without an auto snapshot block is reported as COMMAND_FAILED rather than as a mode.
     * Otherwise the enable flag and interval are cached, and enable 1 maps to Auto and anything
     * else to Manual.
     */
    @Override
    public void getPIVMode(final CallbackWithOneParam<PIVMode> callback) {
        cameraRequest.getRecordingSettings(new CallbackWithOneParam<CameraAllSettings.RecordingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.RecordingSettings data) {
                CameraAllSettings.RecordingSettings.AutoSnapshot autoSnapshot = data.getAutoSnapshot();
                if (autoSnapshot == null) {
                    callback.onFailure(IxtetoError.COMMAND_FAILED);
                } else {
                    CameraXB015Data.instance().setAutoSnapshotEnable(data.getAutoSnapshot().getEnable());
                    CameraXB015Data.instance().setAutoSnapshotInterval(data.getAutoSnapshot().getInterval());
                    PIVMode pivMode = autoSnapshot.getEnable() == 1 ? PIVMode.Auto : PIVMode.Manual;
                    callback.onSuccess(pivMode);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * Only the interval is cached on success; the enable flag is written only by getPIVMode.
     */
    @Override
    public void setAutoPIVTimelapseInterval(final VideoSnapshotTimelapseInterval interval, final CallbackWithNoParam callback) {
        cameraRequest.setAutoPIVTimelapseInterval(interval, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setAutoSnapshotInterval(interval.value());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * Switches back to the photo mode cached as the previous one and reports that mode on success.
     * The callback may be null; the mode change is still sent, only the report is skipped.
     */
    @Override
    public void switchToPreviousPhotoMode(final CallbackWithOneParam<MediaMode> callback) {
        final MediaMode currentMode = MediaMode.find(CameraXB015Data.instance().getPrevPhotoTakingMode());
        setMediaMode(currentMode, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(currentMode);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        });
    }

    /**
     * The boolean maps to entering or leaving tracking mode, so there are only two possible
     * requests.
     */
    @Override
    public void setTrackingModeEnable(boolean enable, CallbackWithNoParam callback) {
        cameraRequest.setTrackingMode(enable ? TrackMode.ENTER_TRACK : TrackMode.EXIT_TRACK, callback);
    }

    /**
     * Works out where the skyline falls in a live view of the given height from the gimbal pitch
     * and the main video resolution. The resolution comes from the cache when present, otherwise
     * from getVideoResolutionAndFrameRate. When the cached camera mode is unknown, getMediaMode is
     * called first, and its success or failure alone decides whether a result is delivered, since
     * the mode it returns is not used in the calculation.
     */
    @Override
    public void getSkylinePositionData(final int livePlayViewHeight, final int pitch, final CallbackWithOneParam<SkylinePositionData> callback) {
        // Lazy creation of the calculator with XB016 hardware values and the shared result object
        // on first use; later calls reuse both.
        if (mCameraSkylineCalculator == null) {
            mCameraSkylineCalculator = new CameraSkylineCalculator(new XB016CameraAndGimbalHardware());
            skylinePositionData = new SkylinePositionDataImpl();
        }
        VideoResolutionAndFps mainResolutionAndFps = CameraXB015Data.instance().getVideoMainResolutionAndFps();
        if(mainResolutionAndFps == null) {
            // getVideoResolutionAndFrameRate does not write the cache, so while nothing else
            // stores a main resolution, each call here repeats this request.
            getVideoResolutionAndFrameRate(new CallbackWithOneParam<VideoResolutionAndFps>() {
                @Override
                public void onSuccess(VideoResolutionAndFps data) {
                    final int gimPitch = pitch;
                    final VideoResolution videoResolution = data.resolution;
                    MediaMode currentMediaMode = MediaMode.find(CameraXB015Data.instance().getCameraMode());
                    // The same unknown mode gate as the synchronous path below, applied after the
                    // resolution has arrived.
                    if(currentMediaMode == MediaMode.UNKNOWN) {
                        getMediaMode(new CallbackWithOneParam<MediaMode>() {
                            @Override
                            public void onSuccess(MediaMode mediaMode) {
                                // Both figures are written into the shared result object and then
                                // delivered; the valid boundary distance depends only on the view
                                // height.
                                skylinePositionData.skylineYPosition = mCameraSkylineCalculator.getSkylineYInView(videoResolution, gimPitch, livePlayViewHeight);
                                skylinePositionData.heightDistanceBetweenSkylineAndValidBoundary = mCameraSkylineCalculator.getValidBoundaryDistanceInView(livePlayViewHeight);
                                callback.onSuccess(skylinePositionData);
                            }

                            @Override
                            public void onFailure(IxtetoError ixtetoError) {
                                callback.onFailure(ixtetoError);
                            }
                        });
                    }
                    else {
                        skylinePositionData.skylineYPosition = mCameraSkylineCalculator.getSkylineYInView(videoResolution, gimPitch, livePlayViewHeight);
                        skylinePositionData.heightDistanceBetweenSkylineAndValidBoundary = mCameraSkylineCalculator.getValidBoundaryDistanceInView(livePlayViewHeight);
                        callback.onSuccess(skylinePositionData);
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });
            // Returning here keeps the code below from running with a null cached resolution and
            // stops the callback from being called twice.
            return;
        }
        final VideoResolution videoResolution = mainResolutionAndFps.resolution;
        MediaMode currentMediaMode = MediaMode.find(CameraXB015Data.instance().getCameraMode());
        // An unknown cached camera mode causes a getMediaMode request before any result is
        // computed; a failure there is passed on instead of a position.
        if (currentMediaMode == MediaMode.UNKNOWN) {
            getMediaMode(new CallbackWithOneParam<MediaMode>() {
                @Override
                public void onSuccess(MediaMode mediaMode) {
                    skylinePositionData.skylineYPosition = mCameraSkylineCalculator.getSkylineYInView(videoResolution, pitch, livePlayViewHeight);
                    skylinePositionData.heightDistanceBetweenSkylineAndValidBoundary = mCameraSkylineCalculator.getValidBoundaryDistanceInView(livePlayViewHeight);
                    callback.onSuccess(skylinePositionData);
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });
            // Returns so that the result is delivered only from the getMediaMode callback and not
            // a second time by the lines below.
            return;
        }
        // Fast path: a cached resolution and a known camera mode let the result be computed and
        // delivered without any request.
        skylinePositionData.skylineYPosition = mCameraSkylineCalculator.getSkylineYInView(videoResolution, pitch, livePlayViewHeight);
        skylinePositionData.heightDistanceBetweenSkylineAndValidBoundary = mCameraSkylineCalculator.getValidBoundaryDistanceInView(livePlayViewHeight);
        callback.onSuccess(skylinePositionData);
    }


    /**
     * Same partial configuration as setVideoEncoder: only the encoding is set, the other fields
     * are null or 0, and it targets encoder configuration 0.
     */
    @Override
    public void setVideoEncodeFormat(final VideoEncodeFormat encoding, final CallbackWithNoParam param) {

        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration() {
            @Override
            public VideoEncodeFormat getEncoding() {
                return encoding;
            }

            @Override
            public VideoResolutionAndFps getVideoResolutionAndFps() {
                return null;
            }

            @Override
            public int getQuality() {
                return 0;
            }

            @Override
            public int getIntervalOfIFrame() {
                return 0;
            }

            @Override
            public int getBitrate() {
                return 0;
            }

            @Override
            public VideoBitrateType getBitrateType() {
                return null;
            }

            @Override
            public VideoEncodeType getEncodeType() {
                return null;
            }
        };
        cameraRequest.setVideoEncoderConfiguration(0,videoEncoderConfiguration, param);
    }

    /**
     * Reads encoder configuration 0 and looks up its encoding. Unlike
     * getVideoEncoderConfiguration, it has no H264 fallback.
     */
    @Override
    public void getVideoEncodeFormat(final CallbackWithOneParam<VideoEncodeFormat> callback) {
        if(callback == null)
            return;

        cameraRequest.getVideoEncoderConfiguration(0, new CallbackWithOneParam<CameraAllSettings.VideoEncoderConfiguration>() {
            @Override
            public void onSuccess(final CameraAllSettings.VideoEncoderConfiguration data) {
                VideoEncodeFormat videoEncodeFormat;

                videoEncodeFormat = VideoEncodeFormat.find(data.getEncoding());

                callback.onSuccess(videoEncodeFormat);
            }

            @Override
            public void onFailure(final IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setAlbumSaveLocation(SaveLocation saveLocation, CallbackWithNoParam callback) {
        cameraRequest.setAlbumSaveLocation(saveLocation, callback);
    }

    /**
     * Caches the raw storage type value from the reply before looking it up, so the snapshot's
     * getStorageType sees the new value afterwards.
     */
    @Override
    public void getAlbumLocation(final CallbackWithOneParam<SaveLocation> callback) {
        if(callback == null)
            return;

        cameraRequest.getAlbumLocation(new CallbackWithOneParam<CameraAllSettings.StorageType>() {
            @Override
            public void onSuccess(CameraAllSettings.StorageType storageType) {


                CameraXB015Data.instance().setStorageType(storageType.StorageType);

                callback.onSuccess(SaveLocation.find(storageType.StorageType));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);

            }
        });
    }

    /**
     * Wraps the MMC status reply in a FlashCardStatus whose getters read the reply. Unlike the
     * snapshot's card status, this object is not stored in the cache.
     */
    @Override
    public void getFMCStatus(final CallbackWithOneParam<FlashCardStatus> callback) {
        if(callback == null)
            return;

        cameraRequest.getFMCStatus(new CallbackWithOneParam<CameraAllSettings.MMCStatus>() {
            @Override
            public void onSuccess(final CameraAllSettings.MMCStatus data) {
                FlashCardStatus flashCardStatus = new FlashCardStatus() {
                    @Override
                    public MMCState getFlashCardStatus() {
                        return MMCState.find(data.getMMCStatus());
                    }

                    @Override
                    public long getTotalSpace() {
                        return data.getTotalSpace();
                    }

                    @Override
                    public long getFreeSpace() {
                        return data.getFreeSpace();
                    }

                    @Override
                    public long getCurrentRecordTime() {
                        return data.getCurrentRecordTime();
                    }

                    @Override
                    public int getRemainRecordTime() {
                        return data.getRemainRecordTime();
                    }

                    @Override
                    public int getRemainCaptureNum() {
                        return data.getRemainCaptureNum();
                    }
                };
                callback.onSuccess(flashCardStatus);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);

            }
        });
    }

    /**
     * A null callback means the format request is never sent, so a format with no way to report
     * its outcome cannot happen.
     */
    @Override
    public void formatFlashMemoryCard(final CallbackWithNoParam callback) {
        if(callback == null)
            return;

        cameraRequest.formatFlashMemoryCard(callback);
    }

    @Override
    public void setDisplayMode(DisplayMode displayMode, CallbackWithNoParam callback) {
        cameraRequest.setDisplayMode(displayMode, callback);

    }

    /**
     * Display mode is cached from each successful read; setDisplayMode does not update the cache.
     */
    @Override
    public void getDisplayMode(final CallbackWithOneParam<DisplayMode> callback) {
        cameraRequest.getDisplayMode(new CallbackWithOneParam<DisplayMode>() {
            @Override
            public void onSuccess(DisplayMode displayMode) {
                CameraXB015Data.instance().setDisplayMode(displayMode.value());
                callback.onSuccess(displayMode);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * The raw file format string is cached before it is mapped to a VideoFormat for the caller.
     */
    @Override
    public void getVideoFormat(final CallbackWithOneParam<VideoFormat> callback) {
        if(callback == null)
            return;

        cameraRequest.getRecordingSettings(new CallbackWithOneParam<CameraAllSettings.RecordingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.RecordingSettings data) {
                CameraXB015Data.instance().setVideoFileFormat(data.getFileFormat());
                callback.onSuccess(VideoFormat.find(data.getFileFormat()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);

            }
        });
    }

    /**
     * Video standard follows the same cache-then-map pattern as the video format.
     */
    @Override
    public void getVideoStandard(final CallbackWithOneParam<VideoStandard> callback) {
        if(callback == null)
            return;

        cameraRequest.getVideoSourceConfiguration(new CallbackWithOneParam<CameraAllSettings.VideoSourceConfiguration>() {
            @Override
            public void onSuccess(CameraAllSettings.VideoSourceConfiguration data) {
                CameraXB015Data.instance().setVideoStandard(data.getVideoStandard());
                callback.onSuccess(VideoStandard.find(data.getVideoStandard()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);

            }
        });
    }

    /**
     * Reads the picture type from the photo taking settings without caching it; setPhotoFormat is
     * what updates the cache.
     */
    @Override
    public void getPhotoFormat(final CallbackWithOneParam<PhotoFormat> callback) {
        cameraRequest.getPhotoTakingSettings(new CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.PhotoTakingSettings data) {
                callback.onSuccess(PhotoFormat.find(data.getPicType()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);

            }
        });
    }

    /**
     * Infrared image settings go over the HTTP channel; mode, contrast and brightness are sent
     * together in one request.
     */
    @Override
    public void setIrImageMode(ImageMode imageMode, int contrast, int brightness, CallbackWithNoParam callbackWithNoParam) {
        httpRequest.setIrImageMode(imageMode,contrast,brightness,callbackWithNoParam);
    }

    /**
     * Parses the JSON text in the reply's "result" parameter. ImageMode becomes the mode, Lum the
     * brightness and Contrast the contrast. A missing or non-integer key throws JSONException and
     * is reported as COMMON_PARSER_PARAMETER_FAILED.
     */
    @Override
    public void getIrImageMode(final CallbackWithOneParam<IrImageModeParam> callback) {
        CallbackWithOneParam<BaseCameraMsgParser> _callback = new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                // With a null callback the reply is dropped without parsing, but the request
                // itself is still sent.
                if (callback != null) {
                    IrImageModeParam modeParam = new IrImageModeParam();
                    try {
                        String resultJson = baseCameraMsgParser.getParam("result");
                        JSONObject jsonObject = new JSONObject(resultJson);
                        modeParam.imageMode = ImageMode.find(jsonObject.getInt("ImageMode"));
                        modeParam.brightness = jsonObject.getInt("Lum");
                        modeParam.contrast = jsonObject.getInt("Contrast");
                        callback.onSuccess(modeParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
                        }
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        };
        httpRequest.getIrImageMode(_callback);
    }

    @Override
    public void resetIrImageSettings(CallbackWithNoParam callbackWithNoParam) {
        httpRequest.resetIrImageSettings(callbackWithNoParam);
    }

    @Override
    public void setIrEnhance(boolean enable, int strength, CallbackWithNoParam callbackWithNoParam) {
        httpRequest.setIrEnhance(enable,strength,callbackWithNoParam);
    }

    /**
     * Enable 1 means enabled and any other integer disabled; Strength is copied as given. Parse
     * failures become COMMON_PARSER_PARAMETER_FAILED.
     */
    @Override
    public void getIrEnhance(final CallbackWithOneParam<IrEnhanceParam> callback) {
        CallbackWithOneParam<BaseCameraMsgParser> _callback = new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                if (callback != null) {
                    try {
                        String resultJson = baseCameraMsgParser.getParam("result");
                        JSONObject jsonObject = new JSONObject(resultJson);
                        IrEnhanceParam enhanceParam = new IrEnhanceParam();
                        enhanceParam.enable = (jsonObject.getInt("Enable") == 1);
                        enhanceParam.strength = jsonObject.getInt("Strength");
                        callback.onSuccess(enhanceParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
                        }
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        };
        httpRequest.getIrEnhance(_callback);
    }

    @Override
    public void setIrDeNoise(boolean enable, CallbackWithNoParam callbackWithNoParam) {
        httpRequest.setIrDeNoise(enable,callbackWithNoParam);
    }

    /**
     * Noise reduction state is reported as true only for an Enable value of 1.
     */
    @Override
    public void getIrDeNoise(final CallbackWithOneParam<Boolean> callback) {
        CallbackWithOneParam<BaseCameraMsgParser> _callback = new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                if (callback != null) {
                    try {
                        String resultJson = baseCameraMsgParser.getParam("result");
                        JSONObject jsonObject = new JSONObject(resultJson);
                        callback.onSuccess(jsonObject.getInt("Enable") == 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
                        }
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        };
        httpRequest.getIrDeNoise(_callback);
    }

    @Override
    public void setIrGain(IrGainMode mode, CallbackWithNoParam callbackWithNoParam) {
        httpRequest.setIrGain(mode,callbackWithNoParam);
    }

    /**
     * The integer Gain value is looked up as an IrGainMode; a missing key fails the parse.
     */
    @Override
    public void getIrGain(final CallbackWithOneParam<IrGainMode> callback) {
        CallbackWithOneParam<BaseCameraMsgParser> _callback = new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                if (callback != null) {
                    try {
                        String resultJson = baseCameraMsgParser.getParam("result");
                        JSONObject jsonObject = new JSONObject(resultJson);
                        callback.onSuccess(IrGainMode.find(jsonObject.getInt("Gain")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
                        }
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        };
        httpRequest.getIrGain(_callback);
    }

    @Override
    public void setIrIsoTherm(IrIsoThermMode mode, int hot, int cold, CallbackWithNoParam callbackWithNoParam) {
        IxtetoLog.d("devlog", "set ir iso threm : " + mode + "   hot : " + hot + " cold \uff1a " + cold);
        httpRequest.setIrIsoTherm(mode, hot, cold, callbackWithNoParam);
    }

    /**
     * Thresholds are divided by ten with integer division, which drops the remainder and rounds
     * toward zero: 357 becomes 35 and -15 becomes -1. The mode is looked up from the integer Mode
     * key.
     */
    @Override
    public void getIrIsoTherm(final CallbackWithOneParam<IrThresholdParam> callback) {
        CallbackWithOneParam<BaseCameraMsgParser> _callback = new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                if (callback != null) {
                    try {
                        String resultJson = baseCameraMsgParser.getParam("result");
                        JSONObject jsonObject = new JSONObject(resultJson);
                        IrThresholdParam thresholdParam = new IrThresholdParam();
                        thresholdParam.mode = IrIsoThermMode.find(jsonObject.getInt("Mode"));
                        thresholdParam.highTemperature = jsonObject.getInt("HotThred") / 10;
                        thresholdParam.lowTemperature = jsonObject.getInt("ColdThred") / 10;
                        callback.onSuccess(thresholdParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        };
        httpRequest.getIrIsoTherm(_callback);
    }

    @Override
    public void setSuperNightSetting(int MaxISO, CallbackWithNoParam callbackWithNoParam) {
        httpRequest.setSuperNightSetting(MaxISO, callbackWithNoParam);
    }

    /**
     * Uses optInt, so a missing or non-numeric MaxISO yields 0 instead of a failure. Only
     * unparseable JSON, caught as any Exception, gives COMMON_PARSER_PARAMETER_FAILED.
     */
    @Override
    public void getSuperNightSetting(final CallbackWithOneParam<Integer> callback) {
        CallbackWithOneParam<BaseCameraMsgParser> _callback = new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                try {
                    if (callback != null) {
                        String resultJson = baseCameraMsgParser.getParam("result");
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int MaxISO = jsonObject.optInt("MaxISO");
                        callback.onSuccess(MaxISO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        };
        httpRequest.getSuperNightSetting(_callback);
    }

    @Override
    public void setPipBlenderRatio(int ir, int visible, CallbackWithNoParam callbackWithNoParam) {
        cameraRequest.setPipBlenderRatio(ir,visible,callbackWithNoParam);
    }

    /**
     * Converts the protocol's blender ratio into the public PipBlenderRatio, infrared share first,
     * visible share second.
     */
    @Override
    public void getPipBlenderRatio(final CallbackWithOneParam<PipBlenderRatio> pipBlenderRatioCallbackWith) {

        cameraRequest.getPipBlenderRatio(new CallbackWithOneParam<CameraAllSettings.PipBlenderRatio>() {
            @Override
            public void onSuccess(CameraAllSettings.PipBlenderRatio pipBlenderRatio) {
                pipBlenderRatioCallbackWith.onSuccess(new PipBlenderRatio(pipBlenderRatio.getIR(), pipBlenderRatio.getVisible()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                pipBlenderRatioCallbackWith.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getPipBlenderBase(final CallbackWithOneParam<PipBlenderBase> pipBlenderRatioCallbackWith) {
        cameraRequest.getPipBlenderBase(new CallbackWithOneParam<CameraAllSettings.PipBlenderBase>() {
            @Override
            public void onSuccess(final CameraAllSettings.PipBlenderBase pipBlenderBase) {
                pipBlenderRatioCallbackWith.onSuccess(new PipBlenderBase(pipBlenderBase.getBase()));
            }

            @Override
            public void onFailure(final IxtetoError ixtetoError) {
                pipBlenderRatioCallbackWith.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setPipBlenderBase(String base, CallbackWithNoParam callbackWithNoParam) {
        cameraRequest.setPipBlenderBase(base,callbackWithNoParam);
    }

    /**
     * Registers a camera event listener under the key "setTemperatureWarningListener"; null
     * removes it. Only events of type "TempAlarm" are handled. Their status and hot and cold
     * coordinates are read from the event map as strings and parsed with Float.parseFloat.
     */
    @Override
    public void setTemperatureWarningListener(final CallbackWithOneParam<IrTempetureWarningParams> callbackWithOneParam) {
        if (callbackWithOneParam != null) {
            final CallbackWithOneParam<CameraEvents> callbackWithNoParam = new CallbackWithOneParam<CameraEvents>() {
                @Override
                public void onSuccess(CameraEvents data) {
                    if ("TempAlarm".equals(data.getType())) {
                        IrTempetureWarningParams param = new IrTempetureWarningParams();
                        param.warningStatus = IrTemperatureWarningStatus.find(data.getMap().get("Status"));
                        param.highxRatio = Float.parseFloat(data.getMap().get("HotX"));
                        param.highyRatio = Float.parseFloat(data.getMap().get("HotY"));
                        param.lowxRatio = Float.parseFloat(data.getMap().get("ColdX"));
                        param.lowyRatio = Float.parseFloat(data.getMap().get("ColdY"));
                        callbackWithOneParam.onSuccess(param);
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callbackWithOneParam.onFailure(ixtetoError);
                }
            };
            BaseCameraRequest.instance().addCameraEventsListener("setTemperatureWarningListener", callbackWithNoParam);
        } else {
            BaseCameraRequest.instance().removeCameraEventsListener("setTemperatureWarningListener");
        }
    }

    @Override
    public void setFlashMemoryCardStateListener(CallbackWithOneParam<MMCState> callbackWithOneParam) {
        setFMCardStateListener(callbackWithOneParam);
    }

    /**
     * Reports true for an event status of exactly "Overexposed" and false for any other status. A
     * failure reaches the caller as false through onSuccess, so callers never see onFailure from
     * this listener.
     */
    @Override
    public void setPhotoExposureListener(final CallbackWithOneParam<Boolean> callbackWithOneParam) {
        if (callbackWithOneParam != null) {
            final CallbackWithOneParam<CameraEvents> callbackWithNoParam = new CallbackWithOneParam<CameraEvents>() {
                @Override
                public void onSuccess(CameraEvents data) {
                    if ("PhotoExposure".equals(data.getType())) {
                        String Status = data.getMap().get("Status");
                        if (Status.equals("Overexposed")) {
                            callbackWithOneParam.onSuccess(true);
                        } else {
                            callbackWithOneParam.onSuccess(false);
                        }
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callbackWithOneParam.onSuccess(false);
                }
            };
            BaseCameraRequest.instance().addCameraEventsListener("setPhotoExposureListener", callbackWithNoParam);
        } else {
            BaseCameraRequest.instance().removeCameraEventsListener("setPhotoExposureListener");
        }
    }

    /**
     * Same shape as the exposure listener, reading the AEStatus field of "AeAfStatusChanged"
     * events: true only for "Center", and failures become false.
     */
    @Override
    public void setAFCenterListener(final CallbackWithOneParam<Boolean> callbackWithOneParam) {
        if (callbackWithOneParam != null) {
            final CallbackWithOneParam<CameraEvents> callbackWithNoParam = new CallbackWithOneParam<CameraEvents>() {
                @Override
                public void onSuccess(CameraEvents data) {
                    if ("AeAfStatusChanged".equals(data.getType())) {
                        String Status = data.getMap().get("AEStatus");
                        if (Status.equals("Center")) {
                            callbackWithOneParam.onSuccess(true);
                        } else {
                            callbackWithOneParam.onSuccess(false);
                        }
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callbackWithOneParam.onSuccess(false);
                }
            };
            BaseCameraRequest.instance().addCameraEventsListener("setAFCenterListener", callbackWithNoParam);
        } else {
            BaseCameraRequest.instance().removeCameraEventsListener("setAFCenterListener");
        }
    }

    /**
     * Handles "MotionDelayShotStatus" events. The object passed on parses the event map with
     * Integer.valueOf only when a getter is called, so a bad value throws at that call. The
     * surrounding catch absorbs it only when the getter runs inside the callback's onSuccess.
     */
    @Override
    public void setMotionDelayShotListener(final CallbackWithOneParam<MotionDelayShot> callbackWithOneParam) {
        if(callbackWithOneParam != null) {

            final CallbackWithOneParam<CameraEvents> callbackWithNoParam = new CallbackWithOneParam<CameraEvents>() {
                @Override
                public void onSuccess(final CameraEvents data) {
                    if("MotionDelayShotStatus".equals(data.getType())) {
                        try {
                            callbackWithOneParam.onSuccess(new MotionDelayShot() {
                                @Override
                                public MotionDelayState getMotionDelayState() {
                                    int status = Integer.valueOf(data.getMap().get("Status"));
                                    MotionDelayState state = MotionDelayState.find(status);
                                    return state;
                                }

                                @Override
                                public int getPhotoTime() {
                                    return Integer.valueOf(data.getMap().get("PhotoTime"));
                                }

                                @Override
                                public int getTotalPhotoTime() {
                                    return Integer.valueOf(data.getMap().get("TotalPhotoTime"));
                                }

                                @Override
                                public int getPhotoNumber() {
                                    return Integer.valueOf(data.getMap().get("PhotoNum"));
                                }

                                @Override
                                public int getTotalPhotoNumber() {
                                    return Integer.valueOf(data.getMap().get("TotalPhotoNum"));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callbackWithOneParam.onFailure(ixtetoError);
                }
            };
            // Note that the key "MotionDelayShotListener" differs from the method name, unlike
            // most other keys; the remove call below uses the same key.
            BaseCameraRequest.instance().addCameraEventsListener("MotionDelayShotListener", callbackWithNoParam);
        } else {
            BaseCameraRequest.instance().removeCameraEventsListener("MotionDelayShotListener");
        }
    }

    @Override
    public void setSettingChangedListener(CallbackWithOneParam<SettingEvent> callbackWithOneParam) {
        cameraRequest.setSettingChangedListener(callbackWithOneParam);
    }

    /**
     * Feeds the caller from two sources: "MMCStatus" camera events and the periodic system status.
     * The event path also replaces the cached FlashCardStatus but does not update sdCardStatus, so
     * one state change can reach the callback from both sources.
     */
    private void setFMCardStateListener(final CallbackWithOneParam<MMCState> callback) {
        if(callback != null){
            final CallbackWithOneParam<CameraEvents> callbackWithOneParam = new CallbackWithOneParam<CameraEvents>() {
                @Override
                public void onSuccess(final CameraEvents data) {
                    if ("MMCStatus".equals(data.getType())) {
                        try {
                            // Each getter of the cached status parses the event map when called
                            // and returns 0 if the value is missing or not a number, so the cache
                            // never fails on a bad event.
                            CameraXB015Data.instance().setFlashCardStatus(new FlashCardStatus() {
                                @Override
                                public MMCState getFlashCardStatus() {
                                    return MMCState.find(data.getMap().get("MMCStatus"));
                                }

                                @Override
                                public long getTotalSpace() {
                                    try {
                                        return Long.valueOf(data.getMap().get("MMCTotalSpace"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return 0;
                                    }
                                }

                                @Override
                                public long getFreeSpace() {
                                    try {
                                        return Long.valueOf(data.getMap().get("MMCFreeSpace"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return 0;
                                    }
                                }

                                @Override
                                public long getCurrentRecordTime() {
                                    try {
                                        return Long.valueOf(data.getMap().get("CurrentRecordTime"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return 0;
                                    }
                                }

                                @Override
                                public int getRemainRecordTime() {
                                    try {
                                        return Integer.valueOf(data.getMap().get("RemainRecordTime"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return 0;
                                    }
                                }

                                @Override
                                public int getRemainCaptureNum() {
                                    try {
                                        return Integer.valueOf(data.getMap().get("RemainCaptureNum"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return 0;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("MMC_sdcard", "type:" + data.getType() + " status:" + data.getMap().get("MMCStatus"));
                        // The raw status string from the event is looked up again for the caller,
                        // independently of the cached object.
                        callback.onSuccess(MMCState.find(data.getMap().get("MMCStatus")));
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            };

            final CallbackWithOneParam<CameraSystemStatus> callbackWithOneParamCameraSystem = new CallbackWithOneParam<CameraSystemStatus>() {
                @Override
                public void onSuccess(final CameraSystemStatus data) {
                    // Delivers only when the status differs from the last one, ignoring case.
                    // Starting from the UNKNOWN value, a first report that differs fires; a repeat
                    // of the same status is silent.
                    if (!sdCardStatus.equalsIgnoreCase(data.getMMCStatus())) {
                        sdCardStatus = data.getMMCStatus();
                        callback.onSuccess(MMCState.find(data.getMMCStatus()));
                    }
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            };

            BaseCameraRequest.instance().addCameraEventsListener("setFMCardStateListener", callbackWithOneParam);
            BaseCameraRequest.instance().addCameraSystemStatusListener("setFMCameraSystemStatusListener", callbackWithOneParamCameraSystem);
        }else{
            // Both registrations share the null case and are removed together, so one setter call
            // controls both sources.
            BaseCameraRequest.instance().removeCameraEventsListener("setFMCardStateListener");
            BaseCameraRequest.instance().removeCameraSystemStatusListener("setFMCameraSystemStatusListener");
        }
    }

    /**
     * Registers, or clears with null, a system status listener under MediaInfoTag. Each status
     * becomes a new XT709CameraInfo whose getters read that status, while MMC state, work state
     * and MMC space values come from the cache.
     */
    @Override
    public void setInfoListener(final CallbackWithOneParam<XT706CameraInfo> callback) {

        if(callback == null) {
            cameraRequest.addCameraSystemStatusListener(MediaInfoTag, null);
        } else {
            cameraRequest.addCameraSystemStatusListener(MediaInfoTag, new CallbackWithOneParam<CameraSystemStatus>() {
                @Override
                public void onSuccess(CameraSystemStatus data) {
                    // log the status at most once every two seconds
                    if (System.currentTimeMillis() - mCameraLogTime > 2000) {
                        IxtetoLog.debug_i("XT709Camera", "camera system status : " + data.toString());
                        mCameraLogTime = System.currentTimeMillis();
                    }
                    final CameraSystemStatus cameraSystemStatus = data;
                    XT709CameraInfo cameraInfo = new XT709CameraInfo() {
                        @Override
                        public int getTemperature() {
                            return cameraSystemStatus.getTemperature();
                        }

                        @Override
                        public ExposureCompensation getExposureCompensation() {
                            // The numeric exposure and ISO values are turned into strings before
                            // lookup, so a value of 100 is looked up as "100".
                            return ExposureCompensation.find(String.valueOf(cameraSystemStatus.getExposureValue()));
                        }

                        @Override
                        public CameraISO getISO() {
                            return CameraISO.find(String.valueOf(cameraSystemStatus.getISOValue()));
                        }

                        @Override
                        public ShutterSpeed getShutterSpeed() {
                            return ShutterSpeed.find(cameraSystemStatus.getShutterSpeed());
                        }

                        @Override
                        public long getCurrentRecordTime() {
                            return cameraSystemStatus.getCurrentRecordTime();
                        }

                        @Override
                        public long getTotalTimeCanRecord() {
                            return cameraSystemStatus.getRemainRecordTime();
                        }

                        @Override
                        public int getPhotoSumCanTake() {
                            return cameraSystemStatus.getRemainCaptureNum();
                        }

                        @Override
                        public int getZoomScale() {
                            return cameraSystemStatus.getZoomValue();
                        }

                        @Override
                        public CameraAperture getCameraAperture() {
                            // Converted values of 10 or more are cast to int before lookup, so
                            // 11.0 is looked up as "11" instead of "11.0"; smaller values keep
                            // their decimal form, for example "5.6".
                            double aperture = IxtetoMathUtils.convert(cameraSystemStatus.getApertureValue(), 1);
                            if (aperture >= 10) {
                                return CameraAperture.find(String.valueOf((int) aperture));
                            }
                            return CameraAperture.find(String.valueOf(aperture));
                        }

                        @Override
                        public SDCardState getSDCardState() {
                            return SDCardState.find( cameraSystemStatus.getSDCardStatus());
                        }

                        @Override
                        public MMCState getMMCState() {
                            return MMCState.find(CameraXB015Data.instance().getMMCStatus());
                        }

                        @Override
                        public WorkState getWorkState() {
                            return WorkState.find(CameraXB015Data.instance().getSystemStatus());
                        }

                        @Override
                        public long getMMCTotalSpace() {
                            return CameraXB015Data.instance().getMMCTotalSpace();
                        }

                        @Override
                        public long getMMCFreeSpace() {
                            return CameraXB015Data.instance().getMMCFreeSpace();
                        }

                        @Override
                        public long getSDcardFreeSpace() {
                            return cameraSystemStatus.getFreeSpace();
                        }

                        @Override
                        public float getVerticalFOV() {
                            return cameraSystemStatus.getFovV();
                        }

                        @Override
                        public float getHorizontalFOV() {
                            return cameraSystemStatus.getFovH();
                        }

                        @Override
                        public int getPhotoIntervalMin() {
                            return cameraSystemStatus.getPhotoIntervalMin();
                        }

                        @Override
                        public float getAverageTemperature() {
                            return cameraSystemStatus.getAverageTemp();
                        }

                        @Override
                        public float getCenterTemperature() {
                            return cameraSystemStatus.getCenterTemp();
                        }

                        @Override
                        public float getHighTemperature() {
                            return cameraSystemStatus.getHotTemp();
                        }

                        @Override
                        public float getHighX() {
                            return cameraSystemStatus.getHotX();
                        }

                        @Override
                        public float getHighY() {
                            return cameraSystemStatus.getHotY();
                        }

                        @Override
                        public float getLowTemperature() {
                            return cameraSystemStatus.getColdTemp();
                        }

                        @Override
                        public float getLowX() {
                            return cameraSystemStatus.getColdX();
                        }

                        @Override
                        public float getLowY() {
                            return cameraSystemStatus.getColdY();
                        }

                        @Override
                        public float getTouchTemperature() {
                            return cameraSystemStatus.getTouchTemp();
                        }

                        @Override
                        public float getPixelSize() {
                            return cameraSystemStatus.getPixelSize();
                        }

                        @Override
                        public float getFocalLength() {
                            return cameraSystemStatus.getFocalLength();
                        }

                        @Override
                        public MediaMode getMediaMode() {
                            return MediaMode.find(cameraSystemStatus.getCurrentMode());
                        }

                        @Override
                        public int getCipherState() {
                            return cameraSystemStatus.getCipherState();
                        }

                        @Override
                        public int getCipherCurrent() {
                            return cameraSystemStatus.getCipherCurrent();
                        }

                        @Override
                        public int getCipherTotal() {
                            return cameraSystemStatus.getCipherTotal();
                        }

                        @Override
                        public String toString () {
                            // Calls every getter, so one log line shows the whole status together
                            // with the cached MMC and work state values.
                            return "getTemperature : " + getTemperature() + " getExposureCompensation : " + getExposureCompensation() +
                                    " getISO : " + getISO() + " getShutterSpeed : " + getShutterSpeed() +
                                    " getCurrentRecordTime : " + getCurrentRecordTime() + " getTotalTimeCanRecord : " + getTotalTimeCanRecord() +
                                    " getPhotoSumCanTake : " + getPhotoSumCanTake() + " getZoomScale : " + getZoomScale() +
                                    " getCameraAperture : " + getCameraAperture() + " getSDCardState : " + getSDCardState() +
                                    " getMMCState : " + getMMCState() + " getWorkState : " + getWorkState() +
                                    " getMMCTotalSpace : " + getMMCTotalSpace() + " getMMCFreeSpace : " + getMMCFreeSpace() +
                                    " getSDcardFreeSpace : " + getSDcardFreeSpace() + " getVerticalFOV : " + getVerticalFOV() +
                                    " getHorizontalFOV : " + getHorizontalFOV() + " getPhotoIntervalMin : " + getPhotoIntervalMin() +
                                    " getAverageTemperature : " + getAverageTemperature() + " getCenterTemperature : " + getCenterTemperature() +
                                    " getHighTemperature : " + getHighTemperature() + " getHighX : " + getHighX() +
                                    " getHighY : " + getHighY()+ " getLowTemperature : " + getLowTemperature() +
                                    " getLowX : " + getLowX() + " getLowY : " + getLowY()+ " getTouchTemperature : " + getTouchTemperature() +
                                    " getPixelSize : " + getPixelSize()+ " getFocalLength : " + getFocalLength() +
                                    " getMediaMode : " + getMediaMode()+ " getCipherState : " + getCipherState() +
                                    " getCipherCurrent : " + getCipherCurrent()+ " getCipherTotal : " + getCipherTotal();
                        }
                    };

                    callback.onSuccess(cameraInfo);
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });
        }
    }

    @Override
    public void setIrColor(IrColor irColor, CallbackWithNoParam callback) {
        cameraRequest.setIrColor(irColor, callback);
    }

    /**
     * Caches the IR colour value from each successful read; setIrColor does not update the cache.
     */
    @Override
    public void getIrColor(final CallbackWithOneParam<IrColor> callback) {
        cameraRequest.getIrColor(new CallbackWithOneParam<IrColor>() {
            @Override
            public void onSuccess(final IrColor irColor) {
                CameraXB015Data.instance().setIrColor(irColor.value());
                callback.onSuccess(irColor);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setIrPosition(IrPosition irPosition, CallbackWithNoParam callback) {
        cameraRequest.setIrPosition(irPosition, callback);
    }

    /**
     * The IrPosition object from the reply is itself cached, then handed to the caller.
     */
    @Override
    public void getIrPosition(final CallbackWithOneParam<IrPosition> callback) {
        cameraRequest.getIrPosition(new CallbackWithOneParam<IrPosition>() {
            @Override
            public void onSuccess(final IrPosition irPosition) {
                CameraXB015Data.instance().setIrPosition(irPosition);
                callback.onSuccess(irPosition);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * Without a callback nothing is sent. The same guard covers the dehaze and region of interest
     * setters below.
     */
    @Override
    public void setHDREnable(boolean enable, CallbackWithNoParam callback) {

        if(callback == null)
            return;
        cameraRequest.setHDREnable(enable, callback);
    }

    @Override
    public void getHDREnable(CallbackWithOneParam<Boolean> callback) {

        if(callback == null)
            return;

        cameraRequest.getHDRSetting(callback);
    }

    @Override
    public void setDeFogEnable(boolean enable, CallbackWithNoParam callback) {

        if(callback == null)
            return;

        cameraRequest.setDeFogEnable(enable, callback);
    }

    @Override
    public void setDeFogStrength(int strength, CallbackWithNoParam callback) {
        if(callback == null)
            return;
        cameraRequest.setDeFogStrength(strength, callback);
    }

    @Override
    public void getDeFogParams(CallbackWithOneParam<DeFogParam> callback) {
        if(callback == null)
            return;

        cameraRequest.getDeFogParams(callback);
    }

    /**
     * The cached ROI status changes only after the camera confirms the new state.
     */
    @Override
    public void setImageRoiEnable(final boolean enable, final CallbackWithNoParam callback) {
        if(callback == null)
            return;

        cameraRequest.setImageRoiEnable(enable, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setImageRoiStatus(enable);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    /**
     * The cached ROI strength follows the same confirm-then-cache rule.
     */
    @Override
    public void setImageRoiStrength(final int strength, final CallbackWithNoParam callback) {
        if(callback == null)
            return;

        cameraRequest.setImageRoiStrength(strength, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setImageRoiStrength(strength);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setImageRoiArea(int x, int y, CallbackWithNoParam callback) {
        if(callback == null)
            return;

        cameraRequest.setImageRoiArea(x, y, callback);
    }

    /**
     * Caches only the enable flag from the reply; the strength is cached only by
     * setImageRoiStrength.
     */
    @Override
    public void getImageRoiParams(final CallbackWithOneParam<ImageRoiParam> callback) {
        if(callback == null)
            return;

        cameraRequest.getImageRoiParams(new CallbackWithOneParam<ImageRoiParam>() {
            @Override
            public void onSuccess(ImageRoiParam imageRoiParam) {
                CameraXB015Data.instance().setImageRoiStatus(imageRoiParam.isEnable());
                callback.onSuccess(imageRoiParam);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setFocusMFSpotArea(int x, int y, CallbackWithNoParam callback) {
        cameraRequest.setFocusMFSpotArea(x, y,callback);
    }

    /**
     * Builds a SpotMeteringArea from the manual focus spot X and Y of the focus block.
     */
    @Override
    public void getFocusMFSpotArea(final CallbackWithOneParam<SpotMeteringArea> callbackWithOneParam) {
        cameraRequest.getCameraFocus(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus data) {

                SpotMeteringArea spotMeteringArea = new SpotMeteringArea();
                spotMeteringArea.X = data.getMFSpotArea().getX();
                spotMeteringArea.Y = data.getMFSpotArea().getY();
                callbackWithOneParam.onSuccess(spotMeteringArea);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callbackWithOneParam.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setIrFlushShutter(final CallbackWithNoParam callback) {
        cameraRequest.setIrFlushShutter( callback);
    }

    @Override
    public void setIrTemperatureParams(IrTempetureParams params, CallbackWithNoParam callback) {
        httpRequest.setIrTemperatureParams(params,callback);
    }

    /**
     * TempMode and the touch and region values are required; any missing one fails the parse. The
     * four LimitTemp values are read only when present, so absent keys leave those fields at their
     * IrTempetureParams defaults.
     */
    @Override
    public void getIrTemperatureParams(final CallbackWithOneParam<IrTempetureParams> callback) {
        CallbackWithOneParam<BaseCameraMsgParser> _callback = new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                if (callback != null) {
                    IrTempetureParams params = new IrTempetureParams();
                    try {
                        String resultJson = baseCameraMsgParser.getParam("result");
                        JSONObject jsonObject = new JSONObject(resultJson);
                        params.temperatureMode = IrTemperatureMode.find(jsonObject.getString("TempMode"));
                        params.touchxRatio = (float) jsonObject.getDouble("TouchX");
                        params.touchyRatio = (float) jsonObject.getDouble("TouchY");
                        params.xRatio = (float) jsonObject.getDouble("RegionX");
                        params.yRatio = (float) jsonObject.getDouble("RegionY");
                        params.widthRatio = (float) jsonObject.getDouble("RegionW");
                        params.heightRatio = (float) jsonObject.getDouble("RegionH");
                        if (jsonObject.has("LimitTempX")) {
                            params.limitTempX =  (float) jsonObject.getDouble("LimitTempX");
                        }
                        if (jsonObject.has("LimitTempY")) {
                            params.limitTempY = (float) jsonObject.getDouble("LimitTempY");
                        }
                        if (jsonObject.has("LimitTempW")) {
                            params.limitTempW = (float) jsonObject.getDouble("LimitTempW");
                        }
                        if (jsonObject.has("LimitTempH")) {
                            params.limitTempH =  (float) jsonObject.getDouble("LimitTempH");
                        }
                        callback.onSuccess(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
                        }
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        };
        httpRequest.getIrTemperatureParams(_callback);
    }

    @Override
    public void setIrTemperatureWarningParams(IrTemperatureWarnParams params, CallbackWithNoParam callback) {
        httpRequest.setIrTemperatureWarningParams(params,callback);
    }

    /**
     * Enable 1 means on. The thresholds are integers divided by ten with truncation, so 505
     * becomes 50.
     */
    @Override
    public void getIrTemperatureWarningParams(final CallbackWithOneParam<IrTemperatureWarnParams> callback) {
        CallbackWithOneParam<BaseCameraMsgParser> _callback = new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                if (callback != null) {
                    try {
                        String resultJson = baseCameraMsgParser.getParam("result");
                        JSONObject jsonObject = new JSONObject(resultJson);
                        IrTemperatureWarnParams warnParams = new IrTemperatureWarnParams();
                        warnParams.enable = (jsonObject.getInt("Enable") == 1);
                        warnParams.highTemperature = jsonObject.getInt("HotThred") / 10;
                        warnParams.lowTemperature = jsonObject.getInt("ColdThred") / 10;
                        callback.onSuccess(warnParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
                        }
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        };
        httpRequest.getIrTemperatureWarningParams(_callback);

    }

    @Override
    public void setIrTemperatureEmit(int emit, CallbackWithNoParam callback) {
        httpRequest.setIrTemperatureEmit(emit,callback);
    }

    /**
     * The Emit integer is passed on unscaled.
     */
    @Override
    public void getIrTemperatureEmit(final CallbackWithOneParam<Integer> callback) {
        CallbackWithOneParam<BaseCameraMsgParser> _callback = new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                if (callback != null) {
                    try {
                        String resultJson = baseCameraMsgParser.getParam("result");
                        JSONObject jsonObject = new JSONObject(resultJson);
                        int emit = jsonObject.getInt("Emit");
                        callback.onSuccess(emit);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(IxtetoError.COMMON_PARSER_PARAMETER_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                if (callback != null) {
                    callback.onFailure(ixtetoError);
                }
            }
        };
        httpRequest.getIrTemperatureEmit(_callback);
    }

    @Override
    public void setMotionDelayShotInterval(int interval, CallbackWithNoParam callback) {
        cameraRequest.setMotionDelayShotInterval(interval, callback);
    }

    @Override
    public void getMotionDelayShotInterval(CallbackWithOneParam<Integer> callback) {
        cameraRequest.getMotionDelayShotInterval(callback);
    }

    @Override
    public void setMotionDelayShotDuration(int duration, CallbackWithNoParam callback) {
        cameraRequest.setMotionDelayShotDuration(duration, callback);
    }

    @Override
    public void getMotionDelayShotDuration(CallbackWithOneParam<Integer> callback) {
        cameraRequest.getMotionDelayShotDuration(callback);
    }

    @Override
    public void setMotionDelayShotKeepPhoto(RawFormat rawFormat, CallbackWithNoParam callback) {
        cameraRequest.setMotionDelayShotKeepPhoto(rawFormat, callback);
    }

    @Override
    public void getMotionDelayShotKeepPhoto(CallbackWithOneParam<MotionPhotoInfo> callback) {
        cameraRequest.getMotionDelayShotKeepPhoto(callback);
    }

    /**
     * Unlike the other HTTP getters, this one receives a typed GetIrLum object, so no JSON parsing
     * happens here.
     */
    @Override
    public void getIrLum(final CallbackWithOneParam<Integer> callback) {
        httpRequest.getIrLum(new CallbackWithOneParam<CameraAllSettings.GetIrLum>() {
            @Override
            public void onSuccess(CameraAllSettings.GetIrLum data) {
                callback.onSuccess(data.getLum());
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setIrLum(int lum, CallbackWithNoParam callback) {
        httpRequest.setIrLum(lum,callback);
    }

    /**
     * Also typed: the contrast field of the IrContrast reply is passed on directly.
     */
    @Override
    public void getIrContrast(final CallbackWithOneParam<Integer> callback) {
        CallbackWithOneParam<CameraAllSettings.IrContrast> _callback = new CallbackWithOneParam<CameraAllSettings.IrContrast>() {
            @Override
            public void onSuccess(CameraAllSettings.IrContrast data) {
                callback.onSuccess(data.getContrast());
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        };
        httpRequest.getIrContrast(_callback);
    }

    @Override
    public void setIrContrast(int contrast, CallbackWithNoParam callback) {
        httpRequest.setIrContrast(contrast,callback);
    }


    /**
     * Created on first request and then reused, so every caller gets the same XT709 range manager
     * instance.
     */
    @Override
    public XT706ParameterRangeManager getParameterRangeManager() {
        if(XT706ParameterRangeManager == null) {
            XT706ParameterRangeManager = new XT709ParameterRangeManagerImpl();
        }

        return XT706ParameterRangeManager;
    }

    @Override
    public RxIxtetoXT709 toRx() {
        return null;
    }
}
