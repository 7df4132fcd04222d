/*
 * Drives a single capture button for the camera chosen by keyIndex: it takes photos, starts or
 * stops interval shooting, and starts or stops video recording, and it paints the button to match
 * the camera's state. Camera, flight controller and remote controller keys registered in initKey
 * feed transformValue, which stores each new value and recomputes the background, foreground and
 * foreground-top drawable ids. updateWidget then pushes those ids, along with text, animation and
 * enabled state, into the views, so it expects transformValue to have already stored the value for
 * the same key. Clicks go through onClick to onClickPhoto or onClickVideo, which fire camera
 * actions through performActionByKey with retries. When the gimbal behavior is BOTH_MOVE, a click
 * is also broadcast on UXSDKEventBus so widgets bound to other camera indexes repeat the capture,
 * switching their camera mode first if it differs.
 */
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.flightcontroller.ControlGimbalBehavior;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.RemoteControllerKey;
import dji.keysdk.callback.ActionCallback;
import dji.log.DJILog;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.R;
import dji.ux.base.d;
import dji.ux.c.e.i;
import dji.ux.internal.Events;
import dji.ux.internal.advance.CameraResource;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.CameraActionSound;
import dji.ux.utils.CameraUtil;
import dji.ux.utils.DJICalculationUtil;
import dji.ux.utils.DJIProductUtil;
import dji.ux.utils.ResUtil;
import dji.ux.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This widget can start video record, stop video record,take photo, start shoot photo and stop shoot photo.
 */
public class CameraCaptureWidget extends d {

    //region Fields
    private final static String TAG = "CameraCaptureWidget";
    /**
     * Resource id meaning no image: a foreground id of this value hides the foreground view
     * (GONE), and a top id of this value makes the top view INVISIBLE.
     */
    private final static int DEFAULT_NULL_RES = 0;
    /**
     * Action codes understood by playSound; any other value plays nothing.
     */
    private final static int SHOOTING_PHOTO_SOUND = 0;
    private final static int START_RECORDING_SOUND = 1;
    private final static int STOP_RECORDING_SOUND = 2;

    //region Key
    private DJIKey cameraModeKey;
    private DJIKey shootPhotoModeKey;
    private DJIKey isShootingPanoramaKey;
    private DJIKey photoAEBParamKey;
    private DJIKey photoBurstCountKey;
    private DJIKey isStoringPhotoKey;
    private DJIKey photoIntervalParamKey;
    private DJIKey isShootingIntervalPhotoKey;
    private DJIKey isRecordingKey;
    private DJIKey isShootingShallowFocusKey;
    private DJIKey recordingTimeKey;
    private DJIKey isShootingPhotoKey;
    private DJIKey isShootingPhotoEnabledKey;
    private DJIKey startRecordVideoKey;
    private DJIKey stopRecordVideoKey;
    private DJIKey startShootPhotoKey;
    private DJIKey stopShootPhotoKey;
    /**
     * Remote controller button keys, created only when keyIndex is greater than 0; updateWidget
     * treats two updates within 500 ms as one press.
     */
    private DJIKey recordButtonKey;
    private DJIKey shutterButtonKey;
    private DJIKey sdcardInsertedKey;
    /**
     * Created in initKey with the fixed index 2 only when isXT2Camera() is true at that moment;
     * otherwise they stay null, and their transformValue branches never match because equals(null)
     * is false.
     */
    private DJIKey videoFormatKeyForXT2;
    private DJIKey sdcardInsertedKeyForXT2;
    private DJIKey isSDCardFullKey;
    private DJIKey rawBurstCountKey;
    private DJIKey gimbalBehaviorKey;
    private DJIKey storageLocationKey;
    private DJIKey panoramModeKey;
    private DJIKey isFlatCameraModeSupportedKey;
    private DJIKey flatCameraModeKey;
    //endregion

    private BaseWidgetAppearances widgetAppearances;
    /**
     * Latest values cached by transformValue; each stays null until its key first reports, and the
     * drawing code then treats it as matching no mode.
     */
    private SettingsDefinitions.CameraMode cameraMode;
    private SettingsDefinitions.ShootPhotoMode shootPhotoMode;
    private ControlGimbalBehavior gimbalBehavior;
    private SettingsDefinitions.StorageLocation storageLocation;
    private SettingsDefinitions.PhotoPanoramaMode panoramMode;
    private SettingsDefinitions.PhotoAEBCount aebParam;
    private SettingsDefinitions.PhotoBurstCount photoBurstCount;
    private SettingsDefinitions.PhotoBurstCount rawBurstCount;
    private SettingsDefinitions.PhotoTimeIntervalSettings photoIntervalParam;
    private SettingsDefinitions.VideoFileFormat videoFormatForXT2;
    private SettingsDefinitions.FlatCameraMode flatCameraMode;


