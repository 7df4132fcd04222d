/*
 * Adapts the CameraXb016 interface onto two request paths: a per-instance CameraHttpRequest for
 * nearly every setting, and the object returned by BaseCameraRequest.instance() for the
 * system-status listener and one photo trigger. Getters wrap the caller's callback so that raw
 * CameraAllSettings values from the camera are converted into SDK enums or beans, mostly through
 * static find lookups, before being handed on. Many setters also wrap the callback, and only after
 * the camera reports success do they write the applied value into CameraXB015Data.instance() and
 * then notify the caller, so that cache follows accepted values rather than requested ones.
 * Everything is asynchronous, and each wrapper forwards exactly one success or failure to the
 * caller. The photo-count getters reuse getPhotoTakingSettings instead of calling the request
 * layer themselves.
 */
package com.ixteto.camera.protocol.protocol20.xb016;

import com.ixteto.bean.camera.CameraAllSettings;
import com.ixteto.bean.camera.CameraSystemStatus;
import com.ixteto.bean.camera.Histogram;
import com.ixteto.camera.protocol.protocol20.base.BaseCamera20;
import com.ixteto.camera.protocol.protocol20.entity.ShutterInternal;
import com.ixteto.camera.protocol.protocol20.entity.TrackingStatus;
import com.ixteto.camera.protocol.protocol20.interfaces.CameraXb016;
import com.ixteto.camera.protocol.protocol20.request.BaseCameraRequest;
import com.ixteto.camera.protocol.protocol20.request.CameraHttpRequest;
import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.CallbackWithTwoParams;
import com.ixteto.common.camera.base.MediaMode;
import com.ixteto.common.camera.media.AntiFlicker;
import com.ixteto.common.camera.media.AutoExposureLockState;
import com.ixteto.common.camera.media.CameraAperture;
import com.ixteto.common.camera.media.CameraISO;
import com.ixteto.common.camera.media.ColorStyle;
import com.ixteto.common.camera.media.ExposureCompensation;
import com.ixteto.common.camera.media.ExposureMode;
import com.ixteto.common.camera.media.LensFocusMode;
import com.ixteto.common.camera.media.LensFocusStatus;
import com.ixteto.common.camera.media.PhotoAEBCount;
import com.ixteto.common.camera.media.PhotoBurstCount;
import com.ixteto.common.camera.media.PhotoStyle;
import com.ixteto.common.camera.media.PhotoStyleType;
import com.ixteto.common.camera.media.PhotoTimelapseInterval;
import com.ixteto.common.camera.media.ShutterMode;
import com.ixteto.common.camera.media.ShutterSpeed;
import com.ixteto.common.camera.media.SpotMeteringArea;
import com.ixteto.common.camera.media.VideoEncoderConfiguration;
import com.ixteto.common.camera.media.VideoRotation;
import com.ixteto.common.camera.media.VideoSnapshotTimelapseInterval;
import com.ixteto.common.camera.media.WhiteBalance;
import com.ixteto.common.camera.media.WhiteBalanceType;
import com.ixteto.common.camera.visual.TrackMode;
import com.ixteto.common.camera.visual.TrackState;
import com.ixteto.common.camera.visual.TrackStateInfo;
import com.ixteto.common.camera.visual.TrackingTarget;
import com.ixteto.common.camera.xb015.PIVMode;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.internal.sdk.camera.BaseCameraMsgParser;
import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data;
import com.ixteto.internal.sdk.camera.xb008.FileNamingMode;

import java.util.List;

/**
 * Keeps no camera state in its own fields; values remembered between calls are written to
 * CameraXB015Data.instance(), and several getters here refresh that cache as a side effect of
 * reading.
 */
public class Xb016 extends BaseCamera20 implements CameraXb016 {

    /**
     * Created once per Xb016 and used by every method except addCameraSystemStatusListener and
     * takePhotoWithFocus, which go through BaseCameraRequest.instance() instead.
     */
    private CameraHttpRequest request = new CameraHttpRequest();

    @Override
    public void addCameraSystemStatusListener(String key, CallbackWithOneParam<CameraSystemStatus> callback) {
        // A null callback means unregister: the listener stored under this key is removed. To stop
        // updates, a caller passes the same key it registered with and null.
        if (callback == null){
            BaseCameraRequest.instance().removeCameraSystemStatusListener(key);
        } else {
            BaseCameraRequest.instance().addCameraSystemStatusListener(key,callback);
        }
    }

