/*
 * Adapts the CameraXT706 camera interface onto the protocol-2.0 request layer. Almost every call
 * forwards to one CameraHttpRequest per instance; the system-status listener and
 * takePhotoWithFocus go to the shared BaseCameraRequest singleton instead. Getters wrap the
 * caller's callback so that the wire objects in CameraAllSettings, mostly raw ints and strings,
 * are turned into SDK enums and value types, usually through a static find lookup. Many setters
 * and a few getters also write the confirmed value into the CameraXB015Data singleton, and setters
 * do so only inside onSuccess, so that cache changes only after the camera accepts a value.
 * Failures are passed to the caller's onFailure unchanged, with one exception: startDecryption
 * reports failure through onSuccess.
 */
package com.ixteto.camera.protocol.protocol20.xt706;

import com.ixteto.bean.camera.CameraAllSettings;
import com.ixteto.bean.camera.CameraSystemStatus;
import com.ixteto.bean.camera.Histogram;
import com.ixteto.camera.protocol.protocol20.base.BaseCamera20;
import com.ixteto.camera.protocol.protocol20.entity.DehazeSetting;
import com.ixteto.camera.protocol.protocol20.entity.ImageRoiSetting;
import com.ixteto.camera.protocol.protocol20.entity.ShutterInternal;
import com.ixteto.camera.protocol.protocol20.entity.TrackingStatus;
import com.ixteto.camera.protocol.protocol20.interfaces.CameraXT706;
import com.ixteto.camera.protocol.protocol20.request.BaseCameraRequest;
import com.ixteto.camera.protocol.protocol20.request.CameraHttpRequest;
import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.CallbackWithTwoParams;
import com.ixteto.common.camera.XT706.DisplayMode;
import com.ixteto.common.camera.XT706.IrColor;
import com.ixteto.common.camera.XT706.IrPosition;
import com.ixteto.common.camera.base.HDRStatus;
import com.ixteto.common.camera.base.MediaMode;
import com.ixteto.common.camera.base.MotionPhotoInfo;
import com.ixteto.common.camera.base.RawFormat;
import com.ixteto.common.camera.media.AntiFlicker;
import com.ixteto.common.camera.media.AutoExposureLockState;
import com.ixteto.common.camera.media.CameraAperture;
import com.ixteto.common.camera.media.CameraISO;
import com.ixteto.common.camera.media.ColorStyle;
import com.ixteto.common.camera.media.DeFogParam;
import com.ixteto.common.camera.media.ExposureCompensation;
import com.ixteto.common.camera.media.ExposureMode;
import com.ixteto.common.camera.media.ImageRoiParam;
import com.ixteto.common.camera.media.LensFocusMode;
import com.ixteto.common.camera.media.LensFocusStatus;
import com.ixteto.common.camera.media.PhotoAEBCount;
import com.ixteto.common.camera.media.PhotoBurstCount;
import com.ixteto.common.camera.media.PhotoStyle;
import com.ixteto.common.camera.media.PhotoStyleType;
import com.ixteto.common.camera.media.PhotoTimelapseInterval;
import com.ixteto.common.camera.media.SaveLocation;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every method follows one of three patterns: a plain pass-through to the request object, a
 * wrapping getter that converts the reply, or a wrapping setter that updates the shared
 * CameraXB015Data cache before it reports success. The class itself holds no camera state.
 * Anything a later call needs comes either from the camera or from the CameraXB015Data singleton.
 */
public class XT706 extends BaseCamera20 implements CameraXT706 {

    /**
     * Each XT706 object owns its own request helper, and every request-based method here uses it.
     * Status listeners and takePhotoWithFocus instead go through BaseCameraRequest.instance(),
     * which all instances share.
     */
    private CameraHttpRequest request = new CameraHttpRequest();

    /**
     * A null listener works as an unregister command: the entry under key is removed from the
     * shared BaseCameraRequest registry. A non-null listener is added under the same key. Callers
     * that registered with a key must pass that same key with null to stop receiving status
     * updates.
     */
    @Override
    public void addCameraSystemStatusListener(String key, CallbackWithOneParam<CameraSystemStatus> listener) {
        if (listener == null) {
            BaseCameraRequest.instance().removeCameraSystemStatusListener(key);
        } else {
            BaseCameraRequest.instance().addCameraSystemStatusListener(key, listener);
        }
    }

    @Override
    public void setShutterMode(ShutterMode mode, CallbackWithNoParam callback) {
        request.setShutterMode(mode, callback);
    }