    /**
     * Drawable ids computed by setCaptureBackground and setForegroundRes and applied only in
     * updateBackgroundAndForeground; the boxed type lets null mean not yet computed, which leaves
     * the view as it is.
     */
    private Integer currentBackgroundResId;
    private Integer currentForegroundBackResId;
    private Integer currentForegroundTopResId;
    private String recordingTime;
    /**
     * When true, flatCameraMode decides photo versus video; otherwise cameraMode and
     * shootPhotoMode do.
     */
    private boolean isFlatCameraModeSupported;
    protected ImageView imageForegroundTop;
    private boolean isShootingPhoto;
    private boolean isShootingPhotoEnabled;
    private boolean isShootingIntervalPhoto;
    private boolean isRecording;
    private boolean isStoringPhoto;
    private boolean isShootingPanoramaPhoto;
    private boolean isShootingShallowFocusPhoto;
    private boolean isSDCardFull;
    private boolean sdcardInserted;
    private boolean sdcardInsertedForXT2;
    /**
     * Time of the first of two remote controller updates, or 0 after a pair has fired; see
     * updateWidget.
     */
    private long shutterButtonLastTime;
    private long recordButtonLastTime;
    private AtomicBoolean isAnimationRunning = new AtomicBoolean(false);
    private CameraActionSound captureSound;
    private Animation savingAnim;
    private TextView textviewVideoTime;

    //endregion

    //region Constructor
    public CameraCaptureWidget(Context context) {
        this(context, null, 0);
    }

    public CameraCaptureWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraCaptureWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //endregion

