/*
 * Shows a thermal camera's extra settings as a one-column list of eighteen rows. Each row's
 * adapter position equals its INDEX constant because onInitData adds the rows in the order of
 * SETTING_ITEM_PROPERTY. Camera keys built in initKey deliver values to transformValue, which
 * caches flags and rewrites row labels through the update helpers; updateWidget then refreshes the
 * caption, anti-flicker and SD-card rows from those cached fields. Taps reach updateSelectedItem:
 * parent rows open a child list widget, and button rows open a confirmation dialog whose right
 * button sends a reset, format or FFC action through KeyManager. While attached, a
 * temperature-alert event from the event bus re-reads the alert row from shared preferences.
 */
package dji.ux.internal.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.ActionCallback;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.R;
import dji.ux.c.SettingItem;
import dji.ux.internal.Events;
import dji.ux.internal.SlidingDialog;
import dji.ux.internal.SwitchButton;
import dji.ux.internal.advance.CameraAntiFlickerListWidget;
import dji.ux.internal.advance.CameraGridListWidget;
import dji.ux.internal.advance.ThermalExternalParameterListWidget;
import dji.ux.internal.advance.ThermalFFCModeListWidget;
import dji.ux.internal.advance.ThermalGainModeListWidget;
import dji.ux.internal.advance.ThermalIsothermListWidget;
import dji.ux.internal.advance.ThermalMsxOffsetListWidget;
import dji.ux.internal.advance.ThermalPIPModeListWidget;
import dji.ux.internal.advance.ThermalPaletteListWidget;
import dji.ux.internal.advance.ThermalROIListWidget;
import dji.ux.internal.advance.ThermalSceneListWidget;
import dji.ux.internal.advance.ThermalTempAlertListWidget;
import dji.ux.utils.CameraUtil;
import dji.ux.utils.UXSDKSharedPreferences;
import dji.ux.utils.ViewUtils;

/**
 * Class for displaying other setting properties of
 * Thermal Camera like Video Caption Enabled, Anti-Flicker, Palette etc.
 */

public class ThermalCameraOtherSettingListViewForXT2 extends CameraSettingListView {

    //region Fields
    private static final String TAG = "ThermalCameraOtherSettingListView";
    /**
     * Row order here is the contract for every INDEX constant below. Inserting or moving an entry
     * shifts adapter positions, so the matching constants must be renumbered too. SWITCH_BUTTON
     * rows carry a toggle, PARENT rows open a child widget in updateSelectedItem, BUTTON rows open
     * a confirmation dialog, and the TEXT row only shows a subtitle.
     */
    private static final SettingItem.Property[] SETTING_ITEM_PROPERTY = new SettingItem.Property[]{
            new SettingItem.Property(R.string.camera_video_caption, SettingItem.Type.SWITCH_BUTTON_TYPE),
            new SettingItem.Property(R.string.camera_anti_flick_name, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.camera_grid_name, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_msx_offset, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.pip_mode, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_roi, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_palette, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_scene, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_isotherm, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_gain_mode, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_external_parameter, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_temp_alert, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_ffc_mode, SettingItem.Type.PARENT_TYPE),
            new SettingItem.Property(R.string.thermal_camera_trigger_ffc, SettingItem.Type.BUTTON_TYPE),
            new SettingItem.Property(R.string.camera_setting_reset, SettingItem.Type.BUTTON_TYPE),
            new SettingItem.Property(R.string.camera_format_sd_card1, SettingItem.Type.BUTTON_TYPE),
            new SettingItem.Property(R.string.camera_format_sd_card2, SettingItem.Type.BUTTON_TYPE),
            new SettingItem.Property(R.string.thermal_camera_profile, SettingItem.Type.TEXT_TYPE)
    };

    /**
     * Adapter positions of the rows above; each must equal the row's position in
     * SETTING_ITEM_PROPERTY, for example position 6 holds the palette row.
     */
    private static final int INDEX_VIDEO_CAPTION = 0;
    private static final int INDEX_ANTI_FLICKER = 1;
    private static final int INDEX_GRID = 2;
    private static final int INDEX_OFFSET = 3;
    private static final int INDEX_PIP = 4;
    private static final int INDEX_ROI = 5;
    private static final int INDEX_PALETTE = 6;
    private static final int INDEX_SCENE = 7;
    private static final int INDEX_ISOTHERM = 8;
    private static final int INDEX_GAIN_MODE = 9;
    private static final int INDEX_EXTERNAL_PARAMETER = 10;
    private static final int INDEX_TEMP_ALERT = 11;
    private static final int INDEX_FFC_MODE = 12;
    private static final int INDEX_TRIGGER_FFC = 13;
    private static final int INDEX_RESET_CAMERA = 14;
    private static final int INDEX_FORMAT_SD_CARD1 = 15;
    private static final int INDEX_FORMAT_SD_CARD2 = 16;
    private static final int INDEX_CAMERA_PROFILE = 17;

