/*
 * Shows a thermal camera's "other settings" list of thirteen rows, keeps each row's displayed text
 * in step with live camera values, and reacts to taps by opening a sub-list or a confirmation
 * dialog. initKey builds one key per setting for the current keyIndex and registers most of them,
 * and transformValue routes each incoming value to a small update method that turns the enum into
 * a name taken from a resource array. Rows are always addressed through the INDEX constants, so
 * those constants must match the order in which onInitData adds SETTING_ITEM_PROPERTY. Button rows
 * first ask for confirmation, then run a KeyManager action whose result is shown in a dialog only
 * while the view is still attached. The temperature-alert row reads a shared preference and is
 * refreshed whenever a TempAlertEvent arrives on the event bus.
 */
package dji.ux.internal.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.ThermalVersion;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.ActionCallback;
import dji.log.DJILog;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.R;
import dji.ux.base.ChildWidget;
import dji.ux.c.CameraSettingItems;
import dji.ux.c.CameraSettingItems.ItemProperty;
import dji.ux.c.CameraSettingItems.ItemType;
import dji.ux.internal.Events;
import dji.ux.internal.SlidingDialog;
import dji.ux.internal.advance.CameraGridListWidget;
import dji.ux.internal.advance.ThermalExternalParameterListWidget;
import dji.ux.internal.advance.ThermalFFCModeListWidget;
import dji.ux.internal.advance.ThermalGainModeListWidget;
import dji.ux.internal.advance.ThermalIsothermListWidget;
import dji.ux.internal.advance.ThermalPaletteListWidget;
import dji.ux.internal.advance.ThermalROIListWidget;
import dji.ux.internal.advance.ThermalSceneListWidget;
import dji.ux.internal.advance.ThermalTempAlertListWidget;
import dji.ux.utils.UXSDKSharedPreferences;
import dji.ux.utils.ViewUtils;

/**
 * Thermal Camera Other Setting List View
 */

public class ThermalCameraOtherSettingListView extends CameraSettingListView {

    private static final String TAG = "ThermalCameraOtherSettingListView";

    /**
     * Row positions in the list. Each constant equals the position of its entry in
     * SETTING_ITEM_PROPERTY, because onInitData adds the items in array order. Reordering one
     * without the other sends every update and tap to the wrong row. The button indexes also serve
     * as the request codes passed to showOperateDlg.
     */
    private static final int INDEX_GRID = 0;
    private static final int INDEX_ROI = 1;
    private static final int INDEX_PALETTE = 2;
    private static final int INDEX_SCENE = 3;
    private static final int INDEX_ISOTHERM = 4;
    private static final int INDEX_GAIN_MODE = 5;
    private static final int INDEX_EXTERNAL_PARAMETER = 6;
    private static final int INDEX_TEMP_ALERT = 7;
    private static final int INDEX_FFC_MODE = 8;
    private static final int INDEX_TRIGGER_FFC = 9;
    private static final int INDEX_RESET_CAMERA = 10;
    private static final int INDEX_FORMAT_SD_CARD = 11;
    private static final int INDEX_CAMERA_PROFILE = 12;

    /**
     * Defines each row's label and kind. PARENT_TYPE rows open a sub-list, BUTTON_TYPE rows run an
     * action after confirmation, and the last TEXT_TYPE row shows the camera profile string built
     * in updateCameraProfile.
     */
    private static final ItemProperty[] SETTING_ITEM_PROPERTY = {
            new ItemProperty(R.string.camera_grid_name, ItemType.PARENT_TYPE),
            new ItemProperty(R.string.thermal_camera_roi, ItemType.PARENT_TYPE),
            new ItemProperty(R.string.thermal_camera_palette, ItemType.PARENT_TYPE),
            new ItemProperty(R.string.thermal_camera_scene, ItemType.PARENT_TYPE),
            new ItemProperty(R.string.thermal_camera_isotherm, ItemType.PARENT_TYPE),
            new ItemProperty(R.string.thermal_camera_gain_mode, ItemType.PARENT_TYPE),
            new ItemProperty(R.string.thermal_camera_external_parameter, ItemType.PARENT_TYPE),
            new ItemProperty(R.string.thermal_camera_temp_alert, ItemType.PARENT_TYPE),
            new ItemProperty(R.string.thermal_camera_ffc_mode, ItemType.PARENT_TYPE),
            new ItemProperty(R.string.thermal_camera_trigger_ffc, ItemType.BUTTON_TYPE),
            new ItemProperty(R.string.camera_setting_reset, ItemType.BUTTON_TYPE),
            new ItemProperty(R.string.camera_format_sd_card, ItemType.BUTTON_TYPE),
            new ItemProperty(R.string.thermal_camera_profile, ItemType.TEXT_TYPE)
    };

