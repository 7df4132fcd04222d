/*
 * Shows the camera's SSD panel: whether it is visible at all, the recording format, the remaining
 * capacity under a license-dependent title, the clip name with its color, and a blinking icon
 * while saving. initKey creates the SSD keys and registers them. initView loads the lookup
 * string arrays and finds the child views. transformValue turns each incoming value into a field,
 * and updateWidget redraws only the part tied to the key that changed. The color lookup in
 * transformValue depends on the arrays that initView loads.
 */
package dji.ux.widget.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import dji.common.camera.CameraSSDVideoLicense;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SSDOperationState;
import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.common.camera.SettingsDefinitions.SSDClipFileName;
import dji.common.camera.SettingsDefinitions.SSDColor;
import dji.common.camera.SettingsDefinitions.ShootPhotoMode;
import dji.common.camera.SettingsDefinitions.VideoFrameRate;
import dji.common.camera.SettingsDefinitions.VideoResolution;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.d0;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.CameraUtil;
import dji.ux.utils.DJIProductUtil;

/**
 * Camera config: ssd widget
 */
public class CameraConfigSSDWidget extends FrameLayoutWidget {

    /**
     * Created on the first call to getWidgetAppearances and returned again on every later call.
     */
    private d0 widgetAppearances;

    private CameraKey isSSDSupportedKey;
    private CameraKey ssdResolutionAndFrameRateKey;
    private CameraKey ssdRemainingSpaceKey;
    private CameraKey ssdClipNameKey;
    private CameraKey cameraModeKey;
    private CameraKey cameraShootPhotoModeKey;
    private CameraKey ssdOperationStateKey;
    private CameraKey ssdAvailableRecordingTimeKey;
    private CameraKey ssdLicenseKey;
    private CameraKey ssdColorKey;

    /**
     * Display-name tables filled in initView; resolution and frame rate are indexed by their enum
     * value(), and color by the index CameraUtil returns.
     */
    private String[] resolutionNameArray;
    private String[] frameRateStringArray;
    private String[] ssdColorArray;

    private TextView clipInfo;
    private TextView ssdFormatInfo;
    private TextView ssdStatusInfo;
    private TextView capacityTitle;
    private TextView capacityValue;
    private ImageView ssdIcon;
    private ImageView ssdStateIcon;

    private boolean isSSDSupported;
    private ResolutionAndFrameRate resolutionAndFrameRate = null;
    /**
     * Raw amount read from the SSD_REMAINING_SPACE_IN_MB key; updateCapacityValue chooses the unit
     * suffix.
     */
    private long ssdRemainingSpace;
    private String ssdClipFileName;
    private CameraMode cameraMode;
    private SSDOperationState ssdOperationState;
    private ShootPhotoMode shootPhotoMode;
    private int secondLeftInSSD = 0; //second
    private CameraSSDVideoLicense ssdLicense;
    private String ssdColorName;
    /**
     * Built once by getSSDSavingAnim and reused each time saving starts.
     */
    private Animation recordingAnim = null;
    /**
     * Records whether the blinking state icon is running, so updateSSDStateIcon starts or clears
     * it only when the state changes.
     */
    private boolean isSSDRecording;

    public CameraConfigSSDWidget(Context context) {
        this(context, null, 0);
    }

    public CameraConfigSSDWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraConfigSSDWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks up each name by its enum value() index. A null input, a missing array or an index past
     * the end leaves the text "Null". For NO_SSD_VIDEO only the resolution name is returned, with
     * no slash or frame rate. Any other resolution is joined with the frame rate as
     * resolution/frameRate, so an unknown frame rate gives the resolution name followed by
     * "/Null".
     */
    private String convertResolutionAndFrameRateToString(VideoResolution videoResolution,
                                                         VideoFrameRate videoFrameRate) {
        String resolutionString = "Null";
        String frameRateString = "Null";
        if (resolutionNameArray != null && videoResolution != null) {
            if (videoResolution.value() < resolutionNameArray.length) {
                resolutionString = resolutionNameArray[videoResolution.value()];
            }
        }
        if (videoResolution == VideoResolution.NO_SSD_VIDEO) {
            return resolutionString;
        }
        if (frameRateStringArray != null && videoFrameRate != null) {
            if (videoFrameRate.value() < frameRateStringArray.length) {
                frameRateString = frameRateStringArray[videoFrameRate.value()];
            }
        }

        return resolutionString + "/" + frameRateString;
    }