    @Override
    public void setShutterMode(ShutterMode param, CallbackWithNoParam callback) {
        request.setShutterMode(param, callback);
    }

    @Override
    public void getShutterMode(CallbackWithOneParam<ShutterMode> callback) {
        // The camera returns a ShutterInternal record; only its type code is used, and
        // ShutterMode.find turns it into the SDK enum. Nothing is cached here.
        request.getShutterMode(new CallbackWithOneParam<ShutterInternal>() {
            @Override
            public void onSuccess(ShutterInternal shutterInternal) {
                callback.onSuccess(ShutterMode.find(shutterInternal.getType()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
              callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setAFAssistFocusEnable(boolean param, CallbackWithNoParam callback) {
        // The protocol takes integer flags, so true is sent as 1 and false as 0; the same encoding
        // is used by setMFAssistFocusEnable and setProductSubtitleSNEnable.
        request.setCameraAFAssistFocusEnable(param ? 1 : 0, callback );
    }

    @Override
    public void setMFAssistFocusEnable(boolean param, CallbackWithNoParam callback) {
         request.setCameraMFAssistFocusEnable(param ? 1 : 0, callback);
    }

    @Override
    public void takePhotoWithFocus(CallbackWithNoParam callback) {
        // Sent through the shared BaseCameraRequest with the literal argument 1, unlike
        // startTakePhotoWithFocus, which goes through this instance's request.
        BaseCameraRequest.instance().takePhoto(1,callback);
    }

    @Override
    public void setPIVMode(PIVMode mode, CallbackWithNoParam callback) {
        // Only PIVMode.Auto enables auto snapshot; any other mode, including Manual, sends false.
        request.setAutoSnapshotEnable(mode == PIVMode.Auto, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                // The cache is written only after the camera accepts the change, with Auto stored
                // as 1 and every other mode as 0, matching the encoding getPIVMode reads back.
                CameraXB015Data.instance().setAutoSnapshotEnable(mode == PIVMode.Auto ? 1 : 0);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
              callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getPIVMode(CallbackWithOneParam<PIVMode> callback) {
        // Fetches the whole recording-settings block and extracts the auto-snapshot part rather
        // than making a dedicated request.
        request.getRecordingSettings(new CallbackWithOneParam<CameraAllSettings.RecordingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.RecordingSettings recordingSettings) {
                CameraAllSettings.RecordingSettings.AutoSnapshot result =  recordingSettings.getAutoSnapshot();
                // When the block has no auto-snapshot section, the read counts as failed and
                // COMMAND_FAILED is reported instead of a guessed mode.
                if (result == null){
                    callback.onFailure(IxtetoError.COMMAND_FAILED);
                }else {
                    // An enable value of exactly 1 maps to Auto; any other value, such as 0, maps
                    // to Manual.
                    callback.onSuccess(result.getEnable() == 1 ? PIVMode.Auto : PIVMode.Manual);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                 callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setTrackingGoalArea(TrackingTarget target, CallbackWithNoParam callback) {
        request.setTrackingGoalArea(target,callback);
    }

    @Override
    public void cancelTracking(CallbackWithNoParam callback) {
        // Cancelling tracking is carried out by the request layer's stopTracking call; no local
        // tracking state is cleared.
        request.stopTracking(callback);
    }

    @Override
    public void setTrackingMode(TrackMode mode, CallbackWithNoParam callback) {
        // The mode's numeric value is sent, not the enum itself.
        request.setTrackingMode(mode.getValue(),callback);
    }

    @Override
    public void getTrackingState(CallbackWithOneParam<TrackStateInfo> callback) {
        // The tracking status record carries two codes: its action becomes the TrackMode and its
        // state becomes the TrackState of a fresh TrackStateInfo.
        request.getTrackingMode(new CallbackWithOneParam<TrackingStatus>() {
            @Override
            public void onSuccess(TrackingStatus trackingStatus) {
                TrackStateInfo trackStateInfo = new TrackStateInfo();
                trackStateInfo.trackMode = TrackMode.find(trackingStatus.getAction());
                trackStateInfo.trackState = TrackState.find(trackingStatus.getState());
                callback.onSuccess(trackStateInfo);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setProductSubtitleSNEnable(boolean param, CallbackWithNoParam callback) {
        // Sent through setProduceParametersEnable with the boolean encoded as 1 or 0.
        request.setProduceParametersEnable(param ? 1 : 0, callback);
    }

    @Override
    public void setFocusMFSpotArea(int meterX, int meterY, CallbackWithNoParam callback) {
        request.setFocusMFSpotArea(meterX, meterY, callback);
    }

    @Override
    public void getFocusMFSpotArea(final CallbackWithOneParam<SpotMeteringArea> callbackWithOneParam) {
        // Reads the full focus settings and copies only the MF spot area coordinates into a new
        // SpotMeteringArea. Unlike getCameraFocus, this path does not refresh CameraXB015Data.
        request.getCameraFocus(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus focus) {
                SpotMeteringArea spotMeteringArea = new SpotMeteringArea();
                spotMeteringArea.X = focus.getMFSpotArea().getX();
                spotMeteringArea.Y = focus.getMFSpotArea().getY();
                callbackWithOneParam.onSuccess(spotMeteringArea);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callbackWithOneParam.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setAutoPIVTimelapseInterval(final VideoSnapshotTimelapseInterval param, final CallbackWithNoParam callback) {
        // The interval enum goes to the camera as is; after success its value() is cached as the
        // auto-snapshot interval.
        request.setAutoSnapshotInterval(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setAutoSnapshotInterval(param.value());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setHistogramListener(final CallbackWithOneParam<int[]> callback) {
        // A non-null callback is wrapped so that the caller receives only the raw int array taken
        // from each Histogram. A null callback is passed straight through as null to the request
        // layer.
        if(callback != null){
            request.setHistogramListener(new CallbackWithOneParam<Histogram>() {
                @Override
                public void onSuccess(Histogram histogram) {
                    callback.onSuccess(histogram.getHistogramData());
                }

                @Override
                public void onFailure(IxtetoError ixtetoError) {
                    callback.onFailure(ixtetoError);
                }
            });
        } else {
            request.setHistogramListener(null);
        }
    }

    @Override
    public void setAutoFocusStateListener(CallbackWithTwoParams<LensFocusStatus, List<SpotMeteringArea>> p) {
        // Registered under the fixed key "setAutoFocusStateListener", so every call from this
        // class uses the same key. The two-parameter callback receives the focus status and a list
        // of spot areas.
        request.setAutoFocusStateListener("setAutoFocusStateListener", p);
    }

    @Override
    public void setSpotMeteringArea(int meterX, int meterY, CallbackWithNoParam callback) {
        request.setSpotMeteringArea(meterX,meterY,callback);
    }

    @Override
    public void setAutoExposureLockState(AutoExposureLockState param, CallbackWithNoParam callback) {
        // Forwarded unchanged with no caching; getAutoExposureLockState reads the state back from
        // the camera.
        request.setAutoExposureLockState(param, callback);
    }

    @Override
    public void setExposure(final ExposureCompensation param, final CallbackWithNoParam callback) {
        // After success the cache stores the compensation as a double parsed from the enum's
        // getValue20 string, so that string must hold a plain decimal number.
        request.setExposure(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setImageExposure(Double.parseDouble(param.getValue20()));
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setISO(final CameraISO param, final CallbackWithNoParam callback) {
        // After success the ISO is cached as an Integer parsed from the enum's getValue string.
        request.setISO(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setImageISO(Integer.valueOf(param.getValue()));
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setShutter(final ShutterSpeed param, final CallbackWithNoParam callback) {
        request.setShutter(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                // Caches the enum's getValue result as the shutter value once the camera accepts
                // it.
                CameraXB015Data.instance().setShutter(param.getValue());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getColorStyle(CallbackWithOneParam<ColorStyle> callback) {
        // This getter has a side effect: the raw color code is written to the cache before being
        // mapped with ColorStyle.find for the caller.
        request.getColorStyle(new CallbackWithOneParam<CameraAllSettings.ImageColor>() {
            @Override
            public void onSuccess(CameraAllSettings.ImageColor param) {
                CameraXB015Data.instance().setImageColor(param.getColor());
                callback.onSuccess(ColorStyle.find(param.getColor()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setWhiteBalance(final WhiteBalance param, final CallbackWithNoParam callback) {
        request.setWhiteBalance(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                // Two fields are cached together: the white-balance type as its value20 code and
                // the colour temperature from the same WhiteBalance object.
                CameraXB015Data.instance().setWhiteBalanceMode(param.type.value20());
                CameraXB015Data.instance().setWBColorTemperature(param.colorTemperature);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setColorStyle(final ColorStyle param, final CallbackWithNoParam callback) {
        request.setColorStyle(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                // Caches the value20 code, the same kind of raw code getColorStyle stores from the
                // camera, so both paths leave the cache in the same form.
                CameraXB015Data.instance().setImageColor(param.value20());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void set3DNoiseReductionEnable(boolean param, CallbackWithNoParam callback) {
        // Passed straight through; the cache is not updated for noise reduction.
        request.set3DNoiseReductionEnable(param, callback);
    }

    @Override
    public void setAntiFlicker(final AntiFlicker param, final CallbackWithNoParam callback) {
        request.setAntiFlicker(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                // Caches the value20 code of the anti-flicker setting after success.
                CameraXB015Data.instance().setAntiFlicker(param.value20());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getAutoExposureLockState(CallbackWithOneParam<AutoExposureLockState> callback) {
        request.getAutoExposureLockState(new CallbackWithOneParam<CameraAllSettings.AELock>() {
            @Override
            public void onSuccess(CameraAllSettings.AELock param) {
                // A locked flag of exactly 1 means LOCK and any other value means UNLOCK; the
                // result is then resolved again through find on its own value before delivery.
                AutoExposureLockState lockState = param.getLocked() == 1 ? AutoExposureLockState.LOCK : AutoExposureLockState.UNLOCK;
                callback.onSuccess(AutoExposureLockState.find(lockState.value()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getSpotMeteringArea(final CallbackWithOneParam<SpotMeteringArea> callback) {
        // Builds a new SpotMeteringArea from the X and Y of the camera's location-meter record.
        request.getSpotMeteringArea(new CallbackWithOneParam<CameraAllSettings.LocationMeter>() {
            @Override
            public void onSuccess(CameraAllSettings.LocationMeter locationMeter) {
                SpotMeteringArea spotMeteringArea = new SpotMeteringArea();
                spotMeteringArea.X = locationMeter.getX();
                spotMeteringArea.Y = locationMeter.getY();
                callback.onSuccess(spotMeteringArea);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getAntiFlicker(CallbackWithOneParam<AntiFlicker> callbackWithOneParam) {
        request.getAntiFlicker(new CallbackWithOneParam<CameraAllSettings.VideoSourceConfiguration>() {
            @Override
            public void onSuccess(CameraAllSettings.VideoSourceConfiguration videoSourceConfiguration) {
                // Anti-flicker is read from the video source configuration, and its raw code is
                // mapped with AntiFlicker.find.
                callbackWithOneParam.onSuccess(AntiFlicker.find(videoSourceConfiguration.getAntiFlicker()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callbackWithOneParam.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getWhiteBalance(CallbackWithOneParam<WhiteBalance> callback) {
        // Maps the camera's white-balance mode code through WhiteBalanceType.find and copies the
        // colour temperature as is into a new SDK WhiteBalance.
        request.getWhiteBalance(new CallbackWithOneParam<CameraAllSettings.WhiteBalance>() {
            @Override
            public void onSuccess(CameraAllSettings.WhiteBalance param) {
                WhiteBalance whiteBalance = new WhiteBalance();
                whiteBalance.type = WhiteBalanceType.find(param.getMode());
                whiteBalance.colorTemperature = param.getColorTemperature();
                callback.onSuccess(whiteBalance);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getExposure(CallbackWithOneParam<ExposureCompensation> callback) {
        request.getExposure(new CallbackWithOneParam<CameraAllSettings.ImageExposure>() {
            @Override
            public void onSuccess(CameraAllSettings.ImageExposure param) {
                // The numeric exposure is turned into text with String.valueOf before lookup, so
                // the match depends on that text form equalling a key that
                // ExposureCompensation.find accepts.
                callback.onSuccess(ExposureCompensation.find(String.valueOf(param.getExposure())));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getShutter(CallbackWithOneParam<ShutterSpeed> callback) {
        request.getShutter(new CallbackWithOneParam<CameraAllSettings.ShutterSpeed>() {
            @Override
            public void onSuccess(CameraAllSettings.ShutterSpeed param) {
                // The camera's shutter value is passed directly to ShutterSpeed.find without
                // conversion.
                callback.onSuccess(ShutterSpeed.find(param.getShutter()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getISO(CallbackWithOneParam<CameraISO> callback) {
        request.getISO(new CallbackWithOneParam<CameraAllSettings.ImageISO>() {
            @Override
            public void onSuccess(CameraAllSettings.ImageISO param) {
                // Like getExposure, the numeric ISO is converted with String.valueOf and looked up
                // as text by CameraISO.find.
                callback.onSuccess(CameraISO.find(String.valueOf(param.getISO())));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getExposureMode(CallbackWithOneParam<ExposureMode> callback) {
        // This getter also refreshes the cache: the raw gear code is stored before
        // ExposureMode.find maps it.
        request.getExposureMode(new CallbackWithOneParam<CameraAllSettings.CameraGear>() {
            @Override
            public void onSuccess(CameraAllSettings.CameraGear param) {
                CameraXB015Data.instance().setCameraGear(param.getGear());
                callback.onSuccess(ExposureMode.find(param.getGear()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setPhotoStyle(PhotoStyleType param, CallbackWithNoParam callback) {
        // Selects a preset style type. The overload below sets custom values instead.
        request.setPhotoStyle(param, callback);
    }

    @Override
    public void setPhotoStyle(int sharpness, int saturation, int contrast, CallbackWithNoParam callback) {
        // Sets only sharpness, saturation and contrast, although getPhotoStyle also returns
        // brightness and hue.
        request.setCameraCustomPhotoStyle(sharpness, saturation, contrast, callback);
    }

    @Override
    public void isHistogramStatusEnable(CallbackWithOneParam<Boolean>  callback) {
        request.isHistogramStatusEnable(new CallbackWithOneParam<CameraAllSettings.HistogramSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.HistogramSettings result) {
                // Histogram display counts as enabled only when the camera reports exactly 1.
                callback.onSuccess(result.getEnable() == 1);
               
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                 callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setVideoSubtitleEnable(boolean param, CallbackWithNoParam callback) {
        // The boolean is forwarded as is. The matching getter reads the subtitle flag from the
        // recording settings.
        request.setVideoSubtitleEnable(param, callback);
    }

    @Override
    public void isSubtitleEnable(CallbackWithOneParam<Boolean>  callback) {
        request.isSubtitleEnable(new CallbackWithOneParam<CameraAllSettings.RecordingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.RecordingSettings result) {
                // Subtitles count as enabled only when the recording settings report
                // enableSubtitle equal to 1.
                callback.onSuccess(result.getEnableSubtitle() == 1);
               
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                 callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getPhotoStyle(CallbackWithOneParam<PhotoStyle> photoStyleCallback) {
        // Copies six fields from the camera's image style into a new PhotoStyle: contrast,
        // brightness, hue, saturation and sharpness as numbers, and the style code mapped through
        // PhotoStyleType.find.
        request.getPhotoStyle(new CallbackWithOneParam<CameraAllSettings.ImageStyle>() {
            @Override
            public void onSuccess(CameraAllSettings.ImageStyle imageStyle) {
                PhotoStyle photoStyle = new PhotoStyle();
                photoStyle.contrast = imageStyle.getContrast();
                photoStyle.brightness = imageStyle.getBrightness();
                photoStyle.hue = imageStyle.getHue();
                photoStyle.saturation = imageStyle.getSaturation();
                photoStyle.sharpness = imageStyle.getSharpness();
                photoStyle.type = PhotoStyleType.find(imageStyle.getStyle());
                photoStyleCallback.onSuccess(photoStyle);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                photoStyleCallback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setCameraAperture(CameraAperture param, CallbackWithNoParam callback) {
        // The aperture is sent as an IRIS request.
        request.setIRIS(param, callback);
    }

    @Override
    public void getCameraAperture(CallbackWithOneParam<CameraAperture> callbackWithOneParam) {
       // The numeric iris value is converted to text and looked up with CameraAperture.find.
       request.getIRIS(new CallbackWithOneParam<CameraAllSettings.IRIS>() {
           @Override
           public void onSuccess(CameraAllSettings.IRIS iris) {

               if (iris.getIrisValue() >= 10){
                   callbackWithOneParam.onSuccess(CameraAperture.find(String.valueOf(iris.getIrisValue())));
               }else {
                   callbackWithOneParam.onSuccess(CameraAperture.find(String.valueOf(iris.getIrisValue())));
               }
               
           }

           @Override
           public void onFailure(IxtetoError e) {
               callbackWithOneParam.onFailure(e);

           }
       });
    }

    @Override
    public void setFocusMode(final LensFocusMode param, final CallbackWithNoParam callback) {
        request.setFocusMode(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                // Caches param.value() here, while other setters in this class cache a value20
                // code. getFocusDistance and getCameraFocus overwrite the same field with the
                // camera's raw mode code.
                CameraXB015Data.instance().setFocusMode(param.value());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setExposureMode(final ExposureMode param, final CallbackWithNoParam callback) {
        request.setExposureMode(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                // Stores the new mode's value20 code into the same cache field that
                // getExposureMode fills from the camera's raw gear.
                CameraXB015Data.instance().setCameraGear(param.value20());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getFocusMode(CallbackWithOneParam<LensFocusMode> callback) {
        request.getFocusMode(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus param) {
                // Maps the focus mode code only; this getter leaves the cache untouched, unlike
                // getFocusDistance.
                callback.onSuccess(LensFocusMode.find(param.getMode()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getFocusDistance(CallbackWithOneParam<Integer> callback) {
        // Besides returning the object distance, this refreshes both the cached focus mode and the
        // cached distance from the same Focus record.
        request.getFocusDistance(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus param) {
                CameraXB015Data.instance().setFocusMode(param.getMode());
                CameraXB015Data.instance().setObjectDistance(param.getObjectDistance());
                callback.onSuccess(param.getObjectDistance());
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getColorTemperature(CallbackWithOneParam<Integer> callback) {
        request.getColorTemperature(new CallbackWithOneParam<CameraAllSettings.WhiteBalance>() {
            @Override
            public void onSuccess(CameraAllSettings.WhiteBalance param) {
                // Returns only the colour temperature from the white-balance record, ignoring its
                // mode.
                callback.onSuccess(param.getColorTemperature());
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getDigitalZoomScale(CallbackWithOneParam<Integer> callback) {
        request.getDigitalZoomScale(new CallbackWithOneParam<CameraAllSettings.ZoomFactor>() {
            @Override
            public void onSuccess(CameraAllSettings.ZoomFactor param) {
                // The zoom value is returned as the raw integer the camera reports, without any
                // scaling.
                callback.onSuccess(param.getZoomValue());
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setDigitalZoomScale(int param, CallbackWithNoParam callback) {
        // The integer scale goes to the camera unchanged, with no range check here.
        request.setDigitalZoomScale(param, callback);
    }

    @Override
    public void setPhotoAutoFocusMeter(int targetX, int targetY, CallbackWithNoParam callback) {
        // Coordinates are forwarded as given; their coordinate space is defined by the request
        // layer.
        request.setPhotoAutoFocusMeter(targetX, targetY, callback);
    }

    @Override
    public void setManualFocusDistance(final int focusDistance, final CallbackWithNoParam callback) {
        request.setManualFocusDistance(focusDistance, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                // A manual distance implies manual focus, so after success the cache records
                // MANUAL_FOCUS as the mode as well as the new distance.
                CameraXB015Data.instance().setFocusMode(LensFocusMode.MANUAL_FOCUS.value());
                CameraXB015Data.instance().setObjectDistance(focusDistance);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void startTakePhotoWithFocus(CallbackWithNoParam callback) {
        // Uses this instance's request, unlike takePhotoWithFocus, which goes through
        // BaseCameraRequest.instance().
        request.startTakePhotoWithFocus(callback);
    }

    @Override
    public void setPhotoBurstCount(PhotoBurstCount param, final CallbackWithNoParam callback) {
        // UNKNOWN has no protocol value, so the call fails locally with COMMAND_FAILED and no
        // request is sent.
        if (PhotoBurstCount.UNKNOWN == param){
            callback.onFailure(IxtetoError.COMMAND_FAILED);
            return;
        }
        // value20 is text and is parsed to an int once; the same int is sent and, after success,
        // cached as the burst count per second.
        final int valueInt = Integer.valueOf(param.value20());
        request.setPhotoBurstCount(valueInt, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setBurstNumPerSecond(valueInt);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setPhotoTimelapseInterval(PhotoTimelapseInterval param, final CallbackWithNoParam callback) {
        // Same guard as burst count: UNKNOWN is rejected locally with COMMAND_FAILED and nothing
        // is sent.
        if (param == PhotoTimelapseInterval.UNKNOWN){
            callback.onFailure(IxtetoError.COMMAND_FAILED);
            return;
        }
        // The parsed interval is sent and then cached as the timelapse interval, so the cache
        // holds exactly what the camera accepted.
        final int value = Integer.valueOf(param.value20());
        request.setPhotoTimelapseInterval(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setTimelapseInterval(value);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void setPhotoAEBCount(PhotoAEBCount param, final CallbackWithNoParam callback) {
        // UNKNOWN AEB counts are rejected before any request, with COMMAND_FAILED.
        if (PhotoAEBCount.UNKNOWN == param){
            callback.onFailure(IxtetoError.COMMAND_FAILED);
            return;
        }
        // The parsed count is sent to the camera and, on success, cached as the AEB count.
        final int aebCount = Integer.valueOf(param.value20());
        request.setPhotoAEBCount(aebCount, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setAebNumPerSecond(aebCount);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getPhotoAEBCount(final CallbackWithOneParam<PhotoAEBCount> callback) {
        // Goes through this class's getPhotoTakingSettings rather than the request directly. The
        // AEB photo count is converted to text and looked up with PhotoAEBCount.find.
        getPhotoTakingSettings(new CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.PhotoTakingSettings result) {
                callback.onSuccess(PhotoAEBCount.find(String.valueOf(result.getAEBModeSettings().getNumPhotosAtOnce())));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });

    }

    @Override
    public void getPhotoBurstCount(final CallbackWithOneParam<PhotoBurstCount> callback) {
        // Reads the burst photos-per-second from the shared photo-taking settings and maps its
        // text form through PhotoBurstCount.find.
        getPhotoTakingSettings(new CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.PhotoTakingSettings result) {
                callback.onSuccess(PhotoBurstCount.find(String.valueOf(result.getBurstModeSettings().getNumPhotosPerSecond())));
            }

            @Override
            public void onFailure(IxtetoError error) {
               callback.onFailure(error);
            }
        });
    }

    @Override
    public void getPhotoTimelapseInterval(final CallbackWithOneParam<PhotoTimelapseInterval> callback) {
        // Reads the timelapse interval from the same settings and maps its text form through
        // PhotoTimelapseInterval.find.
        getPhotoTakingSettings(new CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.PhotoTakingSettings result) {
                callback.onSuccess(PhotoTimelapseInterval.find(String.valueOf(result.getTimelapseModeSettings().getInterval())));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void getVideoEncoderConfiguration(int index, CallbackWithOneParam<CameraAllSettings.VideoEncoderConfiguration> callback) {
        // Returns the raw configuration bean for the given encoder index, with no conversion to
        // SDK types.
        request.getVideoEncoderConfiguration(index, callback);
    }

    @Override
    public void getPhotoTakingSettings(CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings> callback) {
        // Plain pass-through, but the three photo-count getters above all depend on it, so a
        // change here changes them too.
        request.getPhotoTakingSettings(callback);
    }

    @Override
    public void getRecordingSettings(CallbackWithOneParam<CameraAllSettings.RecordingSettings> callback) {
        request.getRecordingSettings(callback);
    }

    @Override
    public void getVideoSourceConfiguration(CallbackWithOneParam<CameraAllSettings.VideoSourceConfiguration> callback) {
        request.getVideoSourceConfiguration(callback);
    }

    @Override
    public void getVideoSourceConfigurationOptions(CallbackWithOneParam<CameraAllSettings.VideoSourceConfigurationOptions> callback) {
        request.getVideoSourceConfigurationOptions(callback);
    }

    @Override
    public void getCameraFocus(CallbackWithOneParam<CameraAllSettings.Focus> callback) {
        // Before passing the Focus record on unchanged, refreshes four cache fields from it: mode,
        // AF assist flag, MF assist flag and object distance.
        request.getCameraFocus(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus focus) {
                CameraXB015Data.instance().setFocusMode(focus.getMode());
                CameraXB015Data.instance().setAFAssistFocusEnable(focus.getAFAssistFocusEnable());
                CameraXB015Data.instance().setMFAssistFocusEnable(focus.getMFAssistFocusEnable());
                CameraXB015Data.instance().setObjectDistance(focus.getObjectDistance());
                callback.onSuccess(focus);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callback.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getFocusAFSpotArea(final CallbackWithOneParam<SpotMeteringArea> callbackWithOneParam) {
        // Takes the AF spot position from element 0 of the AF meter's spot-area list and ignores
        // any later entries.
        request.getCameraFocus(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus focus) {
                SpotMeteringArea spotMeteringArea = new SpotMeteringArea();
                spotMeteringArea.X = focus.getAFMeter().getSpotArea().get(0).getX();
                spotMeteringArea.Y = focus.getAFMeter().getSpotArea().get(0).getY();
                callbackWithOneParam.onSuccess(spotMeteringArea);
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callbackWithOneParam.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getCameraMode(CallbackWithOneParam<MediaMode> callbackWithOneParam) {
        // The camera's mode code is mapped with MediaMode.find.
        request.getCameraMode(new CallbackWithOneParam<CameraAllSettings.CameraMode>() {
            @Override
            public void onSuccess(CameraAllSettings.CameraMode cameraMode) {
                callbackWithOneParam.onSuccess(MediaMode.find(cameraMode.getMode()));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                callbackWithOneParam.onFailure(ixtetoError);
            }
        });
    }

    @Override
    public void getCameraAutoExposureState(CallbackWithOneParam<CameraAllSettings.AELock> callback) {
        // Returns the raw AELock record, whereas getAutoExposureLockState converts it to the SDK
        // enum.
        request.getCameraAutoExposureState(callback);
    }

    @Override
    public void setFocusAFSpotArea(int targetX, int targetY, CallbackWithNoParam callback) {
        request.setFocusAFSpotArea(targetX, targetY, callback);
    }

    @Override
    public void setFileNamingMode(FileNamingMode param, CallbackWithNoParam callback) {
        // Sends the naming mode's numeric value.
        request.setFileNamingMode(param.getValue(), callback);
    }

    @Override
    public void setVideoRotation(VideoRotation param, CallbackWithNoParam callback) {
        // Rotation is applied through the video source configuration call, which receives only the
        // rotation's numeric value.
        request.setVideoSourceConfiguration(param.getValue(), callback);
    }

    @Override
    public void startEncryption(String password, CallbackWithNoParam callback) {
        request.startEncryption(password,callback);
    }

    @Override
    public void startDecryption(String password, final CallbackWithOneParam<Integer> callback) {
        request.startDecryption(password, new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser baseCameraMsgParser) {
                // The result is the integer read from the parser's "status" parameter.
                callback.onSuccess(baseCameraMsgParser.getIntParam("status"));
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // A failed request is reported as status -1
                callback.onSuccess(-1);
            }
        });
    }

    @Override
    public void setVideoEncoderConfiguration(int index, VideoEncoderConfiguration param, CallbackWithNoParam callback) {
        // A fresh configuration bean is built for every call, so any field left unset here keeps
        // the bean's default rather than the camera's current value.
        CameraAllSettings.VideoEncoderConfiguration configuration = new CameraAllSettings.VideoEncoderConfiguration();
        // Each field is copied only when the SDK object has it, so a caller can change just the
        // encoding or just the resolution.
        if(param.getEncoding() != null)
            configuration.setEncoding(param.getEncoding().getValue());
        // The resolution is sent as the text from toString() of the resolution-and-fps object, so
        // that text form is what the camera receives.
        if(param.getVideoResolutionAndFps() != null)
            configuration.setResolution(param.getVideoResolutionAndFps().toString());
        request.setVideoEncoderConfiguration(index,configuration,callback);
    }
}