    //region 内部方法
    private void checkIsOverRecordTime(int recordTime) {
        // Once the reported recording time passes 1740, a stop-record action is sent on every
        // further time update while the value stays above it; the outcome is only logged.
        if (recordTime > 1740) {
            KeyManager keyManager = KeyManager.getInstance();
            if (null != keyManager) {
                keyManager.performAction(stopRecordVideoKey, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        DJILog.d("stop record successful");
                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        DJILog.d("stop record fail " + djiError.getDescription());
                    }
                });
            }
        }
    }

    /**
     * Index 2 of the split array is passed as hours, 1 as minutes and 0 as seconds. A split of {5,
     * 2, 1} therefore uses the hours format, and {5, 2, 0} uses the minutes-and-seconds format. A
     * null length is treated as 0.
     */
    private String formatVideoTime(Integer videoLength) {
        //将时间转化为小时、分钟、秒钟的int数组
        int[] videoArr = DJICalculationUtil.formatSecondToHourAr(videoLength == null ? 0 : videoLength);
        if (videoArr[2] > 0) {
            //显示新的录制时间
            return getContext().getString(R.string.time_hours_mins_secs, videoArr[2], videoArr[1], videoArr[0]);
        } else {
            //显示新的录制时间
            return getContext().getString(R.string.time_mins_secs, videoArr[1], videoArr[0]);
        }
    }

    /**
     * Image shown on the photo background while a photo is being stored; like the other get…Image
     * helpers, it returns an alternate drawable when DJIProductUtil's camera check is true.
     */
    private int getCaptureProgressImage() {
        return DJIProductUtil.isHasselbladCamera() ?
                R.drawable.wm240_btn_hasselblad_cam_release :
                R.drawable.btn_cam_capture_progress;
    }

    /**
     * Count passed to the shutter sound. It is the AEB count in either AEB mode and the burst
     * count in either burst mode, checking both the legacy and flat mode fields. Every other mode,
     * or a count not yet reported, gives 0.
     */
    private int getPictureNumber() {
        if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.AEB ||
                flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_AEB) {
            return (aebParam != null ? aebParam.value() : 0);
        } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.BURST ||
                flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_BURST) {
            return (photoBurstCount != null ? photoBurstCount.value() : 0);
        }

        return 0;
    }

    private int getRecordVideoImage() {
        return DJIProductUtil.isHasselbladCamera() ?
                R.drawable.selector_wm240_camera_control_recordvideo :
                R.drawable.selector_camera_control_recordvideo;
    }

    private int getShootPhotoBackgroundImage() {
        return DJIProductUtil.isHasselbladCamera() ?
                R.drawable.btn_hasselblad_cam_capture_border :
                R.drawable.btn_cam_capture_border;
    }

    private int getShootPhotoForegroundImage() {
        return DJIProductUtil.isHasselbladCamera() ?
                R.drawable.selector_camera_hasselblad_control_shoot_photo :
                R.drawable.selector_camera_control_shoot_photo;
    }

    private int getStopVideoImage() {
        return DJIProductUtil.isHasselbladCamera() ?
                R.drawable.selector_wm240_camera_control_stopvideo :
                R.drawable.selector_camera_control_stopvideo;
    }

    /**
     * Reads the cached camera type for this keyIndex from KeyManager on every call. It returns
     * false when there is no KeyManager or no value yet, so the answer can differ between initKey
     * time and click time.
     */
    private boolean isXT2Camera() {
        CameraKey cameraType = CameraKey.create(CameraKey.CAMERA_TYPE, this.keyIndex);
        if (null != KeyManager.getInstance()) {
            Object camType = KeyManager.getInstance().getValue(cameraType);
            if (null != camType) {
                return (((SettingsDefinitions.CameraType) camType == SettingsDefinitions.CameraType.DJICameraTypeFC1705) ? true : false);
            }
        }
        return false;
    }
    //endregion

    //region 数据改变后的界面赋值
    private void onCameraModeChange(SettingsDefinitions.CameraMode cameraMode) {
        // Only SHOOT_PHOTO and RECORD_VIDEO enable the widget; a null or any other mode disables
        // it, and setEnabled then dims both views.
        updateBackgroundAndForeground();
        setEnabled(cameraMode != null
                && (cameraMode == SettingsDefinitions.CameraMode.SHOOT_PHOTO || cameraMode == SettingsDefinitions.CameraMode.RECORD_VIDEO));
    }

    private void onClickPhoto() {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }

        // During an active interval sequence, the same button stops the sequence instead of
        // starting another shot. The stop sound plays immediately rather than waiting for the
        // camera to report.
        if ((shootPhotoMode == SettingsDefinitions.ShootPhotoMode.INTERVAL
                || flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_INTERVAL) && isShootingIntervalPhoto) {
            playSound(STOP_RECORDING_SOUND);
            // retry(3) resubscribes up to three more times on error. Both outcomes are ignored, so
            // the button's look follows only the camera's own state keys.
            performActionByKey(stopShootPhotoKey).retry(3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            return;
        }

        // Every other photo case starts a shot; the shutter sound comes later from transformValue,
        // when IS_SHOOTING_PHOTO turns true.
        performActionByKey(startShootPhotoKey).retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private void onClickVideo(boolean isRecording) {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }

        // Starting a recording is refused when isXT2Camera() is true, the second card is missing
        // and the video format is TIFF_SEQ or SEQ; an alert is shown instead. Stopping a recording
        // is never blocked here.
        if (!isRecording && isXT2Camera() && !sdcardInsertedForXT2) {
            if (videoFormatForXT2 == SettingsDefinitions.VideoFileFormat.TIFF_SEQ
                    || videoFormatForXT2 == SettingsDefinitions.VideoFileFormat.SEQ) {
                ViewUtils.showAlertDialog(getContext(), R.string.alert_can_not_start_record, getResources().getString(R.string.solution_insert_second_sdcard));
                return;
            }
        }

        // Both views stay unclickable until the action succeeds or all retries fail, so a fast
        // second tap can't send a second start or stop.
        setRecordViewClickable(false);
        performActionByKey(isRecording ? stopRecordVideoKey : startRecordVideoKey).retry(3)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                setRecordViewClickable(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                setRecordViewClickable(true);
            }
        });
    }

    private void onIsRecordingEnable(boolean isEnable) {
        // The recording time text is shown only while recording, and GONE makes it take no space
        // otherwise.
        textviewVideoTime.setVisibility(isEnable ? VISIBLE : GONE);

        if (isEnable) {
            textviewVideoTime.setEnabled(true);
        }

        updateBackgroundAndForeground();
    }

    private void onIsShootingIntervalPhotoEnable() {
        updateBackgroundAndForeground();
    }

    private void onIsStoringPhotoEnable(boolean isEnable) {
        // While recording, the storing spinner is neither started nor cleared.
        if (!isRecording) {
            if (isEnable) {
                // setCaptureBackground has already picked the progress image because
                // isStoringPhoto is true, and the rotate animation spins it.
                updateBackgroundAndForeground();
                imageBackground.startAnimation(savingAnim);
            } else {
                // Clear, cancel and reset so that a later start begins from the first frame. Then
                // repaint to restore the normal photo background chosen once storing ended.
                imageBackground.clearAnimation();
                savingAnim.cancel();
                savingAnim.reset();
                updateBackgroundAndForeground();
            }
        }
    }

    private void onRecordingTimeChange(String recordingTime) {
        textviewVideoTime.setText(recordingTime);
    }

    /**
     * 播放相机声音
     *
     * @param action
     */
    private void playSound(int action) {
        if (action == SHOOTING_PHOTO_SOUND) {
            // A photo taken during recording plays the shutter sound with count 0. Outside
            // recording, the sound plays only while the widget is visible, so a hidden widget
            // stays silent.
            if (isRecording) {
                captureSound.startTakePic(0);
            } else {
                if (getVisibility() == View.VISIBLE) {
                    captureSound.startTakePic(getPictureNumber());
                }
            }
        } else if (action == START_RECORDING_SOUND) {
            captureSound.startVideo();
        } else if (action == STOP_RECORDING_SOUND) {
            captureSound.stopVideo();
        }
    }

    /**
     * Only stores the id; updateBackgroundAndForeground applies it. Photo mode uses the progress
     * image while storing and the border otherwise. Video mode uses the stop image while recording
     * and the record image otherwise.
     */
    private void setCaptureBackground(boolean isPhoto) {
        if (isPhoto) {
            currentBackgroundResId = isStoringPhoto ? getCaptureProgressImage() : getShootPhotoBackgroundImage();
        } else {
            currentBackgroundResId = isRecording ? getStopVideoImage() : getRecordVideoImage();
        }
    }

    private void setForegroundRes(SettingsDefinitions.ShootPhotoMode shootPhotoMode) {
        // Checks run in priority order. With SDCARD storage, a missing or full card shows the
        // no-card icon in any mode. Video mode hides the foreground. A null photo mode leaves the
        // previous ids untouched.
        if (SettingsDefinitions.StorageLocation.SDCARD == storageLocation && (!sdcardInserted || isSDCardFull)) {
            currentForegroundBackResId = R.drawable.ic_nosdcard_capturephoto_v23;
            return;
        }

        if ((!isFlatCameraModeSupported && cameraMode == SettingsDefinitions.CameraMode.RECORD_VIDEO)
                || (isFlatCameraModeSupported && !CameraUtil.isPictureMode(flatCameraMode))) {
            currentForegroundBackResId = DEFAULT_NULL_RES;
            return;
        }

        if (null == shootPhotoMode) {
            return;
        }
        // Photo modes default to the plain shoot icon with no top badge; the switch below then
        // swaps the icon or adds a badge.
        currentForegroundBackResId = getShootPhotoForegroundImage();
        currentForegroundTopResId = DEFAULT_NULL_RES;
        switch (shootPhotoMode) {
            case SINGLE: {
                break;
            }
            case HDR: {
                currentForegroundBackResId = R.drawable.selector_camera_control_shoot_hdr_photo;
                break;
            }
            case INTERVAL: {
                // While an interval sequence runs, the icon becomes the stop variant. Otherwise
                // the background is reset to the border, and a badge for the interval in seconds
                // is looked up.
                if (isShootingIntervalPhoto) {
                    currentForegroundBackResId = DJIProductUtil.isHasselbladCamera() ?
                            R.drawable.selector_camera_hasselblad_control_stopintervalphoto :
                            R.drawable.selector_camera_control_stopintervalphoto;
                } else {
                    currentBackgroundResId = getShootPhotoBackgroundImage();
                    if (null != photoIntervalParam) {
                        int modeInt = photoIntervalParam.getTimeIntervalInSeconds();
                        currentForegroundTopResId = CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.INTERVAL.value(), modeInt);
                    }
                }
                break;
            }
            case BURST: {
                // Counting modes get their badge from CameraResource using the mode value and the
                // current count; the badge stays at DEFAULT_NULL_RES while the count is unknown.
                if (null != photoBurstCount) {
                    int modeInt = photoBurstCount.value();
                    currentForegroundTopResId = CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.BURST.value(), modeInt);
                }
                break;
            }
            case AEB: {
                if (null != aebParam) {
                    int modeInt = aebParam.value();
                    currentForegroundTopResId = CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.AEB.value(), modeInt);
                }
                break;
            }
            case RAW_BURST: {
                if (null != rawBurstCount) {
                    int modeInt = rawBurstCount.value();
                    currentForegroundTopResId = CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.RAW_BURST.value(), modeInt);
                }
                break;
            }
            case PANORAMA: {
                if (null != panoramMode) {
                    int modeInt = panoramMode.value();
                    currentForegroundTopResId = CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.PANORAMA.value(), modeInt);
                }
                break;
            }
            case SHALLOW_FOCUS: {
                // These modes have no count, so the lookup passes 0 as the second argument.
                currentForegroundTopResId = CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.SHALLOW_FOCUS.value(), 0);
                break;
            }
            case EHDR: {
                currentForegroundTopResId = CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.EHDR.value(), 0);
                break;
            }
            case HYPER_LIGHT: {
                currentForegroundTopResId = CameraResource.getPhotoModeImgResId(SettingsDefinitions.ShootPhotoMode.HYPER_LIGHT.value(), 0);
                break;
            }
            default:
                currentForegroundTopResId = DEFAULT_NULL_RES;
                break;
        }
    }

    private void updateBackgroundAndForeground() {
        // A null id means nothing has been computed yet, so the view keeps what it shows.
        if (null != currentBackgroundResId) {
            imageBackground.setBackgroundResource(currentBackgroundResId);
        }

        if (null != currentForegroundBackResId) {
            if (currentForegroundBackResId == DEFAULT_NULL_RES) {
                imageForeground.setVisibility(View.GONE);
            } else {
                imageForeground.setVisibility(View.VISIBLE);
                imageForeground.setImageResource(currentForegroundBackResId);
            }

            // The top badge is shown only in photo mode and only for a nonzero id. The comparison
            // unboxes currentForegroundTopResId, which initView sets to DEFAULT_NULL_RES, so it is
            // never null here.
            if (cameraMode == SettingsDefinitions.CameraMode.SHOOT_PHOTO || CameraUtil.isPictureMode(flatCameraMode)) {
                if (currentForegroundTopResId == DEFAULT_NULL_RES) {
                    imageForegroundTop.setVisibility(View.INVISIBLE);
                } else {
                    imageForegroundTop.setVisibility(View.VISIBLE);
                    // The badge is shown through ResUtil.getOppositeColorDrawable rather than as
                    // the raw resource.
                    imageForegroundTop.setImageDrawable(ResUtil.getOppositeColorDrawable(context, currentForegroundTopResId));
                }
            } else {
                imageForegroundTop.setVisibility(View.INVISIBLE);
            }
        }

        // In single and burst modes, a shot in progress dims the foreground to half alpha and
        // makes both views unclickable, so another shot can't start. Every other mode restores
        // full alpha and clickability.
        if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.BURST
                || shootPhotoMode == SettingsDefinitions.ShootPhotoMode.SINGLE
                || flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_BURST
                || flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_SINGLE) {
            imageForeground.setEnabled(!isShootingPhoto);
            imageForeground.setAlpha(isShootingPhoto ? 0.5f : 1.0f);
            imageForeground.setClickable(!isShootingPhoto);
            imageBackground.setClickable(!isShootingPhoto);
        } else {
            imageForeground.setEnabled(true);
            imageForeground.setAlpha(1.0f);
            imageForeground.setClickable(true);
            imageBackground.setClickable(true);
        }
    }
    //endregion

    //region Override
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // Created lazily on first call and reused afterwards.
        if (null == widgetAppearances) {
            widgetAppearances = new i();
        }
        return widgetAppearances;
    }

    @Override
    public void initKey() {
        // Action keys are only created, not registered, because they are performed rather than
        // observed. Keys built with keyIndex follow this widget's camera; the later ones use the
        // single-argument CameraKey.create form.
        startRecordVideoKey = CameraKey.create(CameraKey.START_RECORD_VIDEO, keyIndex);
        stopRecordVideoKey = CameraKey.create(CameraKey.STOP_RECORD_VIDEO, keyIndex);
        stopShootPhotoKey = CameraKey.create(CameraKey.STOP_SHOOT_PHOTO, keyIndex);
        startShootPhotoKey = CameraKey.create(CameraKey.START_SHOOT_PHOTO, keyIndex);
        cameraModeKey = CameraKey.create(CameraKey.MODE, keyIndex);
        addDependentKey(cameraModeKey);
        shootPhotoModeKey = CameraKey.create(CameraKey.SHOOT_PHOTO_MODE, keyIndex);
        addDependentKey(shootPhotoModeKey);
        photoAEBParamKey = CameraKey.create(CameraKey.PHOTO_AEB_COUNT, keyIndex);
        addDependentKey(photoAEBParamKey);
        photoBurstCountKey = CameraKey.create(CameraKey.PHOTO_BURST_COUNT, keyIndex);
        addDependentKey(photoBurstCountKey);
        photoIntervalParamKey = CameraKey.create(CameraKey.PHOTO_TIME_INTERVAL_SETTINGS, keyIndex);
        addDependentKey(photoIntervalParamKey);
        isStoringPhotoKey = CameraKey.create(CameraKey.IS_STORING_PHOTO, keyIndex);
        addDependentKey(isStoringPhotoKey);
        isShootingPhotoEnabledKey = CameraKey.create(CameraKey.IS_SHOOTING_PHOTO_ENABLED, keyIndex);
        addDependentKey(isShootingPhotoEnabledKey);
        isShootingIntervalPhotoKey = CameraKey.create(CameraKey.IS_SHOOTING_INTERVAL_PHOTO, keyIndex);
        addDependentKey(isShootingIntervalPhotoKey);
        isShootingPhotoKey = CameraKey.create(CameraKey.IS_SHOOTING_PHOTO, keyIndex);
        addDependentKey(isShootingPhotoKey);
        isRecordingKey = CameraKey.create(CameraKey.IS_RECORDING, keyIndex);
        addDependentKey(isRecordingKey);
        recordingTimeKey = CameraKey.create(CameraKey.CURRENT_VIDEO_RECORDING_TIME_IN_SECONDS, keyIndex);
        addDependentKey(recordingTimeKey);
        gimbalBehaviorKey = FlightControllerKey.create(FlightControllerKey.CONTROL_GIMBAL_BEHAVIOR);
        addDependentKey(gimbalBehaviorKey);
        sdcardInsertedKey = CameraKey.create(CameraKey.SDCARD_IS_INSERTED, keyIndex);
        addDependentKey(sdcardInsertedKey);

        // Decided once, from the cached camera type, so the two extra keys exist only if that type
        // was known when initKey ran.
        if (isXT2Camera()) {
            videoFormatKeyForXT2 = CameraKey.create(CameraKey.VIDEO_FILE_FORMAT, 2);
            addDependentKey(videoFormatKeyForXT2);
            sdcardInsertedKeyForXT2 = CameraKey.create(CameraKey.SDCARD_IS_INSERTED, 2);
            addDependentKey(sdcardInsertedKeyForXT2);
        }
        // Only widgets with keyIndex above 0 follow the remote controller shutter and record
        // buttons.
        if (keyIndex > 0) {
            shutterButtonKey = RemoteControllerKey.create(RemoteControllerKey.SHUTTER_BUTTON);
            recordButtonKey = RemoteControllerKey.create(RemoteControllerKey.RECORD_BUTTON);
            addDependentKey(shutterButtonKey);
            addDependentKey(recordButtonKey);
        }
        isShootingPanoramaKey = CameraKey.create(CameraKey.IS_SHOOTING_PANORAMA_PHOTO);
        addDependentKey(isShootingPanoramaKey);
        storageLocationKey = CameraKey.create(CameraKey.CAMERA_STORAGE_LOCATION);
        addDependentKey(storageLocationKey);
        isSDCardFullKey = CameraKey.create(CameraKey.SDCARD_IS_FULL);
        addDependentKey(isSDCardFullKey);
        rawBurstCountKey = CameraKey.create(CameraKey.PHOTO_RAW_BURST_COUNT);
        addDependentKey(rawBurstCountKey);
        panoramModeKey = CameraKey.create(CameraKey.PHOTO_PANORAMA_MODE);
        addDependentKey(panoramModeKey);
        isShootingShallowFocusKey = CameraKey.create(CameraKey.IS_SHOOTING_SHALLOW_FOCUS_PHOTO);
        addDependentKey(isShootingShallowFocusKey);
        isFlatCameraModeSupportedKey = CameraKey.create(CameraKey.IS_FLAT_CAMERA_MODE_SUPPORTED, keyIndex);
        addDependentKey(isFlatCameraModeSupportedKey);
        flatCameraModeKey = CameraKey.create(CameraKey.FLAT_CAMERA_MODE, keyIndex);
        addDependentKey(flatCameraModeKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        // imageBackground and imageForeground are inherited fields; both send their clicks to
        // onClick.
        imageBackground = (ImageButton) findViewById(R.id.image_button_background);
        imageForeground = (ImageView) findViewById(R.id.image_button_foreground);
        imageForegroundTop = (ImageView) findViewById(R.id.image_button_foreground_top);
        textviewVideoTime = (TextView) findViewById(R.id.textview_camera_controll_videotime);
        // Starts the top badge id at DEFAULT_NULL_RES so updateBackgroundAndForeground can compare
        // it before setForegroundRes has run.
        currentForegroundTopResId = DEFAULT_NULL_RES;

        imageBackground.setOnClickListener(this);
        imageForeground.setOnClickListener(this);
        savingAnim = AnimationUtils.loadAnimation(context, R.anim.storing_rotate);
        savingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                DJILog.d(TAG, "savingAnim start", false, true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        captureSound = new CameraActionSound(getContext());

        // In the layout editor preview, the event bus subscription is skipped.
        if (isInEditMode()) return;

        subscription.add(UXSDKEventBus.getInstance().register(Events.DualCameraSyncCaptureEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Events.DualCameraSyncCaptureEvent>() {
            @Override
            public void call(Events.DualCameraSyncCaptureEvent dualCameraSyncCaptureEvent) {
                // Events posted by this same widget carry its own keyIndex and are ignored.
                // Receivers call onClickPhoto or onClickVideo directly rather than onClick, so a
                // received event is never posted again.
                if (dualCameraSyncCaptureEvent.getIndex() != keyIndex) {
                    if (dualCameraSyncCaptureEvent.getCameraMode() == cameraMode) {
                        if (cameraMode == SettingsDefinitions.CameraMode.SHOOT_PHOTO) {
                            onClickPhoto();
                        } else if (cameraMode == SettingsDefinitions.CameraMode.RECORD_VIDEO) {
                            onClickVideo(isRecording);
                        }
                    } else {
                        // On a mode mismatch, the receiver first switches to the sender's mode and
                        // then performs the action in switchCameraMode's success handler.
                        switchCameraMode(dualCameraSyncCaptureEvent.getCameraMode(), isRecording);
                    }
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // With SDCARD storage and no card inserted, a tap does nothing, not even the sync
        // broadcast.
        if (SettingsDefinitions.StorageLocation.SDCARD == storageLocation && !sdcardInserted) {
            return;
        }

        //用新的相机模式key
        if (isFlatCameraModeSupported) {
            // With flat mode support, any non-picture flatCameraMode counts as video. Otherwise
            // only SHOOT_PHOTO and RECORD_VIDEO trigger an action.
            if (CameraUtil.isPictureMode(flatCameraMode)) {
                onClickPhoto();
            } else {
                onClickVideo(isRecording);

            }
        } else {
            if (cameraMode == SettingsDefinitions.CameraMode.SHOOT_PHOTO) {
                onClickPhoto();
            } else if (cameraMode == SettingsDefinitions.CameraMode.RECORD_VIDEO) {
                onClickVideo(isRecording);
            }
        }

        // The broadcast follows an action that has only been sent, so it carries this widget's
        // recording state from before the click. Receivers use their own isRecording to choose
        // between start and stop.
        if (gimbalBehavior == ControlGimbalBehavior.BOTH_MOVE && getVisibility() == View.VISIBLE) {
            UXSDKEventBus.getInstance().post(new Events.DualCameraSyncCaptureEvent(keyIndex, cameraMode, isRecording));
        }
    }
    //endregion

    /**
     * 禁用时 alpha设置为0.5，需要相对于父Layout设置，所以Override setEnabled
     *
     * @param isEnable
     */
    @Override
    public void setEnabled(boolean isEnable) {
        super.setEnabled(isEnable);
        // The children get enabled state and alpha explicitly; updateBackgroundAndForeground can
        // later change the foreground's alpha and clickability again.
        imageForeground.setEnabled(isEnable);
        imageForeground.setAlpha(isEnable ? 1.0f : 0.5f);
        imageBackground.setEnabled(isEnable);
        imageBackground.setAlpha(isEnable ? 1.0f : 0.5f);
    }

    //region Customization
    public void setRecordViewClickable(boolean isClickable) {
        // Applies to both views because either one triggers onClick.
        imageBackground.setClickable(isClickable);
        imageForeground.setClickable(isClickable);
    }

    public void switchCameraMode(final SettingsDefinitions.CameraMode cameraMode, final boolean isRecording) {
        // Does nothing when already in the requested mode, so a caller that needs the action in
        // that case must call onClickPhoto or onClickVideo itself, as updateWidget does.
        if (this.cameraMode == cameraMode) {
            return;
        }

        // Sets the mode with up to three retries and fires the matching action only on success;
        // failures are ignored. isRecording is the value captured by the caller, not re-read after
        // the switch.
        setValueByKey(cameraModeKey, cameraMode)
                .retry(3)
                .subscribe(aBoolean -> {
                    if (cameraMode == SettingsDefinitions.CameraMode.SHOOT_PHOTO) {
                        onClickPhoto();
                    } else if (cameraMode == SettingsDefinitions.CameraMode.RECORD_VIDEO) {
                        onClickVideo(isRecording);
                    }
                }, throwable -> {
                });
    }

    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        // Stores the value without touching views. Settings that matter to only one photo mode
        // recompute ids only while that mode is active. The check uses flatCameraMode when flat
        // mode is supported and shootPhotoMode otherwise.
        if (djiKey.equals(cameraModeKey)) {
            cameraMode = (SettingsDefinitions.CameraMode) newValue;
            setCaptureBackground(cameraMode == SettingsDefinitions.CameraMode.SHOOT_PHOTO);
            if (!isFlatCameraModeSupported) {
                setForegroundRes(shootPhotoMode);
            }
        } else if (djiKey.equals(shootPhotoModeKey)) {
            shootPhotoMode = (SettingsDefinitions.ShootPhotoMode) newValue;
            if (!isFlatCameraModeSupported) {
                setForegroundRes(shootPhotoMode);
            }
        } else if (djiKey.equals(photoAEBParamKey)) {
            aebParam = (SettingsDefinitions.PhotoAEBCount) newValue;
            if (!isFlatCameraModeSupported && shootPhotoMode == SettingsDefinitions.ShootPhotoMode.AEB) {
                setForegroundRes(shootPhotoMode);
            } else if (isFlatCameraModeSupported && flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_AEB) {
                // CameraUtil.toShootPhotoMode maps the flat mode to a ShootPhotoMode, so
                // setForegroundRes needs only one switch.
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            }

        } else if (djiKey.equals(photoBurstCountKey)) {
            photoBurstCount = (SettingsDefinitions.PhotoBurstCount) newValue;
            if (!isFlatCameraModeSupported && shootPhotoMode == SettingsDefinitions.ShootPhotoMode.BURST) {
                setForegroundRes(shootPhotoMode);
            } else if (isFlatCameraModeSupported && flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_BURST) {
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            }

        } else if (djiKey.equals(photoIntervalParamKey)) {
            photoIntervalParam = (SettingsDefinitions.PhotoTimeIntervalSettings) newValue;
            if (!isFlatCameraModeSupported && shootPhotoMode == SettingsDefinitions.ShootPhotoMode.INTERVAL) {
                setForegroundRes(shootPhotoMode);
            } else if (isFlatCameraModeSupported && flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_INTERVAL) {
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            }

        } else if (djiKey.equals(isStoringPhotoKey)) {
            isStoringPhoto = (boolean) newValue;
            if (isFlatCameraModeSupported) {
                setCaptureBackground(CameraUtil.isPictureMode(flatCameraMode));
            } else {
                setCaptureBackground(cameraMode == SettingsDefinitions.CameraMode.SHOOT_PHOTO);
            }
        } else if (djiKey.equals(isShootingIntervalPhotoKey)) {
            isShootingIntervalPhoto = (boolean) newValue;
            if (isFlatCameraModeSupported) {
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            } else {
                setForegroundRes(shootPhotoMode);
            }
        } else if (djiKey.equals(isShootingPhotoKey)) {
            isShootingPhoto = (boolean) newValue;
            // The shutter sound plays on every true update; a false update only stores the flag.
            if (isShootingPhoto) {
                playSound(SHOOTING_PHOTO_SOUND);
            } else {
                return;
            }
        } else if (djiKey.equals(isShootingPhotoEnabledKey)) {
            isShootingPhotoEnabled = (boolean) newValue;
        } else if (djiKey.equals(rawBurstCountKey)) {
            rawBurstCount = (SettingsDefinitions.PhotoBurstCount) newValue;
        } else if (djiKey.equals(panoramModeKey)) {
            panoramMode = (SettingsDefinitions.PhotoPanoramaMode) newValue;
            if (!isFlatCameraModeSupported && shootPhotoMode == SettingsDefinitions.ShootPhotoMode.PANORAMA) {
                setForegroundRes(shootPhotoMode);
            } else if (isFlatCameraModeSupported && flatCameraMode == SettingsDefinitions.FlatCameraMode.PHOTO_PANORAMA) {
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            }

        } else if (djiKey.equals(isRecordingKey)) {
            boolean recording = (boolean) newValue;
            // Sounds play only on a change, so repeated reports of the same state stay silent. The
            // field is written afterwards so the comparison sees the old value.
            if (recording != this.isRecording) {
                if (recording) {
                    playSound(START_RECORDING_SOUND);
                } else {
                    playSound(STOP_RECORDING_SOUND);
                }
            }

            this.isRecording = recording;
            if (isFlatCameraModeSupported) {
                setCaptureBackground(CameraUtil.isPictureMode(flatCameraMode));
            } else {
                setCaptureBackground(cameraMode == SettingsDefinitions.CameraMode.SHOOT_PHOTO);
            }
        } else if (djiKey.equals(recordingTimeKey)) {
            Integer recordTime = (Integer) newValue;
            // Checked before formatting, so the stop action goes out on the same update that
            // crosses the limit.
            checkIsOverRecordTime(recordTime);
            recordingTime = formatVideoTime(recordTime);
        } else if (djiKey.equals(gimbalBehaviorKey)) {
            gimbalBehavior = (ControlGimbalBehavior) newValue;
        } else if (djiKey.equals(videoFormatKeyForXT2)) {
            videoFormatForXT2 = (SettingsDefinitions.VideoFileFormat) newValue;
        } else if (djiKey.equals(sdcardInsertedKeyForXT2)) {
            sdcardInsertedForXT2 = (boolean) newValue;
        } else if (djiKey.equals(sdcardInsertedKey)) {
            sdcardInserted = (boolean) newValue;
            if (isFlatCameraModeSupported) {
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            } else {
                setForegroundRes(shootPhotoMode);
            }

        } else if (djiKey.equals(isShootingShallowFocusKey)) {
            isShootingShallowFocusPhoto = (boolean) newValue;
            if (isShootingShallowFocusPhoto) {
                playSound(SHOOTING_PHOTO_SOUND);
            } else {
                return;
            }
        } else if (djiKey.equals(isShootingPanoramaKey)) {
            isShootingPanoramaPhoto = (boolean) newValue;
        } else if (djiKey.equals(isSDCardFullKey)) {
            isSDCardFull = (boolean) newValue;
            if (isFlatCameraModeSupported) {
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            } else {
                setForegroundRes(shootPhotoMode);
            }
        } else if (djiKey.equals(storageLocationKey)) {
            storageLocation = (SettingsDefinitions.StorageLocation) newValue;
            if (isFlatCameraModeSupported) {
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            } else {
                setForegroundRes(shootPhotoMode);
            }

        } else if (djiKey.equals(isFlatCameraModeSupportedKey)) {
            isFlatCameraModeSupported = (boolean) newValue;
            // Whichever mode source becomes active, the foreground ids are rebuilt from it at
            // once.
            if (isFlatCameraModeSupported) {
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            } else {
                setForegroundRes(shootPhotoMode);
            }
        } else if (djiKey.equals(flatCameraModeKey)) {
            flatCameraMode = (SettingsDefinitions.FlatCameraMode) newValue;
            // Ignored while flat mode is unsupported, since only shootPhotoMode drives the icons
            // then.
            if (isFlatCameraModeSupported) {
                setForegroundRes(CameraUtil.toShootPhotoMode(flatCameraMode));
            }
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // Applies the values stored by transformValue for the same key. Keys without a branch of
        // their own fall through to a full repaint.
        if (djiKey.equals(cameraModeKey)) {
            onCameraModeChange(cameraMode);
        } else if (djiKey.equals(isRecordingKey)) {
            onIsRecordingEnable(isRecording);
        } else if (djiKey.equals(recordingTimeKey)) {
            onRecordingTimeChange(recordingTime);
        } else if (djiKey.equals(isStoringPhotoKey)
                || djiKey.equals(isShootingPhotoKey)
                || djiKey.equals(isShootingShallowFocusKey)
                || djiKey.equals(isShootingPanoramaKey)) {
            // Storing, shooting, shallow-focus and panorama updates all go to the storing spinner
            // logic, which reads only isStoringPhoto.
            onIsStoringPhotoEnable(isStoringPhoto);
        } else if (djiKey.equals(isShootingIntervalPhotoKey)) {
            onIsShootingIntervalPhotoEnable();
        } else if (djiKey.equals(photoAEBParamKey)) {
            // Count changes repaint only while the matching legacy photo mode is active.
            if (shootPhotoMode != SettingsDefinitions.ShootPhotoMode.AEB) {
                return;
            }
            updateBackgroundAndForeground();
        } else if (djiKey.equals(photoBurstCountKey)) {
            if (shootPhotoMode != SettingsDefinitions.ShootPhotoMode.BURST) {
                return;
            }

            updateBackgroundAndForeground();
        } else if (djiKey.equals(photoIntervalParamKey)) {
            if (shootPhotoMode != SettingsDefinitions.ShootPhotoMode.INTERVAL) {
               return;
            }
            updateBackgroundAndForeground();
        } else if (djiKey.equals(sdcardInsertedKey)) {
            updateBackgroundAndForeground();
        } else if (djiKey.equals(shutterButtonKey)) {
            // A remote controller button acts on the second update within 500 ms of the first, and
            // only in BOTH_MOVE. For example, updates at 1000 and 1300 ms give 300 < 500, so a
            // photo is taken, after a mode switch if needed. The time then resets to 0, so the
            // next update starts a new pair.
            if (System.currentTimeMillis() - shutterButtonLastTime < 500) {
                if (gimbalBehavior == ControlGimbalBehavior.BOTH_MOVE) {
                    if (cameraMode != SettingsDefinitions.CameraMode.SHOOT_PHOTO) {
                        switchCameraMode(SettingsDefinitions.CameraMode.SHOOT_PHOTO, isRecording);
                    } else {
                        onClickPhoto();
                    }
                }

                // Reset even when BOTH_MOVE is off, so the pair is consumed either way.
                shutterButtonLastTime = 0;
            } else {
                shutterButtonLastTime = System.currentTimeMillis();
            }
        } else if (djiKey.equals(recordButtonKey)) {
            // Same pairing rule as the shutter button, applied to recording.
            if (System.currentTimeMillis() - recordButtonLastTime < 500) {
                if (gimbalBehavior == ControlGimbalBehavior.BOTH_MOVE) {
                    if (cameraMode != SettingsDefinitions.CameraMode.RECORD_VIDEO) {
                        switchCameraMode(SettingsDefinitions.CameraMode.RECORD_VIDEO, isRecording);
                    } else {
                        onClickVideo(isRecording);
                    }
                }
                recordButtonLastTime = 0;
            } else {
                recordButtonLastTime = System.currentTimeMillis();
            }
        } else {
            updateBackgroundAndForeground();
        }
    }
    //endregion
}