    /**
     * Insertion flags for the two card slots, set in transformValue. updateWidget uses them to
     * show or hide the format rows, and executeFormatSDCardOnCamera uses them to skip formatting
     * an empty slot.
     */
    private boolean sdcard1Inserted;
    private boolean sdcard2Inserted;
    /**
     * Last caption state reported by the camera; updateVideoCaptionUI renders it, and a failed
     * toggle falls back to it.
     */
    private boolean cameraCaptionIsEnabled;
    /**
     * Together with cameraIsShootingTimingPhoto, this blocks the reset dialog in
     * handleCameraResetting while the camera is busy.
     */
    private boolean cameraIsRecording;
    private boolean cameraIsShootingTimingPhoto;
    /**
     * Cached rows, filled in onUpdateDefaultSetting; until then updateVideoCaptionUI and
     * updateAntiFlickerUI do nothing.
     */
    private SettingItem captionItem;
    private SettingItem antiFlickerItem;

    /**
     * Holds the event-bus subscription made in onAttachedToWindow; onDetachedFromWindow
     * unsubscribes it.
     */
    protected CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Last palette seen. It is kept so the palette label can be redrawn when the isotherm switch
     * changes the name array.
     */
    private SettingsDefinitions.ThermalPalette thermalPalette;
    private SettingsDefinitions.ThermalProfile thermalProfile;

    /**
     * Image resource per anti-flicker value, indexed by AntiFlickerFrequency.value() in
     * updateAntiFlickerItem.
     */
    private TypedArray antiFlickerImageIdArray;
    private SettingsDefinitions.AntiFlickerFrequency antiFlickerFrequency;

    /**
     * Display names looked up by an enum's value(), or by ordinal() for resolution and lens. They
     * are loaded in onInitData, and paletteNameArray is swapped when the isotherm state changes.
     */
    private String[] roiNameArray;
    private String[] paletteNameArray;
    private String[] sceneNameArray;
    private String[] gainModeNameArray;
    private String[] ffcModeNameArray;
    private String[] resolutionArray;
    private String[] focusLensArray;
    private String[] isothermEnableArray;
    private String[] externalParameterProfileNameArray;
    private String[] tempAlertEnableArray;
    private String[] pipNamesArray;

    /**
     * Keys compared with equals() in transformValue and updateWidget to route each incoming value
     * to its row.
     */
    private DJIKey videoCaptionKey;
    private DJIKey roiKey;
    private DJIKey paletteKey;
    private DJIKey sceneKey;
    private DJIKey gainModeKey;
    private DJIKey ffcModeKey;
    private DJIKey isRecordingKey;
    private DJIKey profileKey;
    private DJIKey isothermEnableKey;
    private DJIKey externalProfileKey;
    private DJIKey antiFlickerKey;
    private DJIKey sdcard1InsertedKey;
    private DJIKey sdcard2InsertedKey;
    private DJIKey isShootingTimingPhotoKey;
    private DJIKey pipModeKey;
    //endregion

    //region Constructor

    public ThermalCameraOtherSettingListViewForXT2(@NonNull Context context) {
        // All three constructors pass a default style of 0 to the parent list view.
        super(context, null, 0);
    }