    /**
     * The camera answers with a ShutterInternal object. Only its type code is used, and
     * ShutterMode.find maps it to the SDK enum. Any other fields in the reply are ignored.
     */
    @Override
    public void getShutterMode(final CallbackWithOneParam<ShutterMode> callback) {
        request.getShutterMode(new CallbackWithOneParam<ShutterInternal>() {
            @Override
            public void onSuccess(ShutterInternal shutterInternal) {
                callback.onSuccess(ShutterMode.find(shutterInternal.getType()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The SDK boolean becomes the 1/0 int flag the request layer takes: true sends 1, false sends
     * 0. The manual-focus variant below uses the same mapping.
     */
    @Override
    public void setAFAssistFocusEnable(boolean enable, CallbackWithNoParam param) {
        request.setCameraAFAssistFocusEnable(enable ? 1 : 0, param);
    }

    @Override
    public void setMFAssistFocusEnable(boolean enable, CallbackWithNoParam param) {
        request.setCameraMFAssistFocusEnable(enable ? 1 : 0, param);
    }

    /**
     * This call goes through the shared BaseCameraRequest singleton, not this instance's request
     * helper. The int argument is passed to takePhoto unchanged.
     */
    @Override
    public void takePhotoWithFocus(CallbackWithNoParam param) {
        BaseCameraRequest.instance().takePhoto(1, param);
    }

    /**
     * The camera receives a single boolean: true only for PIVMode.Auto, so every other mode,
     * Manual included, sends false. Only after the camera confirms is the cached auto-snapshot
     * flag set, to 1 for Auto and 0 otherwise. A failed request leaves the cache as it was.
     */
    @Override
    public void setPIVMode(PIVMode mode, final CallbackWithNoParam callback) {
        request.setAutoSnapshotEnable(mode == PIVMode.Auto,
                new CallbackWithNoParam(){
                    @Override
                    public void onSuccess() {
                        CameraXB015Data.instance().setAutoSnapshotEnable(mode == PIVMode.Auto ? 1:0);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(IxtetoError error) {
                        callback.onFailure(error);
                    }
                });
    }

    /**
     * No dedicated query exists for this mode. It is read from the full recording-settings reply,
     * and only the auto-snapshot sub-object is used.
     */
    @Override
    public void getPIVMode(CallbackWithOneParam<PIVMode> callback) {
        request.getRecordingSettings(new CallbackWithOneParam<CameraAllSettings.RecordingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.RecordingSettings recordingSettings) {
                CameraAllSettings.RecordingSettings.AutoSnapshot autoSnapshot = recordingSettings.getAutoSnapshot();
                // A reply without an auto-snapshot section is reported as COMMAND_FAILED rather
                // than as a default mode. Otherwise an enable value of exactly 1 maps to Auto and
                // any other value to Manual, so 0 or an unexpected 2 both read as Manual.
                if (autoSnapshot == null) {
                    callback.onFailure(IxtetoError.COMMAND_FAILED);
                } else {
                    callback.onSuccess(autoSnapshot.getEnable() == 1 ? PIVMode.Auto : PIVMode.Manual);
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });

    }

    @Override
    public void setTrackingGoalArea(TrackingTarget target, CallbackWithNoParam param) {
        request.setTrackingGoalArea(target, param);
    }

    @Override
    public void cancelTracking(CallbackWithNoParam param) {
        request.stopTracking(param);
    }

    /**
     * Only the numeric value of the TrackMode is sent to the camera. getTrackingState turns it
     * back into the enum with TrackMode.find.
     */
    @Override
    public void setTrackingMode(TrackMode mode, CallbackWithNoParam param) {
        request.setTrackingMode(mode.getValue(), param);
    }

    /**
     * The camera's tracking-status reply carries two codes. action becomes the TrackMode and state
     * becomes the TrackState, and both are looked up separately through each enum's find. The
     * result is a fresh TrackStateInfo on every call.
     */
    @Override
    public void getTrackingState(final CallbackWithOneParam<TrackStateInfo> callback) {
        request.getTrackingMode(new CallbackWithOneParam<TrackingStatus>() {
            @Override
            public void onSuccess(TrackingStatus status) {
                TrackStateInfo trackStateInfo = new TrackStateInfo();
                trackStateInfo.trackMode = TrackMode.find(status.getAction());
                trackStateInfo.trackState = TrackState.find(status.getState());
                callback.onSuccess(trackStateInfo);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * true becomes 1 and false becomes 0 before the value goes to setProduceParametersEnable.
     */
    @Override
    public void setProductSubtitleSNEnable(boolean enable, CallbackWithNoParam param) {
        request.setProduceParametersEnable(enable ? 1 : 0, param);
    }

    @Override
    public void setFocusMFSpotArea(int x, int y, CallbackWithNoParam param) {
        request.setManualFocusMeter(x, y, param);
    }

    /**
     * The manual-focus spot is read from the full focus settings rather than from a point query.
     * The X and Y of its MF spot area are copied into a new SpotMeteringArea. Nothing is cached.
     */
    @Override
    public void getFocusMFSpotArea(final CallbackWithOneParam<SpotMeteringArea> callbackWithOneParam) {
        request.getCameraFocus(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus focus) {
                SpotMeteringArea spotMeteringArea = new SpotMeteringArea();
                spotMeteringArea.X = focus.getMFSpotArea().getX();
                spotMeteringArea.Y = focus.getMFSpotArea().getY();
                callbackWithOneParam.onSuccess(spotMeteringArea);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callbackWithOneParam.onFailure(error);
            }
        });
    }

    /**
     * Once the camera accepts the new location, its numeric value is stored as the cached storage
     * type. Readers of CameraXB015Data therefore see the change only after confirmation.
     */
    @Override
    public void setAlbumSaveLocation(final SaveLocation saveLocation, final CallbackWithNoParam callback) {
        request.setAlbumSaveLocation(saveLocation, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setStorageType(saveLocation.getValue());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The raw StorageType wire object goes straight to the caller, with no enum mapping and no
     * cache update. Unlike the setter above, this getter leaves the cache untouched.
     */
    @Override
    public void getAlbumLocation(CallbackWithOneParam<CameraAllSettings.StorageType> param) {
        request.getAlbumLocation(param);
    }

    @Override
    public void getFMCStatus(CallbackWithOneParam<CameraAllSettings.MMCStatus> param) {
        request.getFMCStatus(param);
    }

    @Override
    public void formatFlashMemoryCard(CallbackWithNoParam param) {
        request.formatFMC(param);
    }

    @Override
    public void setDisplayMode(DisplayMode mode, CallbackWithNoParam param) {
        request.setDisplayMode(mode, param);
    }

    /**
     * Only the mode code of the camera's display-mode reply is used, and the SDK DisplayMode.find
     * maps it to the enum. Both classes are called DisplayMode, so the parameter types separate
     * the wire class from the SDK enum.
     */
    @Override
    public void getDisplayMode(final CallbackWithOneParam<DisplayMode> callback) {
        request.getDisplayMode(new CallbackWithOneParam<CameraAllSettings.DisplayMode>() {
            @Override
            public void onSuccess(CameraAllSettings.DisplayMode mode) {
                callback.onSuccess(DisplayMode.find(mode.getMode()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The interval goes to the camera as an enum. Only on success is its value() stored as the
     * cached auto-snapshot interval.
     */
    @Override
    public void setAutoPIVTimelapseInterval(final VideoSnapshotTimelapseInterval interval, final CallbackWithNoParam callback) {
        request.setAutoSnapshotInterval(interval, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setAutoSnapshotInterval(interval.value());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * With a null callback, null is passed down, and the request layer treats that as removing the
     * histogram listener. Otherwise every Histogram push is reduced to its int[] data before it
     * reaches the caller, so the caller never sees the Histogram object.
     */
    @Override
    public void setHistogramListener(final CallbackWithOneParam<int[]> callback) {
        if (callback != null) {
            request.setHistogramListener(new CallbackWithOneParam<Histogram>() {
                @Override
                public void onSuccess(Histogram histogram) {
                    callback.onSuccess(histogram.getHistogramData());
                }

                @Override
                public void onFailure(IxtetoError error) {
                    callback.onFailure(error);
                }
            });
        } else {
            request.setHistogramListener(null);
        }
    }

    /**
     * The listener is registered under a fixed key string. Every XT706 instance therefore uses the
     * same registration key for the autofocus-state listener.
     */
    @Override
    public void setAutoFocusStateListener(CallbackWithTwoParams<LensFocusStatus, List<SpotMeteringArea>> callback) {
        request.setAutoFocusStateListener("setAutoFocusStateListener", callback);
    }

    @Override
    public void setSpotMeteringArea(int x, int y, CallbackWithNoParam callback) {
        request.setSpotMeteringArea(x, y, callback);
    }

    @Override
    public void setAutoExposureLockState(AutoExposureLockState state, CallbackWithNoParam callback) {
        request.setAutoExposureLockState(state, callback);
    }

    /**
     * After the camera accepts the value, its protocol-2.0 string form is parsed with
     * Double.parseDouble and cached as a double. If value20 were "1.0", 1.0 would be stored. A
     * string that is not numeric would make parseDouble throw inside the success callback, and the
     * caller's onSuccess would not run.
     */
    @Override
    public void setExposure(final ExposureCompensation exposure, final CallbackWithNoParam callback) {
        request.setExposure(exposure, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setImageExposure(Double.parseDouble(exposure.getValue20()));
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The ISO enum's value is converted with Integer.valueOf before it is cached as the image ISO.
     * The cache keeps an int, while the enum carries its own representation.
     */
    @Override
    public void setISO(final CameraISO value, final CallbackWithNoParam callback) {
        request.setISO(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setImageISO(Integer.valueOf(value.getValue()));
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The shutter-speed value is cached exactly as the enum reports it, after the camera confirms.
     * getShutter reads from the camera, not from this cache.
     */
    @Override
    public void setShutter(final ShutterSpeed value, final CallbackWithNoParam callback) {
        request.setShutter(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setShutter(value.getValue());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * This getter also refreshes the cache. The raw color code is stored in CameraXB015Data before
     * it is mapped with ColorStyle.find, so the cache holds the camera's own code rather than the
     * enum.
     */
    @Override
    public void getColorStyle(final CallbackWithOneParam<ColorStyle> callback) {
        request.getColorStyle(new CallbackWithOneParam<CameraAllSettings.ImageColor>() {
            @Override
            public void onSuccess(CameraAllSettings.ImageColor imageColor) {
                CameraXB015Data.instance().setImageColor(imageColor.getColor());
                callback.onSuccess(ColorStyle.find(imageColor.getColor()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Two cached fields change together on success: the white-balance mode, as the type's value20
     * code, and the color temperature from the same WhiteBalance argument.
     */
    @Override
    public void setWhiteBalance(WhiteBalance value, final CallbackWithNoParam callback) {
        request.setWhiteBalance(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setWhiteBalanceMode(value.type.value20());
                CameraXB015Data.instance().setWBColorTemperature(value.colorTemperature);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The cache receives the protocol-2.0 code of the style. getColorStyle writes the same kind of
     * raw code, so both paths keep one representation in the cache.
     */
    @Override
    public void setColorStyle(ColorStyle value, final CallbackWithNoParam callback) {
        request.setColorStyle(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setImageColor(value.value20());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The boolean is passed straight through and nothing is cached. The request layer does the
     * encoding.
     */
    @Override
    public void set3DNoiseReductionEnable(boolean enable, CallbackWithNoParam callback) {
        request.set3DNoiseReductionEnable(enable, callback);
    }

    /**
     * The anti-flicker value20 code is stored only after the camera accepts the setting.
     */
    @Override
    public void setAntiFlicker(AntiFlicker value, final CallbackWithNoParam callback) {
        request.setAntiFlicker(value, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setAntiFlicker(value.value20());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Only a locked value of exactly 1 counts as LOCK, and every other value maps to UNLOCK. The
     * chosen constant then goes back through find on its own value(), so the caller receives
     * whatever find returns for that value.
     */
    @Override
    public void getAutoExposureLockState(final CallbackWithOneParam<AutoExposureLockState> callback) {
        request.getAutoExposureLockState(new CallbackWithOneParam<CameraAllSettings.AELock>() {
            @Override
            public void onSuccess(CameraAllSettings.AELock aeLock) {
                AutoExposureLockState autoExposureLockState = aeLock.getLocked() == 1 ? AutoExposureLockState.LOCK : AutoExposureLockState.UNLOCK;
                callback.onSuccess(AutoExposureLockState.find(autoExposureLockState.value()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The spot-metering point is copied from the camera's LocationMeter reply into a new
     * SpotMeteringArea. X and Y are copied unscaled.
     */
    @Override
    public void getSpotMeteringArea(final CallbackWithOneParam<SpotMeteringArea> callback) {
        request.getSpotMeteringArea(new CallbackWithOneParam<CameraAllSettings.LocationMeter>() {
            @Override
            public void onSuccess(CameraAllSettings.LocationMeter locationMeter) {
                SpotMeteringArea spotMeteringArea = new SpotMeteringArea();
                spotMeteringArea.X = locationMeter.getX();
                spotMeteringArea.Y = locationMeter.getY();
                callback.onSuccess(spotMeteringArea);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Anti-flicker is not queried on its own. It is read from the video-source configuration
     * reply, and only its anti-flicker field is mapped.
     */
    @Override
    public void getAntiFlicker(final CallbackWithOneParam<AntiFlicker> callback) {
        request.getAntiFlicker(new CallbackWithOneParam<CameraAllSettings.VideoSourceConfiguration>() {
            @Override
            public void onSuccess(CameraAllSettings.VideoSourceConfiguration configuration) {
                callback.onSuccess(AntiFlicker.find(configuration.getAntiFlicker()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * A new SDK WhiteBalance is built from the reply. The mode code goes through
     * WhiteBalanceType.find and the color temperature is copied as is. The cache is not updated
     * here.
     */
    @Override
    public void getWhiteBalance(final CallbackWithOneParam<WhiteBalance> callback) {
        request.getWhiteBalance(new CallbackWithOneParam<CameraAllSettings.WhiteBalance>() {
            @Override
            public void onSuccess(CameraAllSettings.WhiteBalance whiteBalance) {
                WhiteBalance balance = new WhiteBalance();
                balance.type = WhiteBalanceType.find(whiteBalance.getMode());
                balance.colorTemperature = whiteBalance.getColorTemperature();
                callback.onSuccess(balance);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The camera's exposure number is turned into a string with String.valueOf before the
     * ExposureCompensation.find lookup. Its text form must therefore match the strings that find
     * compares against.
     */
    @Override
    public void getExposure(final CallbackWithOneParam<ExposureCompensation> callback) {
        request.getExposure(new CallbackWithOneParam<CameraAllSettings.ImageExposure>() {
            @Override
            public void onSuccess(CameraAllSettings.ImageExposure imageExposure) {
                callback.onSuccess(ExposureCompensation.find(String.valueOf(imageExposure.getExposure())));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void getShutter(final CallbackWithOneParam<ShutterSpeed> callback) {
        request.getShutter(new CallbackWithOneParam<CameraAllSettings.ShutterSpeed>() {
            @Override
            public void onSuccess(CameraAllSettings.ShutterSpeed shutterSpeed) {
                callback.onSuccess(ShutterSpeed.find(shutterSpeed.getShutter()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The ISO number is turned into a string for the lookup. A reply of 100 becomes "100" and is
     * then passed to CameraISO.find.
     */
    @Override
    public void getISO(final CallbackWithOneParam<CameraISO> callback) {
        request.getISO(new CallbackWithOneParam<CameraAllSettings.ImageISO>() {
            @Override
            public void onSuccess(CameraAllSettings.ImageISO iso) {
                callback.onSuccess(CameraISO.find(String.valueOf(iso.getISO())));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The camera's gear code is cached before it is mapped to ExposureMode. setExposureMode writes
     * the same field, so reading the mode also refreshes that cached value.
     */
    @Override
    public void getExposureMode(final CallbackWithOneParam<ExposureMode> callback) {
        request.getExposureMode(new CallbackWithOneParam<CameraAllSettings.CameraGear>() {
            @Override
            public void onSuccess(CameraAllSettings.CameraGear cameraGear) {
                CameraXB015Data.instance().setCameraGear(cameraGear.getGear());
                callback.onSuccess(ExposureMode.find(cameraGear.getGear()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * There are two overloads. This one selects a predefined style type, and the int overload
     * below sends three custom values through setCameraCustomPhotoStyle in the order given.
     */
    @Override
    public void setPhotoStyle(PhotoStyleType type, CallbackWithNoParam param) {
        request.setPhotoStyle(type, param);
    }

    @Override
    public void setPhotoStyle(int value1, int value2, int value3, CallbackWithNoParam param) {
        request.setCameraCustomPhotoStyle(value1, value2, value3, param);
    }

    /**
     * The histogram enable flag counts as on only when it equals 1. Any other value reports false.
     */
    @Override
    public void isHistogramStatusEnable(final CallbackWithOneParam<Boolean> callback) {
        request.isHistogramStatusEnable(new CallbackWithOneParam<CameraAllSettings.HistogramSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.HistogramSettings histogramSettings) {
                callback.onSuccess(histogramSettings.getEnable() == 1);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void setVideoSubtitleEnable(boolean enable, CallbackWithNoParam param) {
        request.setVideoSubtitleEnable(enable, param);
    }

    /**
     * The subtitle flag is read from the full recording-settings reply, and only an enableSubtitle
     * value of exactly 1 yields true.
     */
    @Override
    public void isSubtitleEnable(final CallbackWithOneParam<Boolean> callback) {
        request.isSubtitleEnable(new CallbackWithOneParam<CameraAllSettings.RecordingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.RecordingSettings recordingSettings) {
                callback.onSuccess(recordingSettings.getEnableSubtitle() == 1);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * All five numeric style components are copied from the reply one to one. The style code is
     * mapped with PhotoStyleType.find, so a custom style still carries its individual values.
     */
    @Override
    public void getPhotoStyle(final CallbackWithOneParam<PhotoStyle> callback) {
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
                callback.onSuccess(photoStyle);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The aperture is sent through the IRIS request. getCameraAperture reads it back the same way.
     */
    @Override
    public void setCameraAperture(CameraAperture aperture, CallbackWithNoParam param) {
        request.setIRIS(aperture, param);
    }

    /**
     * The iris value from the reply is turned into a string and looked up with
     * CameraAperture.find.
     */
    @Override
    public void getCameraAperture(final CallbackWithOneParam<CameraAperture> callback) {
        request.getIRIS(new CallbackWithOneParam<CameraAllSettings.IRIS>() {
            @Override
            public void onSuccess(CameraAllSettings.IRIS iris) {
                if (iris.getIrisValue() >= 10) {
                    callback.onSuccess(CameraAperture.find(String.valueOf(iris.getIrisValue())));
                } else {
                    callback.onSuccess(CameraAperture.find(String.valueOf(iris.getIrisValue())));
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * After the camera confirms, the cache stores the mode's value(), the same form
     * setManualFocusDistance writes for MANUAL_FOCUS.
     */
    @Override
    public void setFocusMode(final LensFocusMode param, final CallbackWithNoParam callback) {
        request.setFocusMode(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setFocusMode(param.value());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The cached camera gear takes the exposure mode's value20 code. getExposureMode stores the
     * camera-reported gear in the same field.
     */
    @Override
    public void setExposureMode(final ExposureMode param, final CallbackWithNoParam callback) {
        request.setExposureMode(param, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setCameraGear(param.value20());
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void getFocusMode(final CallbackWithOneParam<LensFocusMode> callback) {
        request.getFocusMode(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus focus) {
                callback.onSuccess(LensFocusMode.find(focus.getMode()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Although this call asks only for distance, the whole focus reply is used to refresh both the
     * cached focus mode and the object distance. The caller then receives the distance alone.
     */
    @Override
    public void getFocusDistance(final CallbackWithOneParam<Integer> callback) {
        request.getFocusDistance(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus focus) {
                CameraXB015Data.instance().setFocusMode(focus.getMode());
                CameraXB015Data.instance().setObjectDistance(focus.getObjectDistance());
                callback.onSuccess(focus.getObjectDistance());
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The color temperature is taken from a white-balance reply, and the mode in that reply is
     * ignored.
     */
    @Override
    public void getColorTemperature(final CallbackWithOneParam<Integer> callback) {
        request.getColorTemperature(new CallbackWithOneParam<CameraAllSettings.WhiteBalance>() {
            @Override
            public void onSuccess(CameraAllSettings.WhiteBalance whiteBalance) {
                callback.onSuccess(whiteBalance.getColorTemperature());
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void getDigitalZoomScale(final CallbackWithOneParam<Integer> callback) {
        request.getDigitalZoomScale(new CallbackWithOneParam<CameraAllSettings.ZoomFactor>() {
            @Override
            public void onSuccess(CameraAllSettings.ZoomFactor zoomFactor) {
                callback.onSuccess(zoomFactor.getZoomValue());
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void setDigitalZoomScale(int scale, CallbackWithNoParam param) {
        request.setDigitalZoomScale(scale, param);
    }

    @Override
    public void setPhotoAutoFocusMeter(int x, int y, CallbackWithNoParam param) {
        request.setPhotoAutoFocusMeter(x, y, param);
    }

    /**
     * Once the camera accepts a distance, the cache records MANUAL_FOCUS as the focus mode along
     * with the distance. The cached mode can change here even though setFocusMode was never
     * called.
     */
    @Override
    public void setManualFocusDistance(final int objectDistance, final CallbackWithNoParam callback) {
        request.setManualFocusDistance(objectDistance, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setFocusMode(LensFocusMode.MANUAL_FOCUS.value());
                CameraXB015Data.instance().setObjectDistance(objectDistance);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void startTakePhotoWithFocus(CallbackWithNoParam param) {
        request.startTakePhotoWithFocus(param);
    }

    /**
     * UNKNOWN is rejected at once with COMMAND_FAILED, and no request is sent. A known count's
     * value20 string is parsed with Integer.valueOf, which throws NumberFormatException on
     * non-numeric text. The same parsed int is sent to the camera and later cached, so the two
     * always agree.
     */
    @Override
    public void setPhotoBurstCount(PhotoBurstCount count, final CallbackWithNoParam callback) {

        if (PhotoBurstCount.UNKNOWN == count) {
            callback.onFailure(IxtetoError.COMMAND_FAILED);
            return;
        }
        final int valueInt = Integer.valueOf(count.value20());
        request.setPhotoBurstCount(valueInt, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setBurstNumPerSecond(valueInt);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The guard and parsing match setPhotoBurstCount. UNKNOWN fails at once, and otherwise the
     * interval's value20 string is parsed once and that int is both sent and cached as the
     * timelapse interval.
     */
    @Override
    public void setPhotoTimelapseInterval(PhotoTimelapseInterval interval, final CallbackWithNoParam callback) {

        if (interval == PhotoTimelapseInterval.UNKNOWN) {
            callback.onFailure(IxtetoError.COMMAND_FAILED);
            return;
        }
        final int valueInt = Integer.valueOf(interval.value20());
        request.setPhotoTimelapseInterval(valueInt, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setTimelapseInterval(valueInt);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });

    }

    /**
     * AEB count follows the same pattern. UNKNOWN is rejected before any request, and the parsed
     * count is cached as the AEB number only after the camera confirms.
     */
    @Override
    public void setPhotoAEBCount(PhotoAEBCount count, final CallbackWithNoParam callback) {
        if (PhotoAEBCount.UNKNOWN == count) {
            callback.onFailure(IxtetoError.COMMAND_FAILED);
            return;
        }
        final int finalNum = Integer.valueOf(count.value20());
        request.setPhotoAEBCount(finalNum, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setAebNumPerSecond(finalNum);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The AEB, burst and timelapse getters all fetch the complete photo-taking settings through
     * this class's getPhotoTakingSettings and pick a single field. Here the AEB photo count is
     * turned into a string, so 3 becomes "3", and passed to PhotoAEBCount.find.
     */
    @Override
    public void getPhotoAEBCount(final CallbackWithOneParam<PhotoAEBCount> callback) {
        getPhotoTakingSettings(new CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.PhotoTakingSettings photoTakingSettings) {
                callback.onSuccess(PhotoAEBCount.find(String.valueOf(photoTakingSettings.getAEBModeSettings().getNumPhotosAtOnce())));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The burst count is read as photos per second from the burst-mode section, then turned into a
     * string and mapped with PhotoBurstCount.find.
     */
    @Override
    public void getPhotoBurstCount(final CallbackWithOneParam<PhotoBurstCount> callback) {
        getPhotoTakingSettings(new CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.PhotoTakingSettings photoTakingSettings) {
                callback.onSuccess(PhotoBurstCount.find(String.valueOf(photoTakingSettings.getBurstModeSettings().getNumPhotosPerSecond())));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The timelapse interval is read from the timelapse-mode section of the shared settings reply,
     * turned into a string, and mapped with PhotoTimelapseInterval.find.
     */
    @Override
    public void getPhotoTimelapseInterval(final CallbackWithOneParam<PhotoTimelapseInterval> callback) {
        getPhotoTakingSettings(new CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings>() {
            @Override
            public void onSuccess(CameraAllSettings.PhotoTakingSettings photoTakingSettings) {


                callback.onSuccess(PhotoTimelapseInterval.find(String.valueOf(photoTakingSettings.getTimelapseModeSettings().getInterval())));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Raw settings getters such as this one and the three below hand the CameraAllSettings wire
     * objects straight to the caller, with no mapping and no caching.
     */
    @Override
    public void getVideoEncoderConfiguration(int index, CallbackWithOneParam<CameraAllSettings.VideoEncoderConfiguration> param) {
        request.getVideoEncoderConfiguration(index, param);
    }

    @Override
    public void getPhotoTakingSettings(CallbackWithOneParam<CameraAllSettings.PhotoTakingSettings> param) {
        request.getPhotoTakingSettings(param);
    }

    @Override
    public void getRecordingSettings(CallbackWithOneParam<CameraAllSettings.RecordingSettings> param) {
        request.getRecordingSettings(param);
    }

    @Override
    public void getVideoSourceConfiguration(CallbackWithOneParam<CameraAllSettings.VideoSourceConfiguration> param) {
        request.getVideoSourceConfiguration(param);
    }

    @Override
    public void getVideoSourceConfigurationOptions(CallbackWithOneParam<CameraAllSettings.VideoSourceConfigurationOptions> param) {
        request.getVideoSourceConfigurationOptions(param);
    }

    /**
     * Fetching the full focus settings also refreshes four cached fields: focus mode, both
     * assist-focus flags and object distance. Only after that does the caller receive the
     * unchanged Focus object.
     */
    @Override
    public void getCameraFocus(final CallbackWithOneParam<CameraAllSettings.Focus> callbackWithOneParam) {
        request.getCameraFocus(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus focus) {
                CameraXB015Data.instance().setFocusMode(focus.getMode());
                CameraXB015Data.instance().setAFAssistFocusEnable(focus.getAFAssistFocusEnable());
                CameraXB015Data.instance().setMFAssistFocusEnable(focus.getMFAssistFocusEnable());
                CameraXB015Data.instance().setObjectDistance(focus.getObjectDistance());
                callbackWithOneParam.onSuccess(focus);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callbackWithOneParam.onFailure(error);
            }
        });
    }

    /**
     * The autofocus spot is taken from the first entry of the AF meter's spot-area list, and only
     * its X and Y are returned.
     */
    @Override
    public void getFocusAFSpotArea(final CallbackWithOneParam<SpotMeteringArea> callbackWithOneParam) {
        request.getCameraFocus(new CallbackWithOneParam<CameraAllSettings.Focus>() {
            @Override
            public void onSuccess(CameraAllSettings.Focus focus) {
                SpotMeteringArea spotMeteringArea = new SpotMeteringArea();
                spotMeteringArea.X = focus.getAFMeter().getSpotArea().get(0).getX();
                spotMeteringArea.Y = focus.getAFMeter().getSpotArea().get(0).getY();

                callbackWithOneParam.onSuccess(spotMeteringArea);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callbackWithOneParam.onFailure(error);
            }
        });
    }

    /**
     * The camera's mode code becomes a MediaMode through MediaMode.find before it reaches the
     * caller.
     */
    @Override
    public void getCameraMode(final CallbackWithOneParam<MediaMode> callbackWithOneParam) {
        request.getCameraMode(new CallbackWithOneParam<CameraAllSettings.CameraMode>() {
            @Override
            public void onSuccess(CameraAllSettings.CameraMode cameraMode) {
                MediaMode mediaMode  = MediaMode.find(cameraMode.getMode());
                callbackWithOneParam.onSuccess(mediaMode);
            }

            @Override
            public void onFailure(IxtetoError error) {
                callbackWithOneParam.onFailure(error);
            }
        });
    }

    @Override
    public void getCameraAutoExposureState(CallbackWithOneParam<CameraAllSettings.AELock> param) {
        request.getCameraAutoExposureState(param);
    }

    @Override
    public void setFocusAFSpotArea(int x, int y, CallbackWithNoParam param) {
        request.setFocusAFSpotArea(x, y, param);
    }

    /**
     * Only the naming mode's numeric value is sent.
     */
    @Override
    public void setFileNamingMode(FileNamingMode mode, CallbackWithNoParam param) {
        request.setFileNamingMode(mode.getValue(), param);
    }

    /**
     * Video rotation has no dedicated request. The rotation value goes through
     * setVideoSourceConfiguration instead.
     */
    @Override
    public void setVideoRotation(VideoRotation rotation, CallbackWithNoParam param) {
        request.setVideoSourceConfiguration(rotation.getValue(), param);
    }

    @Override
    public void startEncryption(String key, CallbackWithNoParam param) {
        request.startEncryption(key, param);
    }

    /**
     * The integer "status" parameter of the reply is what the caller receives. Failure does not
     * reach onFailure: it arrives as onSuccess(-1), so callers must treat -1 as the failed
     * outcome.
     */
    @Override
    public void startDecryption(String key, final CallbackWithOneParam<Integer> callback) {
        request.startDecryption(key, new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser msg) {
                callback.onSuccess(msg.getIntParam("status"));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onSuccess(-1);
            }
        });
    }

    /**
     * A fresh wire configuration is built and only the non-null fields of the SDK object are
     * copied. The encoding goes as its value, and the resolution-and-fps object goes as its
     * toString() text. A field that is null in the input is left at the wire object's default.
     */
    @Override
    public void setVideoEncoderConfiguration(int index, VideoEncoderConfiguration configuration, CallbackWithNoParam param) {
        CameraAllSettings.VideoEncoderConfiguration videoEncoderConfiguration = new CameraAllSettings.VideoEncoderConfiguration();
        if (configuration.getEncoding() !=null) {
            videoEncoderConfiguration.setEncoding(configuration.getEncoding().getValue());
        }

        if ( configuration.getVideoResolutionAndFps() !=null) {
            videoEncoderConfiguration.setResolution(configuration.getVideoResolutionAndFps().toString());
        }
        request.setVideoEncoderConfiguration(index, videoEncoderConfiguration, param);
    }

    @Override
    public void setIrColor(IrColor color, CallbackWithNoParam param) {
        request.setIrColor(color, param);
    }

    /**
     * The IR color code from the reply is mapped with IrColor.find.
     */
    @Override
    public void getIrColor(CallbackWithOneParam<IrColor> callback) {
        request.getIrColor(new CallbackWithOneParam<CameraAllSettings.IrColor>() {
            @Override
            public void onSuccess(CameraAllSettings.IrColor irColor) {
                callback.onSuccess(IrColor.find(irColor.getColor()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void setIrPosition(IrPosition position, CallbackWithNoParam param) {
        request.setIrPosition(position, param);
    }

    /**
     * A new IrPosition is built from the reply's delta X and delta Y, in that order.
     */
    @Override
    public void getIrPosition(CallbackWithOneParam<IrPosition> callback) {
        request.getIrPosition(new CallbackWithOneParam<CameraAllSettings.IrPosition>() {
            @Override
            public void onSuccess(CameraAllSettings.IrPosition irPosition) {
                callback.onSuccess(new IrPosition(irPosition.getDeltaX(), irPosition.getDeltaY()));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * A single boolean chooses HDRStatus.Enable or Disable, both for the request and for the
     * cached HDR status. The cache is written only on success.
     */
    @Override
    public void setHDREnable(final boolean enable, final CallbackWithNoParam callback) {
        request.setHDREnable(enable ? HDRStatus.Enable : HDRStatus.Disable, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                CameraXB015Data.instance().setHdrStatus(enable ? HDRStatus.Enable : HDRStatus.Disable);
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The reply's status string is compared with "Enable", case-sensitively. Any other text counts
     * as disabled. That result is cached as an HDRStatus and returned as a boolean.
     */
    @Override
    public void getHDRSetting(final CallbackWithOneParam<Boolean> callback) {
        request.getHDREnable(new CallbackWithOneParam<CameraAllSettings.HDRSetting>() {
            @Override
            public void onSuccess(CameraAllSettings.HDRSetting hdrSetting) {
                CameraXB015Data.instance().setHdrStatus(hdrSetting.getValue().equals("Enable") ? HDRStatus.Enable : HDRStatus.Disable);
                callback.onSuccess(hdrSetting.getValue().equals("Enable"));
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The defog and image-ROI setters re-wrap the caller's callback only to relay it. Nothing is
     * cached for these settings.
     */
    @Override
    public void setDeFogEnable(boolean enable, final CallbackWithNoParam callback) {
        request.setDehazeEnable(enable, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void setDeFogStrength(int strength, final CallbackWithNoParam callback) {
        request.setDehazeStrength(strength, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The caller receives a DeFogParam that reads from the captured DehazeSetting each time a
     * getter is called, not a copy. isEnable is true only when the status text is exactly
     * "Enable", and getStrength returns the stored strength.
     */
    @Override
    public void getDeFogParams(final CallbackWithOneParam<DeFogParam> callback) {
        request.getDehazeSetting(new CallbackWithOneParam<DehazeSetting>() {
            @Override
            public void onSuccess(final DehazeSetting data) {
                callback.onSuccess(new DeFogParam() {

                    @Override
                    public boolean isEnable() {
                        return data.getStatus().equals("Enable");
                    }

                    @Override
                    public int getStrength() {
                        return data.getStrength();
                    }
                });
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void setImageRoiEnable(boolean enable, final CallbackWithNoParam callback) {
        request.setImageRoiEnable(enable, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void setImageRoiStrength(int strength, final CallbackWithNoParam callback) {

        request.setImageRoiStrength(strength, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The ROI area is sent as one x/y point through setImageRoiSettingParams.
     */
    @Override
    public void setImageRoiArea(int x, int y, final CallbackWithNoParam callback) {
        request.setImageRoiSettingParams(x, y, new CallbackWithNoParam() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(IxtetoError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * The returned ImageRoiParam also reads from the captured reply on demand. Enable follows the
     * same exact "Enable" comparison used for defog.
     */
    @Override
    public void getImageRoiParams(final CallbackWithOneParam<ImageRoiParam> iCompletionCallbackWith) {
        request.getImageRoiSetting(new CallbackWithOneParam<ImageRoiSetting>() {
            @Override
            public void onSuccess(final ImageRoiSetting data) {
                iCompletionCallbackWith.onSuccess(new ImageRoiParam() {
                    @Override
                    public boolean isEnable() {
                        return data.getStatus().equals("Enable");
                    }

                    @Override
                    public int getStrength() {
                        // Strength comes only from the first ROI region. With a null or empty
                        // region list the result is 0, so "no regions" cannot be told apart from a
                        // real strength of 0.
                        if (data.getRoiRegion() != null && data.getRoiRegion().size() > 0) {
                            return data.getRoiRegion().get(0).getStrength();
                        }
                        return 0;
                    }
                });
            }

            @Override
            public void onFailure(IxtetoError error) {
                iCompletionCallbackWith.onFailure(error);
            }
        });
    }

    @Override
    public void setIrFlushShutter(CallbackWithNoParam param) {
        request.setIrFlushShutter(param);
    }

    /**
     * The motion-delay-shot controls below pass straight through to the request helper. Their
     * arguments are not checked here.
     */
    @Override
    public void startMotionDelayShot(int value, CallbackWithNoParam param) {
        request.startMotionDelayShot(value, param);
    }

    @Override
    public void stopMotionDelayShot(CallbackWithNoParam param) {
        request.stopMotionDelayShot(param);
    }

    @Override
    public void pauseMotionDelayShot(CallbackWithNoParam param) {
        request.pauseMotionDelayShot(param);
    }

    @Override
    public void resumeMotionDelayShot(CallbackWithNoParam param) {
        request.resumeMotionDelayShot(param);
    }

    @Override
    public void setMotionDelayShotInterval(int interval, CallbackWithNoParam param) {
        request.setMotionDelayShotInterval(interval, param);
    }

    /**
     * The reply's "result" parameter holds a JSON object as text, and its int "Interval" field is
     * the value returned. A null callback is allowed: the reply is then ignored and so is any
     * error.
     */
    @Override
    public void getMotionDelayShotInterval(final CallbackWithOneParam<Integer> callback) {
        request.getMotionDelayShotInterval(new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser data) {

                if (callback != null) {
                    try {
                        JSONObject object = new JSONObject(data.getParam("result"));
                        callback.onSuccess(object.getInt("Interval"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(IxtetoError.COMMAND_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    @Override
    public void setMotionDelayShotDuration(int duration, CallbackWithNoParam param) {
        request.setMotionDelayShotDuration(duration, param);
    }

    /**
     * This parses the same "result" JSON text as the interval getter but reads the int "Duration"
     * field. It also allows a null callback.
     */
    @Override
    public void getMotionDelayShotDuration(final CallbackWithOneParam<Integer> callback) {
        request.getMotionDelayShotDuration(new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(BaseCameraMsgParser data) {
                if (callback != null) {
                    try {
                        JSONObject object = new JSONObject(data.getParam("result"));
                        callback.onSuccess(object.getInt("Duration"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(IxtetoError.COMMAND_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    @Override
    public void setMotionDelayShotKeepPhoto(RawFormat format, CallbackWithNoParam param) {
        request.setMotionDelayShotKeepPhoto(format, param);
    }

    /**
     * The caller receives a MotionPhotoInfo whose getters parse the reply's "result" JSON again on
     * every call. isEnable is true only when the "Enable" field equals 1, and any parse error
     * yields false.
     */
    @Override
    public void getMotionDelayShotKeepPhoto(final CallbackWithOneParam<MotionPhotoInfo> callback) {
        request.getMotionDelayShotKeepPhoto(new CallbackWithOneParam<BaseCameraMsgParser>() {
            @Override
            public void onSuccess(final BaseCameraMsgParser data) {
                if (data == null) {
                    return;
                }
                callback.onSuccess(new MotionPhotoInfo() {

                    // This holds the last parsed "Enable" value, and each isEnable call overwrites
                    // it before comparing it with 1.
                    int enableInt;

                    @Override
                    public boolean isEnable() {
                        try {
                            JSONObject object = new JSONObject(data.getParam("result"));
                            enableInt  = object.getInt("Enable");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }
                        return enableInt == 1;
                    }

                    @Override
                    public RawFormat getRawFormat() {
                        // The "PicType" string is mapped with RawFormat.find. When parsing fails,
                        // RawFormat.UNKNOWN is returned instead of throwing.
                        try {
                            JSONObject object = new JSONObject(data.getParam("result"));
                            String picType = object.getString("PicType");
                            return RawFormat.find(picType);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return RawFormat.UNKNOWN;
                    }
                });
            }

            @Override
            public void onFailure(IxtetoError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * The picture-in-picture blender methods forward their values and callbacks unchanged. The
     * ratio is sent as two ints in the order given, and the base as a plain string.
     */
    @Override
    public void setPipBlenderRatio(final int first, final int second, CallbackWithNoParam param) {
        request.setPipBlenderRatio(first, second, param);
    }

    @Override
    public void getPipBlenderRatio(CallbackWithOneParam<CameraAllSettings.PipBlenderRatio> param) {
        request.getPipBlenderRatio(param);
    }

    @Override
    public void getPipBlenderBase(CallbackWithOneParam<CameraAllSettings.PipBlenderBase> param) {
        request.getPipBlenderBase(param);
    }

    @Override
    public void setPipBlenderBase(String value, CallbackWithNoParam param) {
        request.setPipBlenderBase(value,param);
    }
}