    private Animation getSSDSavingAnim() {
        if (recordingAnim == null) {
            // Fades from full opacity to 0.1 over 800 ms, then reverses without end, so one full
            // pulse takes 1.6 s.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
            alphaAnimation.setDuration(800);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            recordingAnim = alphaAnimation;
        }
        return recordingAnim;
    }

    private void updateCapacityTitle(CameraSSDVideoLicense ssdVideoLicense) {
        // Any license other than the three checked below, including null, keeps the generic
        // capacity title.
        int titleResId = R.string.storage_title_capacity;
        if (ssdVideoLicense == CameraSSDVideoLicense.LicenseKeyTypeCinemaDNG) {
            titleResId = R.string.camera_ssd_video_license_cdng;
        } else if (ssdVideoLicense == CameraSSDVideoLicense.LicenseKeyTypeProRes422HQ) {
            titleResId = R.string.camera_ssd_video_license_422hq;
        } else if (ssdVideoLicense == CameraSSDVideoLicense.LicenseKeyTypeProRes4444XQ) {
            titleResId = R.string.camera_ssd_video_license_4444xq;
        }
        capacityTitle.setText(titleResId);
    }

    private void updateCapacityValue(long value) {
        String remainingSpace;
        // Values above 1024 are divided by 1024 using integer division. For example, 2500 shows
        // "2G", 1025 shows "1G" and 1024 shows "1024M".
        if (value > 1024) {
            remainingSpace = String.valueOf(value / 1024) + "G";
        } else {
            remainingSpace = String.valueOf(value) + "M";
        }
        capacityValue.setText(remainingSpace);
    }

    private void updateClipInfo() {
        // The clip name and color name arrive under separate keys, so this joins whatever was last
        // stored for each, with a space between them.
        clipInfo.setText(ssdClipFileName + " " + ssdColorName);
    }

    private void updateSSDStateIcon(SSDOperationState ssdOperationState) {
        // Starts the blink only on the change into SAVING and stops it only on the change out of
        // it, so repeated SAVING updates do not restart the animation.
        if (ssdOperationState == SSDOperationState.SAVING) {
            if (!isSSDRecording) {
                isSSDRecording = true;
                ssdStateIcon.setVisibility(VISIBLE);
                ssdStateIcon.startAnimation(getSSDSavingAnim());
            }
        } else {
            if (isSSDRecording) {
                ssdStateIcon.clearAnimation();
                ssdStateIcon.setVisibility(GONE);
                isSSDRecording = false;
            }
        }
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        if (widgetAppearances == null) {
            widgetAppearances = new d0();
        }
        return widgetAppearances;
    }