    /**
     * Created in initKey for this view's keyIndex and compared with equals in transformValue to
     * decide which row a new value belongs to.
     */
    private DJIKey roiKey;
    private DJIKey paletteKey;
    private DJIKey sceneKey;
    private DJIKey gainModeKey;
    private DJIKey ffcModeKey;
    private DJIKey profileKey;
    private DJIKey hardwareVerKey;
    private DJIKey isothermEnableKey;
    private DJIKey externalProfileKey;
    private DJIKey isRecordingKey;
    private DJIKey isShootingTimingPhotoKey;

    /**
     * Display names looked up by position. The ROI, palette, scene, gain and FFC arrays are
     * indexed by the enum's value(), so their entries must follow those values in order.
     */
    private String[] roiNameArray;
    private String[] paletteNameArray;
    private String[] sceneNameArray;
    private String[] gainModeNameArray;
    private String[] ffcModeNameArray;
    /**
     * Indexed by enum ordinal() in updateCameraProfile, so each array must list names in the
     * declaration order of ThermalVersion, ThermalResolution and ThermalLensFocalLength
     * respectively.
     */
    private String[] versionArray;
    private String[] resolutionArray;
    private String[] focusLensArray;
    /**
     * Two-state label arrays: element 0 is shown when the feature is enabled and element 1 when it
     * is disabled.
     */
    private String[] isothermEnableArray;
    private String[] externalParameterProfileNameArray;
    private String[] tempAlertEnableArray;

    /**
     * Last hardware version string received. Only the text after its final underscore is shown in
     * the profile row.
     */
    private String hardwareVersion;

    /**
     * Holds the event-bus registration made on attach so it can be cancelled on detach.
     */
    protected CompositeSubscription subscription;

    /**
     * thermalProfile stays null until the first profile value arrives. thermalPalette is kept so
     * the palette row can be redrawn when the isotherm state swaps in a different palette name
     * array.
     */
    private SettingsDefinitions.ThermalProfile thermalProfile;
    private SettingsDefinitions.ThermalPalette thermalPalette;

    /**
     * Updated from their camera keys and checked by handleCameraResetting to refuse a reset while
     * the camera is recording or shooting interval photos.
     */
    private boolean cameraIsRecording;
    private boolean cameraIsShootingTimingPhoto;

    public ThermalCameraOtherSettingListView(final Context context) {
        this(context, null, 0);
    }