    public ThermalCameraOtherSettingListViewForXT2(@NonNull Context context,
                                                   @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ThermalCameraOtherSettingListViewForXT2(@NonNull Context context,
                                                   @Nullable AttributeSet attrs,
                                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region Life-cycle
    @Override
    protected void initAdapter() {
        super.initAdapter();
        // One column keeps the rows in a single vertical list.
        rootListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Rows are shown and hidden at run time, so the list's size is not fixed.
        rootListView.setHasFixedSize(false);
    }

    @Override
    public void initKey() {
        // Caption, anti-flicker and the first card slot use camera index 0. The thermal settings
        // use keyIndex and subKeyIndex, and the busy flags and second card slot use keyIndex
        // alone.
        videoCaptionKey = CameraKey.create(CameraKey.VIDEO_CAPTION_ENABLED, 0);
        antiFlickerKey = CameraKey.create(CameraKey.ANTI_FLICKER_FREQUENCY, 0);
        pipModeKey = CameraUtil.createCameraKeys(CameraKey.PIP_POSITION, keyIndex, subKeyIndex);
        roiKey = CameraUtil.createCameraKeys(CameraKey.THERMAL_ROI, keyIndex, subKeyIndex);
        paletteKey = CameraUtil.createCameraKeys(CameraKey.THERMAL_PALETTE, keyIndex, subKeyIndex);
        sceneKey = CameraUtil.createCameraKeys(CameraKey.THERMAL_SCENE, keyIndex, subKeyIndex);
        gainModeKey = CameraUtil.createCameraKeys(CameraKey.THERMAL_GAIN_MODE, keyIndex, subKeyIndex);
        ffcModeKey = CameraUtil.createCameraKeys(CameraKey.THERMAL_FFC_MODE, keyIndex, subKeyIndex);
        profileKey = CameraUtil.createCameraKeys(CameraKey.THERMAL_PROFILE, keyIndex, subKeyIndex);
        isothermEnableKey = CameraUtil.createCameraKeys(CameraKey.THERMAL_ISOTHERM_ENABLED, keyIndex, subKeyIndex);
        externalProfileKey = CameraUtil.createCameraKeys(CameraKey.THERMAL_CUSTOM_EXTERNAL_SCENE_SETTINGS_PROFILE, keyIndex, subKeyIndex);
        isRecordingKey = CameraKey.create(CameraKey.IS_RECORDING, keyIndex);
        isShootingTimingPhotoKey = CameraKey.create(CameraKey.IS_SHOOTING_INTERVAL_PHOTO, keyIndex);
        sdcard1InsertedKey = CameraKey.create(CameraKey.SDCARD_IS_INSERTED, 0);
        // When keyIndex is 0, this key equals sdcard1InsertedKey. transformValue and updateWidget
        // test the first slot's key first, so in that case only the first slot's fields and row
        // follow it.
        sdcard2InsertedKey = CameraKey.create(CameraKey.SDCARD_IS_INSERTED, keyIndex);

        // Each key used by the routing in transformValue is registered here.
        addDependentKey(videoCaptionKey);
        addDependentKey(antiFlickerKey);
        addDependentKey(pipModeKey);
        addDependentKey(roiKey);
        addDependentKey(paletteKey);
        addDependentKey(sceneKey);
        addDependentKey(gainModeKey);
        addDependentKey(ffcModeKey);
        addDependentKey(isRecordingKey);
        addDependentKey(isShootingTimingPhotoKey);
        addDependentKey(profileKey);
        addDependentKey(isothermEnableKey);
        addDependentKey(externalProfileKey);
        addDependentKey(sdcard1InsertedKey);
        addDependentKey(sdcard2InsertedKey);
    }

    @Override
    public void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        // Array position must follow AntiFlickerFrequency.value(), since updateAntiFlickerItem
        // indexes it with that number.
        antiFlickerImageIdArray = getResources().obtainTypedArray(R.array.camera_anti_flicker_img_array);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout preview skips the event-bus subscription.
        if (isInEditMode()) {
            return;
        }
        // Temperature-alert changes are posted on the bus rather than read from a camera key. They
        // are observed on the main thread because the handler touches adapter rows.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = new CompositeSubscription();
        }
        subscription.add(UXSDKEventBus.getInstance()
                .register(Events.TempAlertEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<Events.TempAlertEvent>) tempAlertEvent -> {
                    updateTempAlertEnable();
                }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The subscription is released only if still live, so a repeated detach does nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onInitData() {
        // Adding rows in array order makes each adapter position match its INDEX constant.
        for (int i = 0; i < SETTING_ITEM_PROPERTY.length; i++) {
            addItem(SETTING_ITEM_PROPERTY[i]);
        }
        // The update helpers read these arrays; the defaults set in onUpdateDefaultSetting depend
        // on them being loaded first.
        roiNameArray = getResources().getStringArray(R.array.thermal_camera_roi_name_array);
        paletteNameArray = getResources().getStringArray(R.array.thermal_camera_palette_name_array);
        sceneNameArray = getResources().getStringArray(R.array.thermal_camera_scene_name_array);
        gainModeNameArray = getResources().getStringArray(R.array.thermal_camera_gain_mode_name_array);
        ffcModeNameArray = getResources().getStringArray(R.array.thermal_camera_ffc_mode_name_array);
        resolutionArray = getResources().getStringArray(R.array.thermal_camera_resolution_array);
        focusLensArray = getResources().getStringArray(R.array.thermal_camera_focus_lens_array);
        isothermEnableArray = getResources().getStringArray(R.array.thermal_camera_isotherm_enable_value_array);
        externalParameterProfileNameArray = getResources().getStringArray(R.array.thermal_camera_external_profile_name_array);
        tempAlertEnableArray = getResources().getStringArray(R.array.thermal_camera_temp_alert_enable_value_array);
        pipNamesArray = getResources().getStringArray(R.array.pip_setting_name_array);
    }

    @Override
    protected void onUpdateDefaultSetting() {
        // The trigger-FFC button starts hidden, and the shown code never makes it visible again.
        adapter.getItem(INDEX_TRIGGER_FFC).setVisible(false);
        // Seeding the palette gives the isotherm branch of transformValue a value to redraw even
        // before the camera reports one.
        thermalPalette = SettingsDefinitions.ThermalPalette.WHITE_HOT;
        updateRoiItem(SettingsDefinitions.ThermalROI.FULL);
        updatePaletteItem(thermalPalette);
        updateSceneItem(SettingsDefinitions.ThermalScene.DEFAULT);
        updateGainModeItem(SettingsDefinitions.ThermalGainMode.AUTO);
        updateFFCModeItem(SettingsDefinitions.ThermalFFCMode.AUTO);
        // The alert row comes from shared preferences, not from a camera key, so it is filled
        // here.
        updateTempAlertEnable();
        if (adapter != null) {
            // These two rows are cached for the UI refresh methods. The MSX offset row is hidden,
            // and its position is notified so the list redraws it.
            captionItem = adapter.getItem(INDEX_VIDEO_CAPTION);
            antiFlickerItem = adapter.getItem(INDEX_ANTI_FLICKER);
            adapter.getItem(INDEX_OFFSET).setVisible(false);
            adapter.notifyItemChanged(INDEX_OFFSET);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the view becomes visible, all rows are redrawn. The call is posted so it runs
        // on a later pass of the UI thread's queue rather than inside the visibility callback.
        if (visibility == View.VISIBLE) {
            if (adapter != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void transformValue(final Object value, DJIKey key) {
        // Every incoming value is logged at error level with its key.
        DJILog.e(TAG, "transformValue " + key.toString() + " value " + value, new Object[0]);
        // Each branch casts the value to the type its key carries. A boolean key must not deliver
        // null, because the cast unboxes it.
        if (key.equals(roiKey)) {
            SettingsDefinitions.ThermalROI roi = (SettingsDefinitions.ThermalROI) value;
            updateRoiItem(roi);
        } else if (key.equals(paletteKey)) {
            thermalPalette = (SettingsDefinitions.ThermalPalette) value;
            updatePaletteItem(thermalPalette);
        } else if (key.equals(sceneKey)) {
            SettingsDefinitions.ThermalScene scene = (SettingsDefinitions.ThermalScene) value;
            updateSceneItem(scene);
        } else if (key.equals(gainModeKey)) {
            SettingsDefinitions.ThermalGainMode gainMode = (SettingsDefinitions.ThermalGainMode) value;
            updateGainModeItem(gainMode);
        } else if (key.equals(ffcModeKey)) {
            SettingsDefinitions.ThermalFFCMode ffcMode = (SettingsDefinitions.ThermalFFCMode) value;
            updateFFCModeItem(ffcMode);
        } else if (key.equals(isRecordingKey)) {
            // Busy and insertion flags are only stored here. The rows that depend on them are
            // refreshed from updateWidget or read later when a button is tapped.
            cameraIsRecording = (boolean) value;
        } else if (key.equals(isShootingTimingPhotoKey)) {
            cameraIsShootingTimingPhoto = (boolean) value;
        } else if (key.equals(profileKey)) {
            thermalProfile = (SettingsDefinitions.ThermalProfile) value;
            updateCameraProfile();
        } else if (key.equals(isothermEnableKey)) {
            // Isotherm on and off use different palette name lists. The list is swapped first,
            // then the stored palette is redrawn with it, then the isotherm row is updated.
            final boolean isothermEnable = (boolean) value;
            if (isothermEnable) {
                paletteNameArray = getResources().getStringArray(R.array.thermal_camera_palette_iso_name_array);
            } else {
                paletteNameArray = getResources().getStringArray(R.array.thermal_camera_palette_name_array);
            }
            updatePaletteItem(thermalPalette);
            updateIsothermEnable(isothermEnable);
            // The palette row's refresh is posted so the adapter notification runs on the UI
            // thread's queue after this call returns.
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(INDEX_PALETTE);
                }
            });
        } else if (key.equals(externalProfileKey)) {
            SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile externalSceneSettingsProfile =
                    (SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile) value;
            updateExternalProfileName(externalSceneSettingsProfile);
        } else if (key.equals(sdcard1InsertedKey)) {
            sdcard1Inserted = (boolean) value;
        } else if (key.equals(sdcard2InsertedKey)) {
            sdcard2Inserted = (boolean) value;
        } else if (key.equals(videoCaptionKey)) {
            cameraCaptionIsEnabled = (boolean) value;
        } else if (key.equals(antiFlickerKey)) {
            antiFlickerFrequency = (SettingsDefinitions.AntiFlickerFrequency) value;
            updateAntiFlickerItem(antiFlickerFrequency);
        } else if (key.equals(pipModeKey)) {
            SettingsDefinitions.PIPPosition pipPosition = (SettingsDefinitions.PIPPosition) value;
            updatePIPMode(pipPosition);
        }
    }

    /**
     * Label comes from externalParameterProfileNameArray at the profile's value(). For example,
     * with three names a value of 2 shows the third name, while a value of 3 or more leaves the
     * row unchanged.
     */
    protected void updateExternalProfileName(SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile externalSceneSettingsProfile) {
        int value = externalSceneSettingsProfile.value();
        if (value < externalParameterProfileNameArray.length) {
            updateItem(adapter.getItem(INDEX_EXTERNAL_PARAMETER), value, 0);
            adapter.getItem(INDEX_EXTERNAL_PARAMETER).setValue(externalParameterProfileNameArray[value]);
        }
    }

    @Override
    public void updateSelectedItem(SettingItem selectedItem, View settingOperationView) {
        // Row taps are routed by adapter position, so this depends on positions matching the INDEX
        // constants.
        int pos = adapter.getPosition(selectedItem);
        // Button rows open a confirmation dialog instead of a child widget.
        if (pos == INDEX_TRIGGER_FFC) {
            handleTriggerFFC();
        } else if (pos == INDEX_RESET_CAMERA) {
            handleCameraResetting();
        } else if (pos == INDEX_FORMAT_SD_CARD1) {
            handleFormatSDCard(INDEX_FORMAT_SD_CARD1);
        } else if (pos == INDEX_FORMAT_SD_CARD2) {
            handleFormatSDCard(INDEX_FORMAT_SD_CARD2);
        } else {
            // Parent rows build a fresh child widget on each tap and then show it.
            if (pos == INDEX_ROI) {
                childView = new ThermalROIListWidget(getContext());
            } else if (pos == INDEX_PALETTE) {
                childView = new ThermalPaletteListWidget(getContext());
            } else if (pos == INDEX_SCENE) {
                childView = new ThermalSceneListWidget(getContext());
            } else if (pos == INDEX_GAIN_MODE) {
                childView = new ThermalGainModeListWidget(getContext());
            } else if (pos == INDEX_FFC_MODE) {
                childView = new ThermalFFCModeListWidget(getContext());
            } else if (pos == INDEX_ISOTHERM) {
                childView = new ThermalIsothermListWidget(getContext());
            } else if (pos == INDEX_EXTERNAL_PARAMETER) {
                childView = new ThermalExternalParameterListWidget(getContext());
            } else if (pos == INDEX_TEMP_ALERT) {
                childView = new ThermalTempAlertListWidget(getContext());
            } else if (pos == INDEX_OFFSET) {
                childView = new ThermalMsxOffsetListWidget(getContext());
            } else if (pos == INDEX_ANTI_FLICKER) {
                // Anti-flicker opens on camera index 0, matching antiFlickerKey, then returns early,
                // so the switch check at the end does not run for this row.
                childView = new CameraAntiFlickerListWidget(getContext());
                showChildView(0, subKeyIndex);
                return;
            } else if (pos == INDEX_GRID) {
                childView = new CameraGridListWidget(getContext());
            } else if (pos == INDEX_PIP) {
                childView = new ThermalPIPModeListWidget(getContext());
            }
            showChildView();
        }

        // A tap whose operation view is the caption switch forwards the new checked state to the
        // camera.
        if (settingOperationView instanceof SwitchButton) {
            final boolean isChecked = ((SwitchButton) settingOperationView).isChecked();
            handleSwitchChecked(isChecked);
        }
    }

    protected void updateTempAlertEnable() {
        // Index 0 of tempAlertEnableArray is used when the preference reports the alert as open,
        // and index 1 otherwise.
        int isTempAlertEnable = !UXSDKSharedPreferences.isOpenTempAlert(getContext()) ? 1 : 0;
        final SettingItem item = adapter.getItem(INDEX_TEMP_ALERT);
        item.setValue(tempAlertEnableArray[isTempAlertEnable]);
        updateItem(item, CameraSettingListView.State.VISIBLE);
    }

    @Override
    public void updateWidget(final DJIKey djiKey) {
        // The parent's refresh runs first. Caption and anti-flicker are then redrawn from the
        // fields transformValue cached, and card insertion shows or hides the matching format row.
        super.updateWidget(djiKey);
        if (djiKey.equals(videoCaptionKey)) {
            updateVideoCaptionUI();
        } else if (djiKey.equals(antiFlickerKey)) {
            updateAntiFlickerUI();
        } else { //sdcard inserted
            boolean isInserted;
            int index;
            if (djiKey.equals(sdcard1InsertedKey)) {
                isInserted = sdcard1Inserted;
                index = INDEX_FORMAT_SD_CARD1;
            } else if (djiKey.equals(sdcard2InsertedKey)) {
                isInserted = sdcard2Inserted;
                index = INDEX_FORMAT_SD_CARD2;
            } else {
                // Keys other than caption, anti-flicker and the two card keys need nothing beyond
                // the parent's refresh.
                return;
            }

            setItemVisible(index, isInserted);
        }
    }
    //endregion

    //region Update UI
    private void updateVideoCaptionUI() {
        if (captionItem != null) {
            // A switch row's value is 1 for on and 0 for off.
            captionItem.setValue(cameraCaptionIsEnabled ? 1 : 0);
            adapter.notifyItemChanged(INDEX_VIDEO_CAPTION);
        }
    }

    private void updateAntiFlickerUI() {
        if (antiFlickerItem != null) {
            // Value is the frequency's numeric value, the same number that indexes
            // antiFlickerImageIdArray.
            antiFlickerItem.setValue(antiFlickerFrequency.value());
            adapter.notifyItemChanged(INDEX_ANTI_FLICKER);
        }
    }

    private void updateAntiFlickerItem(SettingsDefinitions.AntiFlickerFrequency antiFlickerFrequency) {
        // Null or out-of-range frequencies are ignored. For example, with three images a value of
        // 3 leaves the row unchanged; otherwise the row gets the value and its image id, with 0
        // when none is found.
        if (antiFlickerFrequency != null && antiFlickerFrequency.value() < antiFlickerImageIdArray.length()) {
            updateItem(adapter.getItem(INDEX_ANTI_FLICKER),
                    antiFlickerFrequency.value(),
                    antiFlickerImageIdArray.getResourceId(antiFlickerFrequency.value(), 0));
        }
    }

    private void handleTriggerFFC() {
        // FFC runs only after the user confirms in showOperateDlg.
        String titleTxt = getContext().getString(R.string.camera_setting_trigger_ffc_confirm);
        showOperateDlg(INDEX_TRIGGER_FFC, titleTxt);
    }

    private void setItemVisible(int pos, boolean isVisible) {
        adapter.getItem(pos).setVisible(isVisible);
        adapter.notifyItemChanged(pos);
    }

    private void handleFormatSDCard(int itemIndex) {
        // Both card rows share one prompt; itemIndex tells the dialog which card to format on
        // confirm.
        String titleTxt = getContext().getString(R.string.camera_setting_format_sdcard_confirm);
        showOperateDlg(itemIndex, titleTxt);
    }

    private void handleCameraResetting() {
        // While recording or shooting interval photos, reset is refused with an alert and no
        // confirmation dialog is shown.
        if (cameraIsRecording || cameraIsShootingTimingPhoto) {
            ViewUtils.showAlertDialog(getContext(),
                    R.string.camera_setting_reset_busy_title, context.getString(R.string.camera_setting_reset_busy_tip));

        } else {
            String titleTxt = getContext().getString(R.string.camera_setting_reset_camera_setting_confirm);
            showOperateDlg(INDEX_RESET_CAMERA, titleTxt);
        }
    }

    // Disables the item while a confirmation dialog is shown; the action runs on the right button.
    private void showOperateDlg(final int index, String desc) {
        final SettingItem item = adapter.getItem(index);
        // Disabling the row blocks a second dialog from the same row until a button re-enables it.
        item.setEnabled(false);
        adapter.notifyItemChanged(index);
        Context context = getContext();
        SlidingDialog dialog = new SlidingDialog(context);
        dialog.setType(1);
        dialog.setOnEventListener(new SlidingDialog.OnEventListener() {
            @Override
            public void onCbChecked(DialogInterface dialogInterface, boolean isChecked, int type) {
            }

            @Override
            public void onLeftBtnClick(DialogInterface dialogInterface, int type) {
                // Cancel only re-enables the row; no camera action is sent.
                dialogInterface.dismiss();
                item.setEnabled(true);
                adapter.notifyItemChanged(index);
            }

            @Override
            public void onRightBtnClick(DialogInterface dialogInterface, int type) {
                // Confirm re-enables the row before dispatching, so formatSDCard can disable it
                // again while the format runs.
                dialogInterface.dismiss();
                item.setEnabled(true);
                adapter.notifyItemChanged(index);
                updateActionToCamera(index);
            }
        });
        // The dialog shows only the title and description, with its text field, checkbox and small
        // title hidden.
        dialog.setEtVisibility(View.GONE, 0).setCbVisibility(View.GONE);
        dialog.setLittleTitleStr(View.GONE, "");
        dialog.setTitleStr(context.getString(R.string.app_tip));
        dialog.setDesc(desc);
        dialog.show();
    }

    /**
     * Maps the confirmed row back to its camera action; any other position does nothing.
     */
    private void updateActionToCamera(int position) {
        if (position == INDEX_RESET_CAMERA) {
            executeResetCMDToCamera();
        } else if (position == INDEX_FORMAT_SD_CARD1) {
            executeFormatSDCardOnCamera(INDEX_FORMAT_SD_CARD1);
        } else if (position == INDEX_FORMAT_SD_CARD2) {
            executeFormatSDCardOnCamera(INDEX_FORMAT_SD_CARD2);
        } else if (position == INDEX_TRIGGER_FFC) {
            executeTriggerFFC();
        }
    }

    private void executeTriggerFFC() {
        // Without a KeyManager, the action is dropped silently.
        if (KeyManager.getInstance() == null) {
            return;
        }

        // FFC is sent to the camera at keyIndex; its result is not shown in any row.
        CameraKey key = CameraKey.create(CameraKey.TRIGGER_THERMAL_FFC, keyIndex);
        KeyManager.getInstance().performAction(key, new ActionCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Camera trigger FFC successfully");
            }

            @Override
            public void onFailure(@NonNull DJIError error) {
                // Alerts are shown only while the view is attached, since the callback can arrive
                // after the view has left the window.
                if (isAttachedToWindow) {
                    ViewUtils.showAlertDialog(getContext(), R.string.camera_trigger_ffc_busy_title, error.getDescription());
                }
                DJILog.d(TAG, "Failed to trigger FFC");
            }
        });
    }


    private void updateIsothermEnable(Boolean isothermEnable) {
        // Index 0 of isothermEnableArray is used when isotherm is on, and index 1 when it is off.
        adapter.getItem(INDEX_ISOTHERM).setValue(isothermEnableArray[!isothermEnable ? 1 : 0]);
        updateItem(adapter.getItem(INDEX_ISOTHERM), CameraSettingListView.State.VISIBLE);
    }

    /**
     * Builds the profile subtitle as the label followed by resolution, frame-rate cap and lens.
     * For example, a known resolution with ordinal 1, the 8.3 Hz cap and an unknown lens gives the
     * label, then resolutionArray[1], then ", <9hz".
     */
    private void updateCameraProfile() {
        StringBuilder value = new StringBuilder();
        value.append(getResources().getString(R.string.thermal_camera_profile));
        if (thermalProfile != null) {
            if (thermalProfile.getResolution() != null && thermalProfile.getResolution() != SettingsDefinitions.ThermalResolution.UNKNOWN) {
                // Resolution and lens names are looked up by ordinal(), not value(), so the order
                // of resolutionArray and focusLensArray must follow the enum declarations.
                value.append(resolutionArray[thermalProfile.getResolution().ordinal()]);
            }

            // Any cap other than 8.3 Hz, including null, is shown as 30hz.
            if (thermalProfile.getFrameRateUpperBound() == SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_8_DOT_3_HZ) {
                value.append(", ").append("<9hz");
            } else {
                value.append(", ").append("30hz");
            }

            if (thermalProfile.getFocalLength() != null && thermalProfile.getFocalLength() != SettingsDefinitions.ThermalLensFocalLength.UNKNOWN) {
                value.append(", ").append(focusLensArray[thermalProfile.getFocalLength().ordinal()]);
            }
        }

        // Only the subtitle is set here, with no adapter notification; the row shows the new text
        // when it is next drawn.
        adapter.getItem(INDEX_CAMERA_PROFILE).setSubtitle(value.toString());
    }

    private void updatePIPMode(final SettingsDefinitions.PIPPosition pipPosition) {
        int value = pipPosition.value();
        // Values with no matching name leave the row unchanged; otherwise the new name is set and
        // the row is redrawn on a posted runnable.
        if (value < pipNamesArray.length) {
            adapter.getItem(INDEX_PIP).setValue(pipNamesArray[value]);
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(INDEX_PIP);
                }
            });
        }
    }
    //endregion

    //region Update Setting to Camera
    private void executeResetCMDToCamera() {
        if (KeyManager.getInstance() == null) {
            return;
        }
        // The stored PIP choice is reset to IR_BOTTOM_RIGHT before the factory-reset action is
        // sent, whatever the action's result.
        UXSDKSharedPreferences.setXT2PIPModeValue(getContext(), SettingsDefinitions.PIPPosition.IR_BOTTOM_RIGHT.value());
        CameraKey key = CameraKey.create(CameraKey.RESTORE_FACTORY_SETTINGS, keyIndex);
        KeyManager.getInstance().performAction(key, new ActionCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Camera reset setting successfully");
                if (isAttachedToWindow) {
                    ViewUtils.showMessageDialog(getContext(),
                            4,
                            R.string.app_tip,
                            getResources().getString(R.string.camera_setting_reset_success));
                }
            }

            @Override
            public void onFailure(@NonNull DJIError error) {
                if (isAttachedToWindow) {
                    // A timeout gets its own title; every other failure shares the busy title.
                    ViewUtils.showAlertDialog(getContext(), error == DJIError.COMMON_TIMEOUT ?
                            R.string.camera_setting_reset_timeout_title :
                            R.string.camera_setting_reset_busy_title, "");
                }
                DJILog.d(TAG, "Failed to set reset Camera Setting");
            }
        });
    }

    private void executeFormatSDCardOnCamera(int itemIndex) {
        if (KeyManager.getInstance() == null) {
            return;
        }
        // The first slot formats through camera 0 as card 1, and the second through keyIndex as
        // card 2. An empty slot or any other row returns without formatting.
        int cameraIndex = 0;
        int sdcardIndex = 0;
        if (itemIndex == INDEX_FORMAT_SD_CARD1) {
            if (sdcard1Inserted) {
                cameraIndex = 0;
                sdcardIndex = 1;
            } else {
                return;
            }
        } else if (itemIndex == INDEX_FORMAT_SD_CARD2) {
            if (sdcard2Inserted) {
                cameraIndex = keyIndex;
                sdcardIndex = 2;
            } else {
                return;
            }
        } else {
            return;
        }
        formatSDCard(itemIndex, cameraIndex, sdcardIndex);
    }

    private void formatSDCard(final int index, final int cameraIndex, final int sdcardIndex) {
        final SettingItem item = adapter.getItem(index);
        // While formatting, the row shows a progress subtitle and is disabled so it cannot be
        // started twice.
        item.setSubtitle(getResources().getString(R.string.camera_formatting_sd_card));
        item.setEnabled(false);
        adapter.notifyItemChanged(index);
        CameraKey key = CameraKey.create(CameraKey.FORMAT_SD_CARD, cameraIndex);
        ActionCallback callback = new ActionCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "format sdcard successfully");
                if (isAttachedToWindow) {
                    // sdcardIndex, 1 or 2, fills the success message format.
                    String resultStr = getResources().getString(R.string.camera_format_sd_card_success_format, sdcardIndex);
                    ViewUtils.showMessageDialog(context, 4, resultStr, "");
                    // Both outcomes restore the card's own label and re-enable the row, but only
                    // while attached; after a detach the row keeps its formatting subtitle and
                    // stays disabled.
                    item.setSubtitle(getResources().getString(index == INDEX_FORMAT_SD_CARD1 ? R.string.camera_format_sd_card1 : R.string.camera_format_sd_card2));
                    item.setEnabled(true);
                    adapter.notifyItemChanged(index);
                }
            }

            @Override
            public void onFailure(@NonNull DJIError error) {
                if (isAttachedToWindow) {
                    ViewUtils.showAlertDialog(context, R.string.camera_format_sd_card_busy_title, "");
                    item.setSubtitle(getResources().getString(index == INDEX_FORMAT_SD_CARD1 ? R.string.camera_format_sd_card1 : R.string.camera_format_sd_card2));
                    item.setEnabled(true);
                    adapter.notifyItemChanged(index);
                }
                DJILog.d(TAG, "Failed to format sdcard");
            }
        };
        KeyManager.getInstance().performAction(key, callback);
    }

    private void handleSwitchChecked(final boolean isChecked) {
        if (KeyManager.getInstance() == null) {
            return;
        }
        // Caption state is written to camera index 0 through videoCaptionKey.
        KeyManager.getInstance().setValue(videoCaptionKey, isChecked, new SetCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Camera video caption enabled " + isChecked + " successfully");
            }

            @Override
            public void onFailure(@NonNull DJIError error) {
                // On failure the switch is redrawn from cameraCaptionIsEnabled, which returns it
                // to the last state the camera reported.
                updateVideoCaptionUI();
            }
        });
    }

    /**
     * Palette label is looked up in the current paletteNameArray, which depends on the isotherm
     * state. For example, with six names a value of 6 or more leaves the row unchanged.
     */
    private void updatePaletteItem(SettingsDefinitions.ThermalPalette palette) {
        int value = palette.value();
        if (value < paletteNameArray.length) {
            updateItem(adapter.getItem(INDEX_PALETTE), value, 0);
            adapter.getItem(INDEX_PALETTE).setValue(paletteNameArray[value]);
        }
    }

    /**
     * Each of these helpers first passes the enum's value() to updateItem, then sets the row's
     * text from the matching name array. A value at or beyond the array length changes nothing.
     */
    private void updateRoiItem(SettingsDefinitions.ThermalROI roi) {
        int value = roi.value();
        if (value < roiNameArray.length) {
            updateItem(adapter.getItem(INDEX_ROI), value, 0);
            adapter.getItem(INDEX_ROI).setValue(roiNameArray[value]);
        }
    }

    private void updateSceneItem(SettingsDefinitions.ThermalScene scene) {
        int value = scene.value();
        if (value < sceneNameArray.length) {
            updateItem(adapter.getItem(INDEX_SCENE), value, 0);
            adapter.getItem(INDEX_SCENE).setValue(sceneNameArray[value]);
        }
    }

    private void updateGainModeItem(SettingsDefinitions.ThermalGainMode gainMode) {
        int value = gainMode.value();
        if (value < gainModeNameArray.length) {
            updateItem(adapter.getItem(INDEX_GAIN_MODE), value, 0);
            adapter.getItem(INDEX_GAIN_MODE).setValue(gainModeNameArray[value]);
        }
    }

    private void updateFFCModeItem(SettingsDefinitions.ThermalFFCMode ffcMode) {
        int value = ffcMode.value();
        if (value < ffcModeNameArray.length) {
            updateItem(adapter.getItem(INDEX_FFC_MODE), value, 0);
            adapter.getItem(INDEX_FFC_MODE).setValue(ffcModeNameArray[value]);
        }
    }
    //endregion
}