    @Override
    public void initKey() {
        // The shoot photo mode key is created here and added as a dependent key below.
        isSSDSupportedKey = CameraKey.create(CameraKey.IS_SSD_SUPPORTED);
        ssdResolutionAndFrameRateKey = CameraKey.create(CameraKey.SSD_VIDEO_RESOLUTION_AND_FRAME_RATE);
        ssdRemainingSpaceKey = CameraKey.create(CameraKey.SSD_REMAINING_SPACE_IN_MB);
        ssdClipNameKey = CameraKey.create(CameraKey.SSD_CLIP_FILE_NAME);
        cameraModeKey = CameraKey.create(CameraKey.MODE);
        cameraShootPhotoModeKey = CameraKey.create(CameraKey.SHOOT_PHOTO_MODE);
        ssdOperationStateKey = CameraKey.create(CameraKey.SSD_OPERATION_STATE);
        ssdAvailableRecordingTimeKey = CameraKey.create(CameraKey.SSD_AVAILABLE_RECORDING_TIME_IN_SECONDS);
        ssdLicenseKey = CameraKey.create(CameraKey.ACTIVATE_SSD_VIDEO_LICENSE);
        ssdColorKey = CameraKey.create(CameraKey.SSD_COLOR);

        addDependentKey(isSSDSupportedKey);
        addDependentKey(ssdResolutionAndFrameRateKey);
        addDependentKey(ssdRemainingSpaceKey);
        addDependentKey(ssdOperationStateKey);
        addDependentKey(ssdAvailableRecordingTimeKey);
        addDependentKey(ssdClipNameKey);
        addDependentKey(ssdLicenseKey);
        addDependentKey(ssdColorKey);
        addDependentKey(cameraModeKey);
        addDependentKey(cameraShootPhotoModeKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        resolutionNameArray = getResources()
                .getStringArray(R.array.camera_video_resolution_name_array);
        frameRateStringArray = getResources()
                .getStringArray(R.array.camera_video_frame_rate_real_value_array);
        ssdColorArray = getResources().getStringArray(R.array.camera_ssd_color_array);

        clipInfo = (TextView) findViewById(R.id.ssd_clip_info_tv);
        ssdFormatInfo = (TextView) findViewById(R.id.ssd_format_info);
        ssdStatusInfo = (TextView) findViewById(R.id.ssd_status_info);
        capacityTitle = (TextView) findViewById(R.id.ssd_capacity_title);
        capacityValue = (TextView) findViewById(R.id.ssd_capacity_value);
        ssdIcon = (ImageView) findViewById(R.id.ssd_icon);
        ssdStateIcon = (ImageView) findViewById(R.id.ssd_status_icon);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {

        if (key.equals(isSSDSupportedKey)) {
            // Both the camera's own report and the product check must be true; if either is false,
            // updateWidget hides the whole panel.
            isSSDSupported = ((boolean) value) && DJIProductUtil.isSSDSupportedProduct();
        } else if (key.equals(ssdResolutionAndFrameRateKey)) {
            resolutionAndFrameRate = (ResolutionAndFrameRate) value;
        } else if (key.equals(ssdRemainingSpaceKey)) {
            ssdRemainingSpace = (long) value;
        } else if (key.equals(cameraModeKey)) {
            cameraMode = (CameraMode) value;
        } else if (key.equals(cameraShootPhotoModeKey)) {
            shootPhotoMode = (ShootPhotoMode) value;
        } else if (key.equals(ssdOperationStateKey)) {
            ssdOperationState = (SSDOperationState) value;
        } else if (key.equals(ssdAvailableRecordingTimeKey)) {
            secondLeftInSSD = (int) value;
        } else if (key.equals(ssdClipNameKey)) {
            // Stored as the clip name's string form and shown together with the color name by
            // updateClipInfo.
            ssdClipFileName = ((SSDClipFileName) value).toString();
        } else if (key.equals(ssdLicenseKey)) {
            ssdLicense = (CameraSSDVideoLicense) value;
        } else if (key.equals(ssdColorKey)) {
            // A null index, arrays not yet loaded or an index past the end leaves the previous
            // color name in place.
            Integer colorType = CameraUtil.getSSDColorIndex((SSDColor) value);
            if (colorType != null && ssdColorArray != null && colorType < ssdColorArray.length) {
                ssdColorName = ssdColorArray[colorType];
            }
        }
    }

    /**
     * Sets the status text and SSD icon for the current state, then lays out the panel. States
     * that set isStatusShown swap the format and capacity views for the status message.
     */
    protected void updateSSDStatus(SSDOperationState ssdOperationState) {
        // States with a status message show it in place of the format and capacity info
        boolean isStatusShown = false;
        switch (ssdOperationState) {
            case UNKNOWN:
            // UNKNOWN and NOT_FOUND set a message but leave isStatusShown false. The message
            // therefore stays hidden, format info shows and capacity is hidden further down.
            case NOT_FOUND: {
                ssdStatusInfo.setText(R.string.ssd_status_error_nossd);
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd_no);
                break;
            }
            case ERROR: {
                ssdStatusInfo.setText(R.string.ssd_status_verify_failed);
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd_no);
                isStatusShown = true;
                break;
            }
            case FULL: {
                ssdStatusInfo.setText(R.string.ssd_status_full);
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd_slow);
                isStatusShown = true;
                break;
            }
            case POOR_CONNECTION: {
                ssdStatusInfo.setText(R.string.ssd_status_poor_connection);
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd_slow);
                isStatusShown = true;
                break;
            }
            case INITIALIZING: {
                ssdStatusInfo.setText(R.string.ssd_status_init);
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd);
                isStatusShown = true;
                break;
            }
            case IDLE: {
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd);
                break;
            }
            case FORMATTING: {
                ssdStatusInfo.setText(R.string.ssd_status_formatting);
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd);
                isStatusShown = true;
                break;
            }
            // SAVING sets the text but leaves isStatusShown false, so the text stays hidden and
            // the blinking state icon marks saving instead.
            case SAVING: {
                ssdStatusInfo.setText(R.string.camera_ssd_saving);
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd);
                break;
            }
            case FORMATTING_REQUIRED: {
                ssdStatusInfo.setText(R.string.ssd_status_need_format);
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd_slow);
                isStatusShown = true;
                break;
            }
            case SWITCHING_LICENSE: {
                // In RAW burst photo mode the switching message is skipped, the text and icon keep
                // their previous values, and the normal format and capacity layout follows.
                if (shootPhotoMode == ShootPhotoMode.RAW_BURST && cameraMode == CameraMode.SHOOT_PHOTO) {
                    break;
                }
                ssdStatusInfo.setText(R.string.ssd_status_switching_mode);
                ssdIcon.setImageResource(R.drawable.ic_camera_config_ssd);
                isStatusShown = true;
                break;
            }
            default:
                break;
        }

        // Status states show only the message and return early, so the capacity rules below never
        // apply to them.
        if (isStatusShown) {
            ssdStatusInfo.setVisibility(VISIBLE);
            ssdFormatInfo.setVisibility(GONE);
            capacityTitle.setVisibility(GONE);
            capacityValue.setVisibility(GONE);
            return;
        }

        // Reached for IDLE, SAVING, UNKNOWN, NOT_FOUND, the RAW burst case and any state the
        // switch does not list; capacity shows unless the disk is unknown or not found.
        if (ssdOperationState != SSDOperationState.UNKNOWN && ssdOperationState != SSDOperationState.NOT_FOUND) {
            capacityTitle.setVisibility(VISIBLE);
            capacityValue.setVisibility(VISIBLE);
        } else {
            capacityTitle.setVisibility(GONE);
            capacityValue.setVisibility(GONE);
        }

        ssdStatusInfo.setVisibility(GONE);
        ssdFormatInfo.setVisibility(VISIBLE);
    }

    @Override
    public void updateWidget(DJIKey key) {
        // Each key redraws only its own part of the panel, reading the field that transformValue
        // stored for that key.
        if (key.equals(isSSDSupportedKey)) {
            if (isSSDSupported) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else if (key == ssdLicenseKey) {
            updateCapacityTitle(ssdLicense);
        } else if (key == ssdRemainingSpaceKey) {
            updateCapacityValue(ssdRemainingSpace);
        } else if (key == ssdClipNameKey || key == ssdColorKey) {
            updateClipInfo();
        } else if (key == ssdResolutionAndFrameRateKey) {
            // Assumes a resolution and frame rate value has already been stored, since both parts
            // are read from it directly.
            String formatString = convertResolutionAndFrameRateToString(
                    resolutionAndFrameRate.getResolution(),
                    resolutionAndFrameRate.getFrameRate());
            ssdFormatInfo.setText(formatString);
        } else if (key == ssdOperationStateKey) {
            // Text and layout are set first, then the state icon, which blinks only while the
            // state is SAVING.
            updateSSDStatus(ssdOperationState);
            updateSSDStateIcon(ssdOperationState);
        }
    }
}