    public ThermalCameraOtherSettingListView(final Context context,
                                             final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermalCameraOtherSettingListView(final Context context,
                                             final AttributeSet attrs,
                                             final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created here rather than on attach, so onAttachedToWindow can always add to it.
        subscription = new CompositeSubscription();
    }

    @Override
    public void initKey() {
        // keyIndex selects which camera these keys address. All keys must be built before they are
        // registered below.
        roiKey = CameraKey.create(CameraKey.THERMAL_ROI, keyIndex);
        paletteKey = CameraKey.create(CameraKey.THERMAL_PALETTE, keyIndex);
        sceneKey = CameraKey.create(CameraKey.THERMAL_SCENE, keyIndex);
        gainModeKey = CameraKey.create(CameraKey.THERMAL_GAIN_MODE, keyIndex);
        ffcModeKey = CameraKey.create(CameraKey.THERMAL_FFC_MODE, keyIndex);
        profileKey = CameraKey.create(CameraKey.THERMAL_PROFILE, keyIndex);
        hardwareVerKey = CameraKey.create(CameraKey.HARDWARE_VERSION, keyIndex);
        isothermEnableKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_ENABLED, keyIndex);
        externalProfileKey = CameraKey.create(CameraKey.THERMAL_CUSTOM_EXTERNAL_SCENE_SETTINGS_PROFILE, keyIndex);
        isRecordingKey = CameraKey.create(CameraKey.IS_RECORDING, keyIndex);
        isShootingTimingPhotoKey = CameraKey.create(CameraKey.IS_SHOOTING_INTERVAL_PHOTO, keyIndex);

        // Registered keys deliver their values through transformValue.
        addDependentKey(roiKey);
        addDependentKey(isShootingTimingPhotoKey);
        addDependentKey(paletteKey);
        addDependentKey(sceneKey);
        addDependentKey(gainModeKey);
        addDependentKey(ffcModeKey);
        addDependentKey(isRecordingKey);
        addDependentKey(profileKey);
        addDependentKey(hardwareVerKey);
        addDependentKey(isothermEnableKey);
        addDependentKey(externalProfileKey);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor there is no event bus or camera, so no subscription is made.
        if (isInEditMode()) {
            return;
        }
        // Temperature-alert state lives in shared preferences, not in a camera key, so this event
        // is the only live trigger for refreshing that row. observeOn moves the refresh onto the
        // main thread before it touches the adapter.
        subscription.add(UXSDKEventBus.getInstance().register(Events.TempAlertEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.TempAlertEvent>() {
                    @Override
                    public void call(Events.TempAlertEvent tempAlertEvent) {
                        updateTempAlertEnable();
                    }
                }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the TempAlertEvent subscription so the detached view stops receiving updates.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = new CompositeSubscription();
        }
    }

    @Override
    protected void onInitData() {
        // Adds every row in array order, which is what fixes the INDEX constants to their
        // positions.
        for (int i = 0; i < SETTING_ITEM_PROPERTY.length; i++) {
            addItem(SETTING_ITEM_PROPERTY[i]);
        }

        roiNameArray = getResources().getStringArray(R.array.thermal_camera_roi_name_array);
        // The palette array is loaded here with the non-isotherm names. transformValue replaces it
        // when the isotherm-enabled value arrives.
        paletteNameArray = getResources().getStringArray(R.array.thermal_camera_palette_name_array);

        sceneNameArray = getResources().getStringArray(R.array.thermal_camera_scene_name_array);
        gainModeNameArray = getResources().getStringArray(R.array.thermal_camera_gain_mode_name_array);
        ffcModeNameArray = getResources().getStringArray(R.array.thermal_camera_ffc_mode_name_array);

        versionArray = getResources().getStringArray(R.array.thermal_camera_version_array);
        resolutionArray = getResources().getStringArray(R.array.thermal_camera_resolution_array);
        focusLensArray = getResources().getStringArray(R.array.thermal_camera_focus_lens_array);
        isothermEnableArray = getResources().getStringArray(R.array.thermal_camera_isotherm_enable_value_array);
        externalParameterProfileNameArray = getResources().getStringArray(R.array.thermal_camera_external_profile_name_array);
        tempAlertEnableArray = getResources().getStringArray(R.array.thermal_camera_temp_alert_enable_value_array);
    }

    @Override
    protected void onUpdateDefaultSetting() {
        // Seeds each row with a fallback value before camera data arrives. The palette is also
        // stored in thermalPalette so a later isotherm change can re-render it.
        thermalPalette = SettingsDefinitions.ThermalPalette.WHITE_HOT;
        updateRoiItem(SettingsDefinitions.ThermalROI.FULL);
        updatePaletteItem(thermalPalette);
        updateSceneItem(SettingsDefinitions.ThermalScene.DEFAULT);
        updateGainModeItem(SettingsDefinitions.ThermalGainMode.AUTO);
        updateFFCModeItem(SettingsDefinitions.ThermalFFCMode.AUTO);
        // Passes false the same way updateExternalParameterVisible does, but without that method's
        // following updateItem call.
        adapter.b(INDEX_EXTERNAL_PARAMETER).h(false);
        updateTempAlertEnable();
    }

    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        // Dispatches on which key produced the value. Each branch casts newValue to that key's
        // value type, and a key that matches none of the branches is ignored.
        if (djiKey.equals(roiKey)) {
            updateRoiItem((SettingsDefinitions.ThermalROI) newValue);
        } else if (djiKey.equals(paletteKey)) {
            thermalPalette = (SettingsDefinitions.ThermalPalette) newValue;
            updatePaletteItem(thermalPalette);
        } else if (djiKey.equals(sceneKey)) {
            updateSceneItem((SettingsDefinitions.ThermalScene) newValue);
        } else if (djiKey.equals(gainModeKey)) {
            updateGainModeItem((SettingsDefinitions.ThermalGainMode) newValue);
        } else if (djiKey.equals(ffcModeKey)) {
            updateFFCModeItem((SettingsDefinitions.ThermalFFCMode) newValue);
        } else if (djiKey.equals(isRecordingKey)) {
            cameraIsRecording = (boolean) newValue;
        } else if (djiKey.equals(isShootingTimingPhotoKey)) {
            cameraIsShootingTimingPhoto = (boolean) newValue;
        } else if (djiKey.equals(profileKey)) {
            // The profile drives two rows: the profile text is rebuilt, and the external-parameter
            // row is passed true only when the reported version is XT_ADVANCED_RADIOMETRY_ENABLED.
            thermalProfile = (SettingsDefinitions.ThermalProfile) newValue;
            updateCameraProfile();
            updateExternalParameterVisible(thermalProfile.getVersion() == ThermalVersion.XT_ADVANCED_RADIOMETRY_ENABLED);
        } else if (djiKey.equals(hardwareVerKey)) {
            // Rebuilds the profile text, which appends the suffix of this string after the profile
            // fields.
            hardwareVersion = (String) newValue;
            updateCameraProfile();
        } else if (djiKey.equals(isothermEnableKey)) {
            // Switching isotherm on or off swaps the palette name array, then re-renders the
            // stored thermalPalette with the new names before the isotherm row itself is updated.
            boolean enable = (boolean) newValue;
            if (enable) {
                paletteNameArray = getResources().getStringArray(R.array.thermal_camera_palette_iso_name_array);
            } else {
                paletteNameArray = getResources().getStringArray(R.array.thermal_camera_palette_name_array);
            }
            updatePaletteItem(thermalPalette);
            updateIsothermEnable(enable);
            // Posted to the view's message queue, so the palette row refresh runs after this call
            // has returned instead of during it.
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(INDEX_PALETTE);
                }
            });
        } else if (djiKey.equals(externalProfileKey)) {
            updateExternalProfileName((SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile) newValue);
        }
    }

    /**
     * Shows the external-parameter profile name. A value not below the array length leaves the row
     * unchanged; for example, value 3 with a three-entry array is skipped.
     */
    protected void updateExternalProfileName(SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile profile) {
        int value = profile.value();
        if (value < externalParameterProfileNameArray.length) {
            updateItem(adapter.b(INDEX_EXTERNAL_PARAMETER), value, 0);
            adapter.b(INDEX_EXTERNAL_PARAMETER).h(externalParameterProfileNameArray[value]);
        }
    }

    /**
     * Button rows go through a confirmation step. Sub-list rows get a fresh child widget each time
     * they are tapped. Any other row, such as the profile text row, just calls showChildView with
     * whatever childView already holds.
     */
    @Override
    public void updateSelectedItem(CameraSettingItems settingItem, View childView) {
        ChildWidget childWidget;
        int index = adapter.b(settingItem);
        if (index == INDEX_TRIGGER_FFC) {
            handleTriggerFFC();
        } else if (index == INDEX_RESET_CAMERA) {
            handleCameraResetting();
        } else if (index == INDEX_FORMAT_SD_CARD) {
            handleFormatSDCard();
        } else {
            if (index == INDEX_GRID) {
                childWidget = new CameraGridListWidget(getContext());
            } else if (index == INDEX_ROI) {
                childWidget = new ThermalROIListWidget(getContext());
            } else if (index == INDEX_PALETTE) {
                childWidget = new ThermalPaletteListWidget(getContext());
            } else if (index == INDEX_SCENE) {
                childWidget = new ThermalSceneListWidget(getContext());
            } else if (index == INDEX_EXTERNAL_PARAMETER) {
                childWidget = new ThermalExternalParameterListWidget(getContext());
            } else if (index == INDEX_FFC_MODE) {
                childWidget = new ThermalFFCModeListWidget(getContext());
            } else if (index == INDEX_GAIN_MODE) {
                childWidget = new ThermalGainModeListWidget(getContext());
            } else if (index == INDEX_ISOTHERM) {
                childWidget = new ThermalIsothermListWidget(getContext());
            } else if (index == INDEX_TEMP_ALERT) {
                childWidget = new ThermalTempAlertListWidget(getContext());
            } else {
                // No new widget is created here, so childView keeps its previous value.
                showChildView();
                return;
            }
            // childView must be set before showChildView runs, since that call displays it.
            this.childView = childWidget;
            showChildView();
        }
    }

    /**
     * Sends the FFC trigger action to the camera. It does nothing when KeyManager has no instance.
     * A failure pops a busy dialog only while the view is attached, because the callback may
     * arrive after the view has left the window.
     */
    private void executeTriggerFFC() {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }
        DJIKey triggerFFCKey = CameraKey.create(CameraKey.TRIGGER_THERMAL_FFC, keyIndex);
        keyManager.performAction(triggerFFCKey, new ActionCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Camera trigger FFC successfully");
            }

            @Override
            public void onFailure(DJIError djiError) {
                if (isAttachedToWindow) {
                    showAlertDialog(R.string.camera_trigger_ffc_busy_title, "");
                }
                DJILog.d(TAG, "Failed to trigger FFC");
            }
        });
    }

    /**
     * Show operate dialog
     */
    private void showOperateDlg(int requestCode, String msg) {
        Context context = getContext();
        SlidingDialog slidingDialog = new SlidingDialog(context);
        slidingDialog.setType(1);
        slidingDialog.setOnEventListener(new SlidingDialog.OnEventListener() {
            @Override
            public void onLeftBtnClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(DialogInterface dialog, int which) {
                // Dismisses first, then runs the action chosen by requestCode. The left button
                // only dismisses, so nothing is sent to the camera.
                dialog.dismiss();
                updateActionToCamera(requestCode);
            }

            @Override
            public void onCbChecked(DialogInterface dialog, boolean checked, int which) {

            }
        });
        slidingDialog.setEtVisibility(View.GONE, View.VISIBLE).setCbVisibility(View.GONE);
        slidingDialog.setLittleTitleStr(View.GONE, "");
        slidingDialog.setTitleStr(context.getString(R.string.app_tip));
        slidingDialog.setDesc(msg);
        slidingDialog.show();
    }

    /**
     * Maps a confirmation request code back to its camera action. A code matching none of the
     * three does nothing.
     */
    private void updateActionToCamera(int requestCode) {
        if (requestCode == INDEX_RESET_CAMERA) {
            executeResetCMDToCamera();
        } else if (requestCode == INDEX_FORMAT_SD_CARD) {
            executeFormatSDCardOnCamera();
        } else if (requestCode == INDEX_TRIGGER_FFC) {
            executeTriggerFFC();
        }
    }

    /**
     * Formats the camera's SD card through KeyManager. Success and failure dialogs appear only
     * while the view is attached, and the outcome is logged either way.
     */
    private void executeFormatSDCardOnCamera() {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }
        DJIKey djiKey = CameraKey.create(CameraKey.FORMAT_SD_CARD, keyIndex);
        ActionCallback callback = new ActionCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Camera reset setting successfully");
                if (isAttachedToWindow) {
                    ViewUtils.showMessageDialog(context,
                            4, R.string.camera_format_sd_card_success, "");
                }
            }

            @Override
            public void onFailure(DJIError djiError) {
                if (isAttachedToWindow) {
                    ViewUtils.showAlertDialog(context, R.string.camera_format_sd_card_busy_title, "");
                }
                DJILog.d(TAG, "Failed to set reset Camera Setting");
            }
        };
        keyManager.performAction(djiKey, callback);
    }

    /**
     * Exec reset command to camera
     */
    private void executeResetCMDToCamera() {
        // Requests factory settings on the camera. It returns without doing anything if KeyManager
        // has no instance.
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }
        DJIKey djiKey = CameraKey.create(CameraKey.RESTORE_FACTORY_SETTINGS, keyIndex);
        keyManager.performAction(djiKey, new ActionCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Camera reset setting successfully");
                if (isAttachedToWindow) {
                    ViewUtils.showMessageDialog(getContext(), 4,
                            R.string.app_tip, getResources().getString(R.string.camera_setting_reset_success));
                }
            }

            @Override
            public void onFailure(DJIError djiError) {
                if (isAttachedToWindow) {
                    int tipResId = R.string.camera_setting_reset_busy_title;
                    // A timeout gets its own message. Every other error falls back to the busy
                    // message.
                    if (djiError == DJIError.COMMON_TIMEOUT) {
                        tipResId = R.string.camera_setting_reset_timeout_title;
                    }
                    ViewUtils.showAlertDialog(getContext(), tipResId, "");
                }
                DJILog.d(TAG, "Failed to set reset Camera Setting");
            }
        });
    }

    /**
     * Only asks for confirmation. The FFC action is sent from updateActionToCamera once the user
     * confirms.
     */
    private void handleTriggerFFC() {
        String tip = getContext().getString(R.string.camera_setting_trigger_ffc_confirm);
        showOperateDlg(INDEX_TRIGGER_FFC, tip);
    }

    /**
     * Reset is refused while either the recording flag or the interval-photo flag is true, and a
     * busy alert is shown instead. Otherwise it asks for confirmation before updateActionToCamera
     * sends the reset.
     */
    private void handleCameraResetting() {
        //if can reset
        if (!cameraIsRecording && !cameraIsShootingTimingPhoto) {
            String tip = getContext().getString(R.string.camera_setting_reset_camera_setting_confirm);
            showOperateDlg(INDEX_RESET_CAMERA, tip);
        } else {
            showAlertDialog(R.string.camera_setting_reset_busy_title, R.string.camera_setting_reset_busy_tip);
        }
    }

    private void handleFormatSDCard() {
        String tip = getContext().getString(R.string.camera_setting_format_sdcard_confirm);
        showOperateDlg(INDEX_FORMAT_SD_CARD, tip);
    }

    /**
     * Simple alert with a single cancel button that dismisses it. This overload takes the message
     * as a resource id.
     */
    private void showAlertDialog(int titleResId, int msgResId) {
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(msgResId)
                .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same as the resource-id overload but takes the message text directly. The FFC failure passes
     * an empty string here.
     */
    private void showAlertDialog(int titleResId, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(msg)
                .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The same pattern repeats for palette, scene, gain mode and FFC mode. The enum's value()
     * picks both the updateItem value and the display name, and an out-of-range value leaves the
     * row untouched. For example, value 1 shows roiNameArray[1].
     */
    private void updateRoiItem(SettingsDefinitions.ThermalROI roi) {
        int value = roi.value();
        if (value < roiNameArray.length) {
            updateItem(adapter.b(INDEX_ROI), value, 0);
            adapter.b(INDEX_ROI).h(roiNameArray[value]);
        }
    }

    private void updatePaletteItem(SettingsDefinitions.ThermalPalette palette) {
        int value = palette.value();
        if (value < paletteNameArray.length) {
            updateItem(adapter.b(INDEX_PALETTE), value, 0);
            adapter.b(INDEX_PALETTE).h(paletteNameArray[value]);
        }
    }

    private void updateSceneItem(SettingsDefinitions.ThermalScene scene) {
        int value = scene.value();
        if (value < sceneNameArray.length) {
            updateItem(adapter.b(INDEX_SCENE), value, 0);
            adapter.b(INDEX_SCENE).h(sceneNameArray[value]);
        }
    }

    /**
     * The boolean is passed to the row first, then updateItem is called with State.VISIBLE.
     */
    private void updateExternalParameterVisible(boolean visible) {
        adapter.b(INDEX_EXTERNAL_PARAMETER).h(visible);
        updateItem(adapter.b(INDEX_EXTERNAL_PARAMETER), State.VISIBLE);
    }

    private void updateIsothermEnable(Boolean enable) {
        // Enabled shows isothermEnableArray[0] and disabled shows isothermEnableArray[1].
        adapter.b(INDEX_ISOTHERM).h(!enable ? isothermEnableArray[1] : isothermEnableArray[0]);
        updateItem(adapter.b(INDEX_ISOTHERM), State.VISIBLE);
    }

    private void updateGainModeItem(SettingsDefinitions.ThermalGainMode gainMode) {
        int value = gainMode.value();
        if (value < gainModeNameArray.length) {
            updateItem(adapter.b(INDEX_GAIN_MODE), value, 0);
            adapter.b(INDEX_GAIN_MODE).h(gainModeNameArray[value]);
        }
    }

    private void updateFFCModeItem(SettingsDefinitions.ThermalFFCMode ffcMode) {
        int value = ffcMode.value();
        if (value < ffcModeNameArray.length) {
            updateItem(adapter.b(INDEX_FFC_MODE), value, 0);
            adapter.b(INDEX_FFC_MODE).h(ffcModeNameArray[value]);
        }
    }

    /**
     * Builds the profile text from the label, then the resolution (appended with no separator),
     * the frame-rate bound, the focal length, the version and the hardware suffix. Each part is
     * skipped when its source is null or UNKNOWN.
     */
    private void updateCameraProfile() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.thermal_camera_profile));

        if (thermalProfile != null) {
            if (thermalProfile.getResolution() != null &&
                    thermalProfile.getResolution() != SettingsDefinitions.ThermalResolution.UNKNOWN) {
                stringBuilder.append(resolutionArray[thermalProfile.getResolution().ordinal()]);
            }

            // Any bound other than UPPER_BOUND_8_DOT_3_HZ is shown as 30hz, including a null
            // bound.
            stringBuilder.append(
                    thermalProfile.getFrameRateUpperBound() == SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_8_DOT_3_HZ
                            ? ", <9hz"
                            : ", 30hz");
            if (thermalProfile.getFocalLength() != null
                    && thermalProfile.getFocalLength() != SettingsDefinitions.ThermalLensFocalLength.UNKNOWN) {
                stringBuilder.append(", ");
                stringBuilder.append(focusLensArray[thermalProfile.getFocalLength().ordinal()]);
            }
            // Version has only a null check, so every non-null ThermalVersion ordinal must have an
            // entry in versionArray.
            if (thermalProfile.getVersion() != null) {
                stringBuilder.append(", ");
                stringBuilder.append(versionArray[thermalProfile.getVersion().ordinal()]);
            }
        }

        if (!TextUtils.isEmpty(hardwareVersion)) {
            stringBuilder.append(", ");
            // Keeps the text after the last underscore. For example, "A_B_C" gives "C". With no
            // underscore, lastIndexOf returns -1, so substring(0) keeps the whole string.
            stringBuilder.append(hardwareVersion.substring(hardwareVersion.lastIndexOf("_") + 1));
        }

        // The profile row text is set only through this method, so it reflects whichever of
        // thermalProfile and hardwareVersion have arrived so far.
        adapter.b(INDEX_CAMERA_PROFILE).g(stringBuilder.toString());
    }

    /**
     * Reads the alert setting from shared preferences rather than from the camera. Called from the
     * defaults and on every TempAlertEvent.
     */
    protected void updateTempAlertEnable() {
        boolean tempAlertEnable = UXSDKSharedPreferences.isOpenTempAlert(getContext());
        int index = tempAlertEnable ? 1 : 0;
        // XOR flips the index: enabled gives 1 ^ 1 = 0, so element 0 is shown, and disabled gives
        // 0 ^ 1 = 1, so element 1 is shown. This matches the isotherm row's enabled/disabled
        // layout.
        adapter.b(INDEX_TEMP_ALERT).h(tempAlertEnableArray[index ^ 1]);
        updateItem(adapter.b(INDEX_TEMP_ALERT), State.VISIBLE);
    }
}
