/*
 * Keeps a photo/video toggle in step with a camera's mode and lets the user change that mode.
 * initKey builds and registers the camera and flight-controller keys; transformValue caches each
 * incoming value in a field, and updateWidget then acts on those cached fields to move the switch,
 * dim the icons or lock the control while the camera is busy. A user toggle goes through
 * onCheckedChanged to switchCameraMode, which writes the mode key and reverts the switch if the
 * write fails. When gimbals move together, the chosen mode is broadcast on the event bus so the
 * widget for the other camera index can mirror it.
 */
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.flightcontroller.ControlGimbalBehavior;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.PictureVideoSwitchAppearances;
import dji.ux.internal.Events;
import dji.ux.internal.SwitchButton;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.CameraUtil;

/**
 * Picture Video Switch Widget
 */
public class PictureVideoSwitch extends FrameLayoutWidget implements SwitchButton.OnCheckedChangeListener,
                                                                    View.OnClickListener {

    //region Fields
    private static final String TAG = "CaptureSwitchWidget";
    //endregion

    //region UI Variables
    private SwitchButton switchButton;
    private ImageView photoIcon;
    private ImageView videoIcon;
    //endregion

    //region Data
    private SettingsDefinitions.CameraMode curCameraMode;
    /**
     * Written only by transformValue; the shown code reacts to it only when it equals BOTH_MOVE,
     * which enables mode sync between cameras.
     */
    private ControlGimbalBehavior gimbalBehavior;
    /**
     * These four busy flags start false and are combined in updateEnable; any one of them being
     * true locks the switch.
     */
    private boolean isRecording;
    private boolean isShooting;
    private boolean isShootingIntervalPhoto;
    private boolean isShootingBurstPhoto;
    /**
     * Chooses which key switchCameraMode writes: the flat camera mode key when true, otherwise the
     * camera mode key.
     */
    private boolean isFlatCameraModeSupported;
    private SettingsDefinitions.FlatCameraMode flatCameraMode;

    private DJIKey cameraModeKey;
    private DJIKey gimbalBehaviorKey;
    private DJIKey isRecordingKey;
    private DJIKey isShootingKey;
    private DJIKey isShootingIntervalPhotoKey;
    private DJIKey isShootingBurstPhotoKey;
    private DJIKey isFlatCameraModeSupportedKey;
    private DJIKey flatCameraModeKey;

    //endregion

    //region Customization
    private PictureVideoSwitchAppearances widgetAppearances;
    //endregion

    //region Constructor
    public PictureVideoSwitch(Context context) {
        this(context, null);
    }

    public PictureVideoSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureVideoSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //endregion

    //region Lifecycle
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // Created lazily on first request and then reused for every later call.
        if (widgetAppearances == null) {
            widgetAppearances = new PictureVideoSwitchAppearances();
        }
        return widgetAppearances;
    }

    @Override
    public void initKey() {
        // Camera keys use keyIndex so each widget instance follows its own camera; the gimbal
        // behavior key has no index and is shared.
        cameraModeKey = CameraKey.create(CameraKey.MODE, keyIndex);
        gimbalBehaviorKey = FlightControllerKey.create(FlightControllerKey.CONTROL_GIMBAL_BEHAVIOR);
        isRecordingKey = CameraKey.create(CameraKey.IS_RECORDING, keyIndex);
        isShootingKey = CameraKey.create(CameraKey.IS_SHOOTING_PHOTO, keyIndex);
        isShootingIntervalPhotoKey = CameraKey.create(CameraKey.IS_SHOOTING_INTERVAL_PHOTO, keyIndex);
        isShootingBurstPhotoKey = CameraKey.create(CameraKey.IS_SHOOTING_BURST_PHOTO,keyIndex);
        isFlatCameraModeSupportedKey = CameraKey.create(CameraKey.IS_FLAT_CAMERA_MODE_SUPPORTED,keyIndex);
        flatCameraModeKey = CameraKey.create(CameraKey.FLAT_CAMERA_MODE,keyIndex);

        // Registering the keys as dependent is what routes their values through transformValue and
        // updateWidget.
        addDependentKey(isRecordingKey);
        addDependentKey(cameraModeKey);
        addDependentKey(gimbalBehaviorKey);
        addDependentKey(isShootingKey);
        addDependentKey(isShootingIntervalPhotoKey);
        addDependentKey(isShootingBurstPhotoKey);
        addDependentKey(isFlatCameraModeSupportedKey);
        addDependentKey(flatCameraModeKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        switchButton = (SwitchButton) findViewById(dji.ux.R.id.switch_button);
        photoIcon = (ImageView) findViewById(dji.ux.R.id.imageview_picture_icon);
        videoIcon = (ImageView) findViewById(dji.ux.R.id.imageview_video_icon);
        // Both icons start dimmed until the first mode update highlights one of them.
        videoIcon.setAlpha(0.5f);
        photoIcon.setAlpha(0.5f);

        switchButton.setOnCheckedListener(this);
        // A tap anywhere on the widget is forwarded to the switch in onClick.
        setOnClickListener(this);

        // The event bus subscription is skipped in the layout editor.
        if (isInEditMode()) {
            return;
        }

        subscription.add(UXSDKEventBus.getInstance()
                .register(Events.DualCameraSyncModeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.DualCameraSyncModeEvent>() {
                    @Override
                    public void call(Events.DualCameraSyncModeEvent dualCameraSyncModeEvent) {
                        // Events posted by this same index are ignored. switchCameraMode is called
                        // directly rather than through onCheckedChanged, so a mirrored change is
                        // not broadcast again and two widgets cannot echo each other.
                        if (dualCameraSyncModeEvent.getIndex() != keyIndex) {
                            switchCameraMode(dualCameraSyncModeEvent.isVideoMode());
                        }
                    }
                }));
    }
    //endregion

    //region switch button listener
    @Override
    public void onCheckedChanged(boolean isVideoMode) {
        // Writes the new mode to this camera first, then offers the same mode to the other camera.
        // The offer is posted only under the conditions in sendDualCameraSyncModeEvent.
        switchCameraMode(isVideoMode);
        sendDualCameraSyncModeEvent(isVideoMode);
    }

    @Override
    public void onClick(View v) {
        // switchButton is assigned in initView, so this guard covers clicks before that runs.
        if (switchButton != null) {
            switchButton.onClick(v);
        }
    }
    //endregion

    //region Utils
    @Override
    public void transformValue(Object value, DJIKey key) {
        // Only caches the value; all UI work happens afterwards in updateWidget. Boolean values
        // are unboxed here, so they are expected to be non-null.
        if (key.equals(cameraModeKey)) {
            curCameraMode = (SettingsDefinitions.CameraMode) value;
        } else if (key.equals(gimbalBehaviorKey)) {
            gimbalBehavior = (ControlGimbalBehavior) value;
        } else if (key.equals(isRecordingKey)) {
            isRecording = (Boolean) value;
        } else if (key.equals(isShootingKey)) {
            isShooting = (Boolean) value;
        } else if (key.equals(isShootingIntervalPhotoKey)) {
            isShootingIntervalPhoto = (Boolean) value;
        } else if (key.equals(isShootingBurstPhotoKey)) {
            isShootingBurstPhoto = (Boolean) value;
        } else if (key.equals(isFlatCameraModeSupportedKey)) {
            isFlatCameraModeSupported = (Boolean) value;
        } else if (key.equals(flatCameraModeKey)) {
            flatCameraMode = (SettingsDefinitions.FlatCameraMode) value;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(cameraModeKey)) {
            // A null or unknown mode is treated as video. For example, a null curCameraMode makes
            // this argument false, so the switch is checked and the video icon is highlighted.
            onCameraModeChange(curCameraMode != null && curCameraMode == SettingsDefinitions.CameraMode.SHOOT_PHOTO);
        } else if (djiKey.equals(flatCameraModeKey)){
            onCameraModeChange(CameraUtil.isPictureMode(flatCameraMode));
        } else if (djiKey.equals(gimbalBehaviorKey)) {
            // When both gimbals move together and the widget is visible, the current mode is
            // re-broadcast. Only RECORD_VIDEO counts as video, so any other mode (or null) is sent
            // as photo.
            if (gimbalBehavior == ControlGimbalBehavior.BOTH_MOVE && isShown()) {
                sendDualCameraSyncModeEvent(curCameraMode == SettingsDefinitions.CameraMode.RECORD_VIDEO);
            }
        } else if (djiKey.equals(isRecordingKey)
                || djiKey.equals(isShootingKey)
                || djiKey.equals(isShootingIntervalPhotoKey)
                || djiKey.equals(isShootingBurstPhotoKey)) {
            updateEnable();
        }
    }

    /**
     * The unchecked state means photo and the checked state means video. setChecked is called only
     * when the state differs. The highlighted icon gets alpha 1.0 and the other gets 0.5.
     */
    private void onCameraModeChange(boolean isShootPhoto) {
        // Re-enables the switch on every mode update, even if updateEnable locked it earlier.
        switchButton.setEnabled(true);
        if (isShootPhoto) {
            if (switchButton.isChecked()) {
                switchButton.setChecked(false);
            }
            videoIcon.setAlpha(0.5f);
            photoIcon.setAlpha(1.0f);
        } else {
            if (!switchButton.isChecked()) {
                switchButton.setChecked(true);
            }
            videoIcon.setAlpha(1.0f);
            photoIcon.setAlpha(0.5f);
        }
    }

    private void updateEnable() {
        // The switch is clickable only if all four busy flags are false. For example, if
        // isShootingBurstPhoto is true, clickable is false, the bus receives CameraBusyEvent(true)
        // and the switch is dimmed to 0.5.
        boolean clickable = !isRecording
                && !isShooting
                && !isShootingIntervalPhoto
                && !isShootingBurstPhoto;
        UXSDKEventBus.getInstance().post(new Events.CameraBusyEvent(!clickable));

        switchButton.setEnabled(clickable);
        switchButton.setClickable(clickable);
        switchButton.setAlpha(clickable ? 1.0f : 0.5f);
        setClickable(clickable);
    }

    private void sendDualCameraSyncModeEvent(boolean isVideoMode) {
        // Sync is posted only when the gimbals move together and this widget is shown; otherwise
        // the cameras switch independently.
        if (gimbalBehavior == ControlGimbalBehavior.BOTH_MOVE && isShown()) {
            UXSDKEventBus.getInstance().post(new Events.DualCameraSyncModeEvent(keyIndex, isVideoMode));
        }
    }
    //endregion

    //region CameraMode switch
    private void switchCameraMode(final boolean isVideo) {
        Observable<Boolean> task;

        // Nothing is done on success; the switch is moved again only by updateWidget when the
        // written mode key reports its new value.
        Action1<Boolean> onSuccess = new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
            }
        };

        Action1<Throwable> onError;

        // Both branches follow the same pattern: pick a target mode, return early if the cached
        // value already matches, write the key, and supply a revert handler.
        if(isFlatCameraModeSupported) {
            final SettingsDefinitions.FlatCameraMode targetFlatCameraMode = isVideo
                    ? SettingsDefinitions.FlatCameraMode.VIDEO_NORMAL
                    : SettingsDefinitions.FlatCameraMode.PHOTO_SINGLE;
            // This early return avoids a redundant write when, for example, a mirrored sync event
            // asks for the mode the camera is already in.
            if (flatCameraMode == targetFlatCameraMode) {
                return;
            }
            // Results are observed on the main thread because the error handler touches the
            // switch.
            task = setValueByKey(flatCameraModeKey, targetFlatCameraMode)
                    .observeOn(AndroidSchedulers.mainThread());

            onError = new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // The switch is reverted only if the cached mode still differs from the
                    // target. While recording it is also re-enabled. For example, if a move to
                    // VIDEO_NORMAL fails while the camera is still in PHOTO_SINGLE,
                    // setChecked(false) puts the switch back on photo.
                    if (flatCameraMode != targetFlatCameraMode) {
                        if (isRecording) {
                            switchButton.setEnabled(true);
                            switchButton.setChecked(!isVideo);
                        } else {
                            switchButton.setChecked(!isVideo);
                        }
                    }
                }
            };
        } else {
            // This branch is the same as the flat branch but uses the older two-value CameraMode.
            final SettingsDefinitions.CameraMode targetCameraMode = isVideo
                    ? SettingsDefinitions.CameraMode.RECORD_VIDEO
                    : SettingsDefinitions.CameraMode.SHOOT_PHOTO;
            if (curCameraMode == targetCameraMode) {
                return;
            }
            task = setValueByKey(cameraModeKey, targetCameraMode)
                    .observeOn(AndroidSchedulers.mainThread());

            onError = new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Same revert rule as the flat branch, checked against curCameraMode.
                    if (curCameraMode != targetCameraMode) {
                        if (isRecording) {
                            switchButton.setEnabled(true);
                            switchButton.setChecked(!isVideo);
                        } else {
                            switchButton.setChecked(!isVideo);
                        }
                    }
                }
            };
        }

        // The write starts only when subscribed; no reference to the subscription is kept.
        task.subscribe(onSuccess, onError);
    }
    //endregion
}
