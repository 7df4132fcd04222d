/*
 * Builds a scrolling pre-flight status list that mirrors aircraft, remote controller, camera
 * storage and flight limit values, and lets the user act on some of its rows. Keys created in
 * initKey deliver values into transformValue, which casts and stores them in fields and recomputes
 * row text and color; updateWidget, given the same key, either redraws one row or runs a dedicated
 * update helper. Separate logic modules publish compass, IMU, ESC, vision, radio, gimbal, battery
 * and overall messages on an event bus. registerEvent starts those modules and subscribes when the
 * window becomes visible or the product reconnects, and unregisterEvent drops the subscriptions on
 * disconnect, invisibility or detach. Row taps and keyboard actions lead to confirmation dialogs
 * and key writes for formatting storage, compass calibration, travel mode and the altitude and
 * distance limits.
 */
package dji.ux.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import dji.common.bus.LogicEventBus;
import dji.common.bus.UXSDKEventBus;
import dji.common.error.DJIError;
import dji.common.flightcontroller.LandingGearMode;
import dji.common.remotecontroller.AircraftMappingStyle;
import dji.common.remotecontroller.BatteryState;
import dji.common.util.DJIParamMinMaxCapability;
import dji.internal.logics.BatteryLogic;
import dji.internal.logics.CompassLogic;
import dji.internal.logics.ESCLogic;
import dji.internal.logics.FPVTipLogic;
import dji.internal.logics.GimbalLogic;
import dji.internal.logics.IMULogic;
import dji.internal.logics.LogicManager;
import dji.internal.logics.Message;
import dji.internal.logics.RadioChannelQualityLogic;
import dji.internal.logics.VisionLogic;
import dji.keysdk.BatteryKey;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.RemoteControllerKey;
import dji.keysdk.callback.ActionCallback;
import dji.keysdk.callback.SetCallback;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.Subscription;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.schedulers.Schedulers;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.R;
import dji.ux.a.b;
import dji.ux.base.i;
import dji.ux.internal.Events;
import dji.ux.internal.SlidingDialog;
import dji.ux.utils.CameraUtil;
import dji.ux.utils.ViewUtils;
import dji.ux.workflow.CompassCalibratingWorkFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This widget is used to show the failures and warnings during remote controller
 * and aircraft startup.
 */
public class PreFlightCheckListPanel extends i {

    /**
     * Remote controller charge below this percent colors its row red, so exactly 20 percent
     * already counts as green.
     */
    private static final int BATTERY_RED_THRESHOLD = 20;
    /**
     * Altitude, in the unit held by maxAltitudeUnit, above which a new limit needs extra
     * confirmation, and at which a reported limit triggers the warning-zone alert.
     */
    private static final int AIRPORT_WARNING_MAX_HEIGHT = 120;

    /**
     * Row objects for the list entries. Each stays null when its ExcludeItem bit is set in the
     * layout attribute, which is why most uses below check for null first.
     */
    private dji.ux.c.c airBatteryItem;
    private dji.ux.c.c airBatteryTemp;
    private dji.ux.c.c compassItem;
    private dji.ux.c.c escItem;
    private dji.ux.c.c flightItem;
    private dji.ux.c.c gimbalItem;
    private dji.ux.c.c imuItem;
    private dji.ux.c.c maxAltitudeItem;
    private dji.ux.c.c maxFlightRadiusItem;
    private dji.ux.c.c overallItem;
    private dji.ux.c.c radioItem;
    private dji.ux.c.c rcBatteryItem;
    private dji.ux.c.c remoteModeItem;
    private dji.ux.c.c sdCardItem;
    private dji.ux.c.c travelModeItem;
    private dji.ux.c.c internalStorageItem;
    private dji.ux.c.c visionItem;

    /**
     * Keys created in initKey. updateWidget and transformValue match incoming keys against these
     * with equals, so all of them must be assigned before any value arrives.
     */
    private DJIKey airBatteryTempKey;
    private DJIKey connectionKey;
    private DJIKey flightModeStringKey;
    private DJIKey isInternalStorageSupportedKey;
    private DJIKey internalStorageBusyKey;
    private DJIKey internalStorageFormattingKey;
    private DJIKey internalStorageFullKey;
    private DJIKey internalStorageHasErrorKey;
    private DJIKey internalStorageIllegalKey;
    private DJIKey internalStorageInitializingKey;
    private DJIKey internalStorageInsertedKey;
    private DJIKey internalStorageIsFormattedKey;
    private DJIKey internalStorageReadOnlyKey;
    private DJIKey internalStorageRemainingSpaceKey;
    private DJIKey internalStorageSlowKey;
    private DJIKey internalStorageValidKey;
    private DJIKey intelligentFlightAssistantKey;
    private DJIKey isLandingGearMovableKey;
    private DJIKey landingGearModeKey;
    private DJIKey maxAltitudeKey;
    private DJIKey maxAltitudeRangeKey;
    private DJIKey maxFlightRadiusEnabledKey;
    private DJIKey maxFlightRadiusKey;
    private DJIKey maxFlightRadiusRangeKey;
    private DJIKey noviceModeEnabledKey;
    private DJIKey remoteControllerBatteryKey;
    private DJIKey remoteControllerModeKey;
    private DJIKey sdCardBusyKey;
    private DJIKey sdCardFormattingKey;
    private DJIKey sdCardFullKey;
    private DJIKey sdCardHasErrorKey;
    private DJIKey sdCardIllegalKey;
    private DJIKey sdCardInitializingKey;
    private DJIKey sdCardInsertedKey;
    private DJIKey sdCardIsFormattedKey;
    private DJIKey sdCardNeedsFormattingKey;
    private DJIKey sdCardReadOnlyKey;
    private DJIKey sdCardRemainingSpaceKey;
    private DJIKey sdCardRepairingFilesKey;
    private DJIKey sdCardSlowKey;
    private DJIKey sdCardValidKey;
    private DJIKey sdCardWriteSlowKey;
    private DJIKey sdUSBConnectedKey;

    /**
     * Groups the storage keys so that a change to any one of them recomputes the whole row from
     * every stored flag in a single branch.
     */
    private List<DJIKey> internalStorageKeys;
    private List<DJIKey> sdCardKeys;

    /**
     * Holds every subscription made in registerEvent so unregisterEvent can drop them together. A
     * fresh instance is made on each registration because an RxJava CompositeSubscription that has
     * been unsubscribed stays unsubscribed.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Keeps registerEvent from subscribing twice; it is set only after all subscriptions are added
     * and cleared only when unregisterEvent actually unsubscribes.
     */
    private final AtomicBoolean isEventRegistered = new AtomicBoolean(false);
    /**
     * Event streams created once in initView and moved onto the main thread; in edit
     * mode they remain null.
     */
    private Observable<FPVTipLogic.FPVTipEvent> fpvTipObservable;
    private Observable<GimbalLogic.GimbalEvent> gimbalObservable;
    private Observable<RadioChannelQualityLogic.RadioChannelQualityEvent> radioObservable;
    private Observable<IMULogic.IMUEvent> imuObservable;
    private Observable<ESCLogic.ESCEvent> escObservable;
    private Observable<VisionLogic.VisionEvent> visionObservable;
    private Observable<CompassLogic.CompassEvent> compassObservable;
    private Observable<BatteryLogic.BatteryEvent> batteryObservable;

    /**
     * Last values received from the keys, read by the row text and color helpers. Booleans start
     * false and ints zero, so the first storage update computes with these defaults for any flag
     * not yet received.
     */
    private boolean isProductConnected;
    private boolean isInternalStorageSupported;
    private boolean isInternalStorageInserted;
    private boolean isInternalStorageFull;
    private boolean isInternalStorageValid;
    private boolean isInternalStorageSlow;
    private boolean isInternalStorageWriteProtected;
    private boolean isInternalStorageIllegal;
    private boolean isInternalStorageFormatted;
    private boolean isInternalStorageFormatting;
    private boolean isInternalStorageBusy;
    private boolean isInternalStorageHasUnknownError;
    private boolean isInternalStorageInitializing;
    private boolean isLandingGearMovable;
    private boolean isMaxFlightRadiusEnabled;
    private boolean isNoviceModeEnabled;
    private boolean isObstacleAvoidanceEnabled;
    private boolean isSdCardBusy;
    private boolean isSdCardFormatted;
    private boolean isSdCardFormatting;
    private boolean isSdCardFull;
    private boolean isSdCardHasUnknownError;
    private boolean isSdCardIllegal;
    private boolean isSdCardInitializing;
    private boolean isSdCardInserted;
    private boolean isSdCardRepairingFiles;
    private boolean isSdCardSlow;
    private boolean isSdCardValid;
    private boolean isSdCardWriteProtected;
    private boolean isSdCardWriteSlow;
    private boolean isUSBConnected;
    private boolean sdCardNeedsFormatting;

    /**
     * inputMaxAltitude holds the last entered value after clamping and is also rewritten by
     * updateMaxAltitudeItem to silence repeated warnings. The min and max limits come from the
     * range keys.
     */
    private int inputMaxAltitude;
    private int flightAltitudeMinLimit;
    private int flightAltitudeMaxLimit;
    private int flightRadiusMinLimit;
    private int flightRadiusMaxLimit;
    private int internalStorageRemainingSpace;
    private int maxAltitudeValue;
    private int maxFlightRadiusValue;
    private int sdCardRemainingSpace;

    /**
     * Range texts stay empty until the range keys arrive. The unit is appended to numbers for
     * display and stripped from edited text before parsing.
     */
    private String maxAltitudeRange = "";
    private String maxAltitudeUnit = "m";
    private String maxFlightRadiusRange = "";
    private String maxFlightRadiusUnit = "m";

    /**
     * Cached so repeated taps reuse one dialog; formatInternalStorage keeps no such reference.
     */
    private SlidingDialog formatSDCardDlg;
    private SlidingDialog calibrateCompassDlg;

    /**
     * Null until the landing gear key reports; toggleTransportMode treats null like any other
     * non-transport mode.
     */
    private LandingGearMode landingGearMode;
    /**
     * Last warning-zone dialog, kept so it can be dismissed on detach and so its owner activity
     * can be checked before another is shown.
     */
    private AlertDialog alertDialog;

    /**
     * Bit flags read from the excludeItem layout attribute. They can be OR-ed together, so a value
     * of 6 (2 | 4) hides both the flight mode row and the compass row.
     */
    private enum ExcludeItem {
        NONE(0),                                                // Show all the items
        OVERVIEW(1 << 0),                                       // Hide [overview]
        FLIGHT_MODE(1 << 1),                                    // Hide [flight mode]
        COMPASS(1 << 2),                                        // Hide [compass]
        IMU_STATUS(1 << 3),                                     // Hide [IMU Status]
        ESC_STATUS(1 << 4),                                     // Hide [ESC Status]
        VISION_SENSORS(1 << 5),                                 // Hide [Vision Sensors]
        RADIO_CHANNEL_QUALITY(1 << 6),                          // Hide [Radio Channel Quality]
        REMOTE_CONTROLLER_MODE(1 << 7),                         // Hide [Remote Controller Mode]
        AIRCRAFT_BATTERY(1 << 8),                               // Hide [Aircraft Battery]
        REMOTE_CONTROLLER_BATTERY(1 << 9),                      // Hide [Remote Controller Battery]
        AIRCRAFT_BATTERY_TEMPERATURE(1 << 10),                  // Hide [Aircraft Battery Temperature]
        REMAINING_STORAGE_CAPACITY(1 << 11),                    // Hide [Remaining Storage Capacity]
        GIMBAL_STATUS(1 << 12),                                 // Hide [Gimbal Status]
        MAX_ALTITUDE(1 << 13),                                  // Hide [Max Altitude]
        MAX_FLIGHT_DISTANCE(1 << 14),                           // Hide [Max Flight Distance]
        REMAINING_INTERNAL_STORAGE(1 << 15),                    // Hide [Remaining Internal Storage Capacity]
        TRAVEL_MODE_STATUS(1 << 16);                            // Hide [Travel Mode Status]

        private final int value;

        ExcludeItem(int value) {
            this.value = value;
        }

        /**
         * True when every bit of the item is set in the mask. For mask 6 and COMPASS (4), 6 & 4 =
         * 4, so the row is excluded. NONE has value 0, so the test is true for NONE with any mask.
         */
        static boolean isItemExcluded(int value, ExcludeItem item) {
            return (value & item.value()) == item.value;
        }

        public int value() {
            return value;
        }
    }

    //region Constructors
    public PreFlightCheckListPanel(Context context) {
        this(context, null);
    }

    public PreFlightCheckListPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, with null attributes and default style 0.
     */
    public PreFlightCheckListPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //endregion
    //region --> help functions
    private void initItems(b subItemAdapter, int excludeItems) {
        // Each entry is created only when its ExcludeItem bit is clear in excludeItems, and is
        // then handed to subItemAdapter. The aircraft battery entry starts red with a default
        // value, while the others start gray with the unknown text until data arrives.
        Resources resources = getResources();
        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.OVERVIEW)) {
            overallItem = dji.ux.c.c.b(R.drawable.ic_checklist_overall,
                            resources.getString(R.string.overall_status),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(overallItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.FLIGHT_MODE)) {
            flightItem = dji.ux.c.c.b(R.drawable.ic_topbar_flight_mode,
                            resources.getString(R.string.flight_mode),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(flightItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.COMPASS)) {
            // Built with a fourth string argument; taps on this row reach calibrateCompass through
            // updateSelectedItem.
            compassItem = dji.ux.c.c.a(R.drawable.ic_checklist_compass,
                            resources.getString(R.string.compass),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY,
                            resources.getString(R.string.compass_calibrate));
            subItemAdapter.a(compassItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.IMU_STATUS)) {
            imuItem = dji.ux.c.c.b(R.drawable.ic_checklist_imu,
                            resources.getString(R.string.imu),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(imuItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.ESC_STATUS)) {
            escItem = dji.ux.c.c.b(R.drawable.ic_checklist_esc,
                            resources.getString(R.string.esc_status),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(escItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.VISION_SENSORS)) {
            visionItem = dji.ux.c.c.b(R.drawable.visual_enable,
                            resources.getString(R.string.vision_status),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(visionItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.RADIO_CHANNEL_QUALITY)) {
            radioItem = dji.ux.c.c.b(R.drawable.ic_checklist_radio_channel_quality,
                            resources.getString(R.string.radio_quality),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(radioItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.REMOTE_CONTROLLER_MODE)) {
            remoteModeItem = dji.ux.c.c.b(R.drawable.ic_camera_setting_remote,
                            resources.getString(R.string.remote_controller_mode),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(remoteModeItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.AIRCRAFT_BATTERY)) {
            airBatteryItem = dji.ux.c.c.b(R.drawable.ic_camera_setting_battery,
                            resources.getString(R.string.aircraft_battery),
                            resources.getString(R.string.string_default_value),
                            Color.RED);
            subItemAdapter.a(airBatteryItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.REMOTE_CONTROLLER_BATTERY)) {
            rcBatteryItem = dji.ux.c.c.b(R.drawable.ic_checklist_controler_battery,
                            resources.getString(R.string.remote_controller_battery),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(rcBatteryItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems,
                ExcludeItem.AIRCRAFT_BATTERY_TEMPERATURE)) {
            airBatteryTemp = dji.ux.c.c.b(R.drawable.ic_checklist_aircraft_battery_temperature,
                            resources.getString(R.string.aircraft_battery_temperature),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(airBatteryTemp);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.REMAINING_STORAGE_CAPACITY)) {
            // Built with the format string as an extra argument; updateSelectedItem sends taps on
            // this row to formatSDCard.
            sdCardItem = dji.ux.c.c.a(R.drawable.ic_checklist_sdcard,
                            resources.getString(R.string.sd_card_capacity),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY,
                            resources.getString(R.string.format));
            subItemAdapter.a(sdCardItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.GIMBAL_STATUS)) {
            gimbalItem = dji.ux.c.c.b(R.drawable.ic_checklist_gimbal,
                            resources.getString(R.string.preflight_checklist_gimbal_status),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY);
            subItemAdapter.a(gimbalItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.MAX_ALTITUDE)) {
            // Built with PRE_CHECK_VALUE_TYPE like the distance row; edits on this row are parsed
            // by verifyAndSetMaxAltitude through handleKeyboardAction.
            maxAltitudeItem = dji.ux.c.c.a(R.drawable.ic_checklist_max_altitude,
                            resources.getString(R.string.max_altitude),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY,
                            dji.ux.c.c.b.PRE_CHECK_VALUE_TYPE);
            maxAltitudeItem.f(true);
            subItemAdapter.a(maxAltitudeItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.MAX_FLIGHT_DISTANCE)) {
            // Starts with the app_enable string. updateMaxFlightDistanceItem swaps it for
            // app_disable while the limit is on, and updateSelectedItem flips the enabled key on
            // taps.
            maxFlightRadiusItem = dji.ux.c.c.a(R.drawable.ic_checklist_max_distance,
                            resources.getString(R.string.max_flight_distance),
                            resources.getString(R.string.value_unknown),
                            Color.GRAY,
                            dji.ux.c.c.b.PRE_CHECK_VALUE_TYPE,
                            getResources().getString(R.string.app_enable));
            subItemAdapter.a(maxFlightRadiusItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.REMAINING_INTERNAL_STORAGE)) {
            // updateInternalStorageField later shows or hides this row, depending on whether the
            // camera reports support for internal storage.
            internalStorageItem = dji.ux.c.c.a(R.drawable.ic_checklist_internal_storage,
                    resources.getString(R.string.internal_storage_capacity),
                    resources.getString(R.string.value_unknown),
                    Color.GRAY,
                    resources.getString(R.string.format));
            subItemAdapter.a(internalStorageItem);
        }

        if (!ExcludeItem.isItemExcluded(excludeItems, ExcludeItem.TRAVEL_MODE_STATUS)) {
            // Starts with the enter_travel_mode text. updateTravelModeItem switches it to
            // exit_travel_mode once the gear reports TRANSPORT, and updateTravelModeField hides
            // the row when the gear cannot move.
            travelModeItem = dji.ux.c.c.a(resources.getString(R.string.enter_travel_mode));
            subItemAdapter.a(travelModeItem);
        }

        // In the layout editor initView returns before wiring any event streams, so the adapter is
        // told to redraw once here.
        if (isInEditMode()) {
            subItemAdapter.notifyDataSetChanged();
        }
    }

    private void restoreConnectStatus() {
        // Runs when the connection key reports connected. It requests every dependent key's
        // current value through KeyManager and ignores the returned values, undoes the c(false)
        // that updateDisconnectStatus applied to each row, and then restores the logic
        // subscriptions.
        KeyManager manager = KeyManager.getInstance();
        if (manager != null) {
            for (DJIKey key : getDependentKeys()) {
                manager.getValue(key);
            }
        }

        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.b(i).c(true);
        }

        registerEvent();
    }

    private int updateVisionItemColor() {
        // The flag comes from intelligentFlightAssistantKey: green when user obstacle avoidance is
        // on, yellow otherwise.
        if (isObstacleAvoidanceEnabled) {
            return Color.GREEN;
        } else {
            return getResources().getColor(R.color.yellow);
        }
    }


    private int updateInternalStorageItemColor() {
        // Yellow when no space remains or any stored flag is in its bad state; green only when
        // every flag is good. Unlike the SD card check, zero remaining space always counts against
        // this row.
        if (internalStorageRemainingSpace == 0
                || isInternalStorageFull
                || isInternalStorageSlow
                || isInternalStorageValid == false
                || isInternalStorageIllegal
                || isInternalStorageWriteProtected
                || isInternalStorageFormatted == false
                || isInternalStorageFormatting
                || isInternalStorageBusy
                || isInternalStorageHasUnknownError
                || isInternalStorageInitializing) {
            return getResources().getColor(R.color.yellow);
        } else {
            return Color.GREEN;
        }
    }

    private int updateSdCardItemColor() {
        // Zero remaining space counts against the card only while it is not connected to a PC.
        // With 0 MB and a USB connection, the space test passes and the row turns green if no
        // other flag is set, which matches the USB text from updateSdCardItemStr.
        if ((sdCardRemainingSpace == 0 && !isUSBConnected)
                || isSdCardFull
                || isSdCardSlow
                || isSdCardValid == false
                || isSdCardIllegal
                || isSdCardWriteProtected
                || isSdCardFormatted == false
                || isSdCardFormatting
                || isSdCardBusy
                || isSdCardHasUnknownError
                || isSdCardInitializing
                || isSdCardRepairingFiles
                || sdCardNeedsFormatting
                || isSdCardWriteSlow) {
            return getResources().getColor(R.color.yellow);
        } else {
            return Color.GREEN;
        }
    }

    @NonNull
    private String updateVisionItemStr() {
        return isObstacleAvoidanceEnabled ? context.getString(R.string.normal)
                                            : context.getString(R.string.disabled);
    }

    @NonNull
    private String updateSdCardItemStr() {
        // Checked before the inserted flag, so a card that reports 0 MB while connected to a PC
        // shows the USB text even if its inserted flag is false.
        if (sdCardRemainingSpace == 0 && isUSBConnected) {
            return context.getString(R.string.sd_card_usb_connected);
        }

        // After the USB case, the first matching state wins in this order: missing, full, slow,
        // the verified branch, and otherwise invalid. A card that is both full and write-protected
        // therefore shows the full text.
        if (!isSdCardInserted) {
            return context.getString(R.string.sd_card_missing);
        } else if (isSdCardFull) {
            return context.getString(R.string.sd_card_full);
        } else if (isSdCardSlow) {
            return context.getString(R.string.sd_card_slow);
        } else if (isSdCardValid && isSdCardIllegal == false) {
            // Inside the verified and valid-format branch, write protection outranks not
            // formatted, formatting, busy, error, initializing, repairing, needs formatting and
            // write slow. Only a card clear of all of these shows its remaining space.
            if (isSdCardWriteProtected) {
                return context.getString(R.string.sd_card_write_protect);
            } else if (!isSdCardFormatted) {
                return context.getString(R.string.sd_card_not_formatted);
            } else if (isSdCardFormatting) {
                return context.getString(R.string.sd_card_formatting);
            } else if (isSdCardBusy) {
                return context.getString(R.string.sd_card_busy);
            } else if (isSdCardHasUnknownError) {
                return context.getString(R.string.sd_card_unknown_error);
            } else if (isSdCardInitializing) {
                return context.getString(R.string.sd_card_initial);
            } else if (isSdCardRepairingFiles) {
                return context.getString(R.string.sd_card_recover_file);
            } else if (sdCardNeedsFormatting) {
                return context.getString(R.string.sd_card_needs_formatting);
            } else if (isSdCardWriteSlow) {
                return context.getString(R.string.sd_card_write_slow);
            } else {
                // The stored megabyte count fills the format string, so a card with 2048 MB free
                // passes 2048.
                return context.getString(R.string.sd_card_remaining_space,
                        Integer.valueOf(sdCardRemainingSpace));
            }
        } else {
            return context.getString(R.string.sd_card_invalid);
        }
    }

    @NonNull
    private String updateInternalStorageItemStr() {
        // Returns empty text when the camera reports no internal storage, a case where
        // updateInternalStorageField also hides the row. The supported branch follows the SD card
        // order, without the USB, repairing, needs formatting and write slow cases.
        if (isInternalStorageSupported) {
            if (!isInternalStorageInserted) {
                return context.getString(R.string.internal_storage_missing);
            } else if (isInternalStorageFull) {
                return context.getString(R.string.internal_storage_full);
            } else if (isInternalStorageSlow) {
                return context.getString(R.string.internal_storage_slow);
            } else if (isInternalStorageValid && isInternalStorageIllegal == false) {
                if (isInternalStorageWriteProtected) {
                    return context.getString(R.string.internal_storage_write_protect);
                } else if (!isInternalStorageFormatted) {
                    return context.getString(R.string.internal_storage_not_formatted);
                } else if (isInternalStorageFormatting) {
                    return context.getString(R.string.internal_storage_formatting);
                } else if (isInternalStorageBusy) {
                    return context.getString(R.string.internal_storage_busy);
                } else if (isInternalStorageHasUnknownError) {
                    return context.getString(R.string.internal_storage_unknown_error);
                } else if (isInternalStorageInitializing) {
                    return context.getString(R.string.internal_storage_initial);
                } else {
                    return context.getString(R.string.internal_storage_remaining_space,
                            Integer.valueOf(internalStorageRemainingSpace));
                }
            } else {
                return context.getString(R.string.internal_storage_invalid);
            }
        } else {
            return "";
        }
    }

    /**
     * Updates the item's value text and color from a logic message when its title changed.
     */
    private void updateListItemUsingLogicMessage(dji.ux.c.c item, Message message,
                                                 final Resources resources) {
        // Returns early on a null message, and on a null item, which is what a row excluded by the
        // layout attribute leaves behind.
        if (message == null || item == null) {
            return;
        }
        // Work is skipped when item.n() already equals the new title, so a repeated message leaves
        // the color and the list alone; a null n() always takes the update path.
        if (item.n() == null || !item.n().equals(message.getTitle())) {
            item.h(message.getTitle());
            int color;
            // ERROR maps to red, WARNING to yellow and OFFLINE to gray; every other type falls
            // through to green.
            switch (message.getType()) {
                case ERROR:
                    color = resources.getColor(R.color.red);
                    break;
                case WARNING:
                    color = resources.getColor(R.color.yellow);
                    break;
                case OFFLINE:
                    color = Color.GRAY;
                    break;
                default:
                    color = Color.GREEN;
                    break;
            }
            item.f(color);

            // The position is taken here, on the main thread the logic events arrive on, and
            // the change notification is posted to the view's thread, because RecyclerView
            // adapters must be notified on the main thread.
            final int itemIndex = adapter.b(item);
            post(new Runnable() {
                public void run() {
                    adapter.notifyItemChanged(itemIndex);
                }
            });
        }
    }

    private void registerEvent() {
        // Runs at most once until unregisterEvent clears the flag. It is reached both from window
        // visibility and from a reconnect in restoreConnectStatus.
        if (!isEventRegistered.get()) {
            final Resources resources = getResources();
            // With the flag false this call does nothing, because unregisterEvent acts only when
            // registered; the new CompositeSubscription on the next line is what allows
            // re-registration after an earlier unsubscribe.
            unregisterEvent();
            subscriptions = new CompositeSubscription();
            // Must stay ahead of the subscriptions, since in edit mode initView never creates the
            // observables and subscribing would hit null. The flag stays false, so every later
            // call exits here again.
            if (isInEditMode()) {
                return;
            }

            // Each PreFlightCheckListControlEvent on the UI event bus flips the panel between
            // VISIBLE and GONE. It is observed on the main thread because it changes view state.
            final Subscription toggleSubscription = UXSDKEventBus.getInstance()
                    .register(Events.PreFlightCheckListControlEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((preFlightCheckListControlEvent) -> {
                        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
                    });
            subscriptions.add(toggleSubscription);

            // Each logic module is started before its stream is subscribed, and every message is
            // fed to the matching row through updateListItemUsingLogicMessage. The FPV tip stream
            // drives the overall row.
            LogicManager.getInstance().startFPVTipLogic();
            Subscription fpvSubscription = fpvTipObservable
                    .subscribe(new Action1<FPVTipLogic.FPVTipEvent>() {
                        @Override
                        public void call(FPVTipLogic.FPVTipEvent fpvTipEvent) {
                            Message message = fpvTipEvent.getMessage();
                            updateListItemUsingLogicMessage(overallItem, message, resources);
                        }
                    });
            subscriptions.add(fpvSubscription);

            LogicManager.getInstance().startGimbalLogic();
            Subscription gimbalSubscription = gimbalObservable
                    .subscribe(new Action1<GimbalLogic.GimbalEvent>() {
                        @Override
                        public void call(GimbalLogic.GimbalEvent gimbalEvent) {
                            Message message = gimbalEvent.getMessage();
                            updateListItemUsingLogicMessage(gimbalItem, message, resources);
                        }
                    });
            subscriptions.add(gimbalSubscription);

            LogicManager.getInstance().startRadioChannelQualityLogic();
            Subscription radioSubscription = radioObservable
                    .subscribe(new Action1<RadioChannelQualityLogic.RadioChannelQualityEvent>() {
                        @Override
                        public void call(RadioChannelQualityLogic.RadioChannelQualityEvent
                                                 radioChannelQualityEvent) {
                            Message message = radioChannelQualityEvent.getMessage();
                            updateListItemUsingLogicMessage(radioItem, message, resources);
                        }
                    });
            subscriptions.add(radioSubscription);

            LogicManager.getInstance().startIMULogic();
            Subscription imuSubscription = imuObservable
                    .subscribe(new Action1<IMULogic.IMUEvent>() {
                        @Override
                        public void call(IMULogic.IMUEvent imuEvent) {
                            Message message = imuEvent.getMessage();
                            updateListItemUsingLogicMessage(imuItem, message, resources);
                        }
                    });
            subscriptions.add(imuSubscription);

            LogicManager.getInstance().startESCLogic();
            Subscription escSubscription = escObservable
                    .subscribe(new Action1<ESCLogic.ESCEvent>() {
                        @Override
                        public void call(ESCLogic.ESCEvent escEvent) {
                            Message message = escEvent.getMessage();
                            updateListItemUsingLogicMessage(escItem, message, resources);
                        }
                    });
            subscriptions.add(escSubscription);

            LogicManager.getInstance().startVisionLogic();
            Subscription vptSubscription = visionObservable
                    .subscribe(new Action1<VisionLogic.VisionEvent>() {
                        @Override
                        public void call(VisionLogic.VisionEvent visionEvent) {
                            Message message = visionEvent.getMessage();
                            updateListItemUsingLogicMessage(visionItem, message, resources);
                        }
                    });
            subscriptions.add(vptSubscription);

            LogicManager.getInstance().startCompassLogic();
            Subscription compassSubscription = compassObservable
                    .subscribe(new Action1<CompassLogic.CompassEvent>() {
                        @Override
                        public void call(CompassLogic.CompassEvent compassEvent) {
                            Message message = compassEvent.getMessage();
                            // The compass row is passed a(true) on every compass event, before the
                            // title check and even when the message is unchanged.
                            if (compassItem != null) {
                                compassItem.a(true);
                            }
                            updateListItemUsingLogicMessage(compassItem, message, resources);
                        }
                    });
            subscriptions.add(compassSubscription);

            LogicManager.getInstance().startBatteryLogic();
            Subscription batterySubscription = batteryObservable
                    .subscribe(new Action1<BatteryLogic.BatteryEvent>() {
                        @Override
                        public void call(BatteryLogic.BatteryEvent batteryEvent) {
                            Message message = batteryEvent.getMessage();
                            updateListItemUsingLogicMessage(airBatteryItem, message, resources);
                        }
                    });
            subscriptions.add(batterySubscription);
            // Set only after all nine subscriptions have been added to the composite.
            isEventRegistered.set(true);
        }
    }

    private void unregisterEvent() {
        // Clears the flag only when it actually unsubscribes. The composite is then set to null,
        // so registerEvent must create a new one before adding anything.
        if (isEventRegistered.get()) {
            if (subscriptions != null && !subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
                subscriptions = null;
                isEventRegistered.set(false);
            }
        }
    }

    private void calibrateCompass() {
        // Nothing happens unless the SDK reports that access is allowed.
        if (!DJISDKManager.shouldAllowAccessToSDK()) {
            return;
        }
        // The dialog is built on the first tap and reused; later taps only show it again if it is
        // hidden.
        if (calibrateCompassDlg != null) {
            if (!calibrateCompassDlg.isShowing()) {
                calibrateCompassDlg.show();
            }
        } else {
            SlidingDialog.OnEventListener onEventListener = new SlidingDialog.OnEventListener() {
                @Override
                public void onLeftBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                @Override
                public void onRightBtnClick(DialogInterface dialog, int which) {
                    // Confirming dismisses the dialog, starts calibration through
                    // CompassCalibratingWorkFlow with a null argument, and hides this panel with
                    // GONE.
                    dialog.dismiss();
                    CompassCalibratingWorkFlow.startCalibration(null);
                    PreFlightCheckListPanel.this.setVisibility(GONE);
                }

                @Override
                public void onCbChecked(DialogInterface dialog, boolean isChecked, int which) {
                }
            };

            calibrateCompassDlg =
                    ViewUtils.showOperateDlg(getContext(),
                            getContext().getString(
                                    R.string.compass_calibration_confirm),
                            onEventListener);
        }
    }

    private void formatSDCard() {
        if (!DJISDKManager.shouldAllowAccessToSDK()) {
            return;
        }
        // Same reuse pattern as the compass dialog. Only the right button runs the camera format;
        // the left button just dismisses.
        if (formatSDCardDlg != null) {
            if (!formatSDCardDlg.isShowing()) {
                formatSDCardDlg.show();
            }
        } else {
            SlidingDialog.OnEventListener onEventListener = new SlidingDialog.OnEventListener() {
                @Override
                public void onLeftBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                @Override
                public void onRightBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CameraUtil.formatSDCardOnCamera(getContext());
                }

                @Override
                public void onCbChecked(DialogInterface dialog, boolean isChecked, int which) {
                }
            };

            formatSDCardDlg =
                    ViewUtils.showOperateDlg(getContext(),
                            getContext().getString(
                                    R.string.camera_setting_format_sdcard_confirm),
                            onEventListener);
        }
    }

    private void formatInternalStorage() {
        if (!DJISDKManager.shouldAllowAccessToSDK()) {
            return;
        }

        // No dialog reference is kept here, so each tap builds and shows a new confirmation
        // dialog.
        SlidingDialog.OnEventListener onEventListener = new SlidingDialog.OnEventListener() {
            @Override
            public void onLeftBtnClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CameraUtil.formatInternalStorage(getContext());
            }

            @Override
            public void onCbChecked(DialogInterface dialog, boolean isChecked, int which) {
            }
        };

        ViewUtils.showOperateDlg(getContext(),
                getContext().getString(R.string.camera_setting_format_internal_storage_confirm),
                onEventListener);
    }

    private String getRemoteControllerModeName(AircraftMappingStyle style) {
        // Compares the enums' numeric values. Any other style keeps the localized unknown text,
        // and the mode labels are fixed English strings rather than resources.
        String modeName = getResources().getString(R.string.value_unknown);
        if (style.value() == AircraftMappingStyle.STYLE_1.value()) {
            modeName = "Mode 1";
        } else if (style.value() == AircraftMappingStyle.STYLE_2.value()) {
            modeName = "Mode 2";
        } else if (style.value() == AircraftMappingStyle.STYLE_3.value()) {
            modeName = "Mode 3";
        } else if (style.value() == AircraftMappingStyle.STYLE_CUSTOM.value()) {
            modeName = "Custom";
        }
        return modeName;
    }

    private boolean isDoneActionClicked(int actionId, KeyEvent event) {
        // Because && binds tighter than ||, search and done actions count whatever the event is,
        // and the event matters only for an Enter key-down. A null event with any other action id
        // gives false.
        return (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }

    private int isInRange(int min, int max, int value) {
        // Clamps value to the range and toasts when it does. The bounds themselves are accepted,
        // so with min 20 and max 500: 10 returns 20, 20 returns 20 without a toast, 300 returns
        // 300, and 600 returns 500.
        if (min > value) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.exceed_min_message),
                    Toast.LENGTH_SHORT).show();
            return min;
        }

        if (max < value) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.exceed_max_message),
                    Toast.LENGTH_SHORT).show();
            return max;
        }

        return value;
    }

    private void toggleTransportMode() {
        if (!DJISDKManager.shouldAllowAccessToSDK()) {
            return;
        }
        // Any mode other than TRANSPORT, including null before the gear key reports, takes the
        // enter path, which asks for confirmation first. Leaving transport mode runs at once, with
        // no dialog.
        if (landingGearMode != LandingGearMode.TRANSPORT) {
            SlidingDialog.OnEventListener onEventListener = new SlidingDialog.OnEventListener() {
                @Override
                public void onLeftBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                @Override
                public void onRightBtnClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FlightControllerKey enterTransportModeKey =
                            FlightControllerKey.create(FlightControllerKey.ENTER_TRANSPORT_MODE);
                    // Sent with an empty argument array. Success needs no handling because
                    // updateTravelModeItem follows landingGearModeKey, and failure toasts the
                    // error description.
                    KeyManager.getInstance().performAction(enterTransportModeKey,
                            new ActionCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure(DJIError error) {
                                    Toast.makeText(context,
                                            error.getDescription(), Toast.LENGTH_SHORT).show();
                                }
                            }, new Object[] {});
                }

                @Override
                public void onCbChecked(DialogInterface dialog, boolean isChecked, int which) {

                }
            };

            ViewUtils.showOperateDlg(getContext(), getContext().getString(
                    R.string.enter_travel_mode_message),
                    onEventListener);
        } else {
            FlightControllerKey exitTransportModeKey =
                    FlightControllerKey.create(FlightControllerKey.EXIT_TRANSPORT_MODE);
            KeyManager.getInstance().performAction(exitTransportModeKey,
                    new ActionCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(DJIError error) {
                            Toast.makeText(context, error.getDescription(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }, new Object[] {});
        }
    }

    private void updateTravelModeItem() {
        // While the mode is null or UNKNOWN the label is left as it was.
        if (travelModeItem != null && landingGearMode != null
                && landingGearMode != LandingGearMode.UNKNOWN) {
            if (landingGearMode == LandingGearMode.TRANSPORT) {
                travelModeItem.c(context.getString(R.string.exit_travel_mode));
            } else {
                travelModeItem.c(context.getString(R.string.enter_travel_mode));
            }
        }
    }

    /**
     * Carries a toast text onto the view's handler; setMaxAltitude posts its result messages
     * through it.
     */
    private class MessageRunnable implements Runnable {

        private String message;

        public MessageRunnable(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void setMaxAltitude() {
        if (!DJISDKManager.shouldAllowAccessToSDK()) {
            return;
        }
        // Writes inputMaxAltitude, which verifyAndSetMaxAltitude has already clamped. Both
        // outcomes are posted to the view's handler before touching the UI.
        KeyManager.getInstance().setValue(maxAltitudeKey, inputMaxAltitude, new SetCallback() {
            @Override
            public void onSuccess() {
                getHandler().post(new MessageRunnable(getResources().getString(
                        R.string.app_set_value_successful)));
            }

            @Override
            public void onFailure(DJIError djiError) {
                getHandler().post(new MessageRunnable(getResources().getString(
                        R.string.app_set_value_failed)));
                // On failure the row's value goes back to the last reported maxAltitudeValue with
                // its unit, and the row is redrawn, which replaces what the user typed.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        maxAltitudeItem.d(maxAltitudeValue + maxAltitudeUnit);
                        updateMaxAltitudeItem();
                    }
                });
            }
        });
    }

    private void verifyAndSetMaxAltitude(String targetValue) {
        // Ignores null or empty text, and does nothing when SDK access is not allowed.
        if (targetValue == null || targetValue.isEmpty() || !DJISDKManager
                .shouldAllowAccessToSDK()) {
            return;
        }

        // Cuts the text at the unit, so 150m becomes 150. The test is at least zero, so text of
        // just the unit becomes empty and nothing is written.
        if (targetValue.indexOf(maxAltitudeUnit) >= 0) {
            targetValue = targetValue.substring(0, targetValue.indexOf(maxAltitudeUnit));
        }

        if (!targetValue.isEmpty()) {
            inputMaxAltitude = Integer.valueOf(targetValue);
            // The number is clamped to the range from maxAltitudeRangeKey. If it equals the
            // current limit no write happens, and the row is only redrawn to restore its display.
            inputMaxAltitude = isInRange(flightAltitudeMinLimit, flightAltitudeMaxLimit,
                    inputMaxAltitude);
            if (inputMaxAltitude == maxAltitudeValue) {
                updateMaxAltitudeItem();
                return;
            }

            // Values above 120 need agreement in a warning dialog before setMaxAltitude runs, and
            // refusing only dismisses it, so the old limit stays. For example 150 prompts, while
            // 120 is written directly.
            if (inputMaxAltitude > AIRPORT_WARNING_MAX_HEIGHT) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder
                        .setTitle(R.string.app_warning)
                        .setMessage(R.string.max_altitude_faa_message)
                        .setPositiveButton(R.string.app_agree,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setMaxAltitude();
                                    }
                                })
                        .setNegativeButton(R.string.app_refuse,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setCancelable(true);
                alertDialogBuilder.create().show();
            } else {
                setMaxAltitude();
            }
        }
    }

    private void showWarningZoneAlert() {
        // Skips showing when the previous dialog's owner activity is finishing.
        if (alertDialog != null) {
            Activity ownerActivity = (Activity) alertDialog.getOwnerActivity();
            if (ownerActivity != null && ownerActivity.isFinishing()) {
                return;
            }
        }

        alertDialog =
                new AlertDialog.Builder(getContext()).setCancelable(true).setTitle(R.string.app_warning)
                        .setMessage(R.string.max_altitude_warning_zone_message).setPositiveButton(
                                R.string.app_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();

        // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
    }

    private void setMaxFlightDistance(String targetValue) {
        // Same guards as the altitude path. The unit test here is at least zero, so text of just m
        // becomes empty and nothing is written.
        if (targetValue == null || targetValue.isEmpty() || !DJISDKManager
                .shouldAllowAccessToSDK()) {
            return;
        }

        if (targetValue.indexOf(maxFlightRadiusUnit) >= 0) {
            targetValue = targetValue
                    .substring(0, targetValue.indexOf(maxFlightRadiusUnit));
        }
        if (!targetValue.isEmpty()) {
            // The clamped value is written directly, with no warning dialog. A value equal to the
            // current limit only redraws the row.
            int targetFlightRadiusMax =
                    isInRange(flightRadiusMinLimit, flightRadiusMaxLimit,
                            Integer.valueOf(targetValue));
            if (targetFlightRadiusMax == maxFlightRadiusValue) {
                updateMaxFlightDistanceItem();
                return;
            }
            KeyManager.getInstance()
                    .setValue(maxFlightRadiusKey, targetFlightRadiusMax, new SetCallback() {
                        @Override
                        public void onSuccess() {
                            getHandler().post(new MessageRunnable(getResources().getString(
                                    R.string.app_set_value_successful)));
                        }

                        @Override
                        public void onFailure(DJIError djiError) {
                            getHandler().post(new MessageRunnable(getResources().getString(
                                    R.string.app_set_value_failed)));
                            // On failure the shown value is reset to maxFlightRadiusValue with its
                            // unit, and the row is redrawn.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    maxFlightRadiusItem.d(maxFlightRadiusValue + maxFlightRadiusUnit);
                                    updateMaxFlightDistanceItem();
                                }
                            });
                        }
                    });
        }
    }

    //endregion
    //region == override
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean shouldTrack() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateWidget(DJIKey key) {
        // Turns a changed key into a redraw. Connection changes, limit keys, gear movability and
        // internal storage support run their own helpers and return early; keys not listed leave
        // subItem null and cause no redraw.
        dji.ux.c.c subItem = null;
        if (key.equals(connectionKey)) {
            // Reads isProductConnected, which transformValue sets for this same key.
            if (isProductConnected) {
                restoreConnectStatus();
            } else {
                updateDisconnectStatus();
            }
            return;
        } else if (key.equals(flightModeStringKey)) {
            subItem = flightItem;
        } else if (key.equals(remoteControllerModeKey)) {
            subItem = remoteModeItem;
        } else if (key.equals(remoteControllerBatteryKey)) {
            subItem = rcBatteryItem;
        } else if (key.equals(airBatteryTempKey)) {
            subItem = airBatteryTemp;
        } else if (sdCardKeys.contains(key)) {
            subItem = sdCardItem;
        } else if (key.equals(intelligentFlightAssistantKey)) {
            subItem = visionItem;
        } else if (key.equals(maxAltitudeKey) || key.equals(noviceModeEnabledKey) || key
                .equals(maxAltitudeRangeKey)) {
            updateMaxAltitudeItem();
            return;
        } else if (key.equals(maxFlightRadiusKey) || key.equals(maxFlightRadiusEnabledKey)
                || key.equals(maxFlightRadiusRangeKey)) {
            updateMaxFlightDistanceItem();
            return;
        } else if (internalStorageKeys.contains(key)) {
            subItem = internalStorageItem;
        } else if (key.equals(landingGearModeKey)) {
            subItem = travelModeItem;
        } else if (key.equals(isLandingGearMovableKey)) {
            updateTravelModeField();
            return;
        } else if (key.equals(isInternalStorageSupportedKey)) {
            updateInternalStorageField();
            return;
        }

        // A row excluded by the layout attribute leaves subItem null, so nothing is redrawn.
        if (subItem != null) {
            adapter.notifyItemChanged(adapter.b(subItem));
        }

    }

    private void updateDisconnectStatus() {
        // Resets every row in the adapter to gray with the unknown text, including a(false) and
        // c(false), and redraws each one. It then drops the logic subscriptions so no logic
        // message recolors rows until restoreConnectStatus registers again.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.b(i).f(Color.GRAY);
            adapter.b(i).h(getResources().getString(R.string.value_unknown));
            adapter.b(i).a(Color.GRAY);
            adapter.b(i).d(getResources().getString(R.string.value_unknown));
            adapter.b(i).a(false);
            adapter.b(i).c(false);
            adapter.notifyItemChanged(i);
        }

        unregisterEvent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handleKeyboardAction(View view, int position, int actionId, KeyEvent event) {
        // Only the two editable limit rows respond; every other row returns true at once. A done,
        // search or Enter action without Shift applies the text, while Shift with Enter returns
        // false and applies nothing.
        final dji.ux.c.c item = adapter.b(position);
        if (item == maxFlightRadiusItem) {
            // The view is cast to EditText, so this handler must be wired only to the editable
            // value views of these two rows.
            EditText editText = (EditText) view;
            if (isDoneActionClicked(actionId, event)) {
                if (event == null || !event.isShiftPressed()) {
                    setMaxFlightDistance(editText.getText().toString());
                    editText.setCursorVisible(false);
                } else {
                    return false;
                }
            }
        } else if (item == maxAltitudeItem) {
            EditText editText = (EditText) view;
            if (isDoneActionClicked(actionId, event)) {
                if (event == null || !event.isShiftPressed()) {
                    editText.setCursorVisible(false);
                    verifyAndSetMaxAltitude(editText.getText().toString());
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initKey() {
        // Every watched key is created and registered here, and values then arrive in
        // transformValue keyed by these same objects. The two storage lists must hold exactly the
        // keys that initSdCardField and initInternalStorageField handle, or a value could be
        // rendered without being stored.
        intelligentFlightAssistantKey = FlightControllerKey.createFlightAssistantKey(
                FlightControllerKey.INTELLIGENT_FLIGHT_ASSISTANT_IS_USERAVOID_ENABLE);
        addDependentKey(intelligentFlightAssistantKey);

        flightModeStringKey = FlightControllerKey.create(FlightControllerKey.FLIGHT_MODE_STRING);
        addDependentKey(flightModeStringKey);
        remoteControllerModeKey =
                RemoteControllerKey.create(RemoteControllerKey.AIRCRAFT_MAPPING_STYLE);
        addDependentKey(remoteControllerModeKey);
        remoteControllerBatteryKey =
                RemoteControllerKey.create(RemoteControllerKey.BATTERY_STATE);
        addDependentKey(remoteControllerBatteryKey);
        airBatteryTempKey = BatteryKey.create(BatteryKey.TEMPERATURE);
        addDependentKey(airBatteryTempKey);

        // add dependent keys for SDCard
        sdCardRemainingSpaceKey = CameraKey.create(CameraKey.SDCARD_REMAINING_SPACE_IN_MB);
        addDependentKey(sdCardRemainingSpaceKey);
        sdCardInsertedKey = CameraKey.create(CameraKey.SDCARD_IS_INSERTED);
        addDependentKey(sdCardInsertedKey);
        sdCardFullKey = CameraKey.create(CameraKey.SDCARD_IS_FULL);
        addDependentKey(sdCardFullKey);
        sdCardSlowKey = CameraKey.create(CameraKey.SDCARD_IS_SLOW);
        addDependentKey(sdCardSlowKey);
        sdCardValidKey = CameraKey.create(CameraKey.SDCARD_IS_VERIFIED);
        addDependentKey(sdCardValidKey);
        sdCardIllegalKey = CameraKey.create(CameraKey.SDCARD_IS_INVALID_FORMAT);
        addDependentKey(sdCardIllegalKey);
        sdCardReadOnlyKey = CameraKey.create(CameraKey.SDCARD_IS_READ_ONLY);
        addDependentKey(sdCardReadOnlyKey);
        sdCardIsFormattedKey = CameraKey.create(CameraKey.SDCARD_IS_FORMATTED);
        addDependentKey(sdCardIsFormattedKey);
        sdCardFormattingKey = CameraKey.create(CameraKey.SDCARD_IS_FORMATTING);
        addDependentKey(sdCardFormattingKey);
        sdCardBusyKey = CameraKey.create(CameraKey.SDCARD_IS_BUSY);
        addDependentKey(sdCardBusyKey);
        sdCardHasErrorKey = CameraKey.create(CameraKey.SDCARD_HAS_ERROR);
        addDependentKey(sdCardHasErrorKey);
        sdCardInitializingKey = CameraKey.create(CameraKey.SDCARD_IS_INITIALIZING);
        addDependentKey(sdCardInitializingKey);
        sdCardRepairingFilesKey = CameraKey.create(CameraKey.SDCARD_IS_REPAIRING_FILES);
        addDependentKey(sdCardRepairingFilesKey);
        sdCardNeedsFormattingKey = CameraKey.create(CameraKey.SDCARD_NEEDS_FORMATTING);
        addDependentKey(sdCardNeedsFormattingKey);
        sdCardWriteSlowKey = CameraKey.create(CameraKey.SDCARD_IS_WRITE_SLOW);
        addDependentKey(sdCardWriteSlowKey);
        sdUSBConnectedKey = CameraKey.create(CameraKey.SDCARD_IS_CONNECTED_TO_PC);
        addDependentKey(sdUSBConnectedKey);

        // Built after all SD card keys exist. sdUSBConnectedKey is included so that a change in
        // the PC connection recomputes the row.
        sdCardKeys = new ArrayList<>();
        sdCardKeys.addAll(Arrays.asList(sdCardRemainingSpaceKey, sdCardInsertedKey
                , sdCardFullKey, sdCardSlowKey, sdCardValidKey, sdCardIllegalKey
                , sdCardReadOnlyKey, sdCardIsFormattedKey, sdCardFormattingKey, sdCardBusyKey
                , sdCardHasErrorKey, sdCardInitializingKey, sdCardRepairingFilesKey
                , sdCardNeedsFormattingKey, sdCardWriteSlowKey, sdUSBConnectedKey));

        // The connection key drives the switch between restoreConnectStatus and
        // updateDisconnectStatus in updateWidget.
        connectionKey = ProductKey.create(ProductKey.CONNECTION);
        addDependentKey(connectionKey);
        noviceModeEnabledKey = FlightControllerKey.create(FlightControllerKey.NOVICE_MODE_ENABLED);
        addDependentKey(noviceModeEnabledKey);
        maxAltitudeKey = FlightControllerKey.create(FlightControllerKey.MAX_FLIGHT_HEIGHT);
        addDependentKey(maxAltitudeKey);
        maxAltitudeRangeKey =
                FlightControllerKey.create(FlightControllerKey.MAX_FLIGHT_HEIGHT_RANGE);
        addDependentKey(maxAltitudeRangeKey);
        maxFlightRadiusEnabledKey =
                FlightControllerKey.create(FlightControllerKey.MAX_FLIGHT_RADIUS_ENABLED);
        addDependentKey(maxFlightRadiusEnabledKey);
        maxFlightRadiusKey = FlightControllerKey.create(FlightControllerKey.MAX_FLIGHT_RADIUS);
        addDependentKey(maxFlightRadiusKey);
        maxFlightRadiusRangeKey =
                FlightControllerKey.create(FlightControllerKey.MAX_FLIGHT_RADIUS_RANGE);
        addDependentKey(maxFlightRadiusRangeKey);

        // add dependent keys for internal storage
        isInternalStorageSupportedKey = CameraKey.create(CameraKey.IS_INTERNAL_STORAGE_SUPPORTED);
        // The support key stays out of internalStorageKeys because updateWidget handles it on its
        // own to show or hide the row.
        addDependentKey(isInternalStorageSupportedKey);
        internalStorageRemainingSpaceKey =
                CameraKey.create(CameraKey.INNERSTORAGE_REMAINING_SPACE_IN_MB);
        addDependentKey(internalStorageRemainingSpaceKey);
        internalStorageInsertedKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_INSERTED);
        addDependentKey(internalStorageInsertedKey);
        internalStorageFullKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_FULL);
        addDependentKey(internalStorageFullKey);
        internalStorageSlowKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_SLOW);
        addDependentKey(internalStorageSlowKey);
        internalStorageValidKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_VERIFIED);
        addDependentKey(internalStorageValidKey);
        internalStorageIllegalKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_INVALID_FORMAT);
        addDependentKey(internalStorageIllegalKey);
        internalStorageReadOnlyKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_READ_ONLY);
        addDependentKey(internalStorageReadOnlyKey);
        internalStorageIsFormattedKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_FORMATTED);
        addDependentKey(internalStorageIsFormattedKey);
        internalStorageFormattingKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_FORMATTING);
        addDependentKey(internalStorageFormattingKey);
        internalStorageBusyKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_BUSY);
        addDependentKey(internalStorageBusyKey);
        internalStorageHasErrorKey = CameraKey.create(CameraKey.INNERSTORAGE_HAS_ERROR);
        addDependentKey(internalStorageHasErrorKey);
        internalStorageInitializingKey = CameraKey.create(CameraKey.INNERSTORAGE_IS_INITIALIZING);
        addDependentKey(internalStorageInitializingKey);
        internalStorageKeys = new ArrayList<>();
        internalStorageKeys.addAll(Arrays.asList(internalStorageRemainingSpaceKey
                , internalStorageInsertedKey, internalStorageFullKey
                , internalStorageSlowKey, internalStorageValidKey, internalStorageIllegalKey
                , internalStorageReadOnlyKey, internalStorageIsFormattedKey
                , internalStorageFormattingKey, internalStorageBusyKey, internalStorageHasErrorKey
                , internalStorageInitializingKey));

        // Gear movability decides whether the travel mode row is shown, and the gear mode decides
        // its label.
        isLandingGearMovableKey =
                FlightControllerKey.create(FlightControllerKey.IS_LANDING_GEAR_MOVABLE);
        addDependentKey(isLandingGearMovableKey);
        landingGearModeKey = FlightControllerKey.create(FlightControllerKey.LANDING_GEAR_MODE);
        addDependentKey(landingGearModeKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateTitle(TextView titleTv) {
        if (titleTv != null) {
            titleTv.setText(R.string.aircraft_status);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateSelectedItem(dji.ux.c.c subItem, View bSwitch) {
        // Dispatches a tap by comparing the tapped entry with each row field in turn; rows with no
        // branch here ignore taps.
        if (subItem.equals(sdCardItem)) {
            formatSDCard();
        } else if (subItem.equals(internalStorageItem)) {
            formatInternalStorage();
        } else if (subItem.equals(compassItem)) {
            calibrateCompass();
        } else if (subItem.equals(maxFlightRadiusItem)) {
            // Writes the inverse of the last reported enabled flag with no callback, and only when
            // the tapped view is a Button. The row changes once the enabled key reports back
            // through updateMaxFlightDistanceItem.
            if (bSwitch instanceof Button && DJISDKManager.shouldAllowAccessToSDK()) {

                KeyManager.getInstance()
                        .setValue(maxFlightRadiusEnabledKey, !isMaxFlightRadiusEnabled, null);
            }
        } else if (subItem.equals(travelModeItem)) {
            toggleTransportMode();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        // Reads the excludeItem bitmask from the layout attributes. It defaults to 0, which shows
        // every row.
        int hideItems = ViewUtils.parseIntAttribute(context,
                attrs,
                R.styleable.PreFlightCheckListPanel,
                R.styleable.PreFlightCheckListPanel_excludeItem,
                0);
        setBackgroundColor(Color.BLACK);
        // The adapter must exist before initItems, which fills it, and before contentList receives
        // it.
        adapter = new b(this, this);
        initItems(adapter, hideItems);
        adapter.b(true);

        // setHasFixedSize tells RecyclerView that item changes do not resize the list itself,
        // which suits the in-place row updates used here.
        contentList.setHasFixedSize(true);
        contentList.setAdapter(adapter);
        contentList.setLayoutManager(new LinearLayoutManager(context));

        // The layout editor stops here, leaving every event observable null.
        if (isInEditMode()) {
            return;
        }

        // Logic events are observed on the main thread, so rows are changed on the same thread
        // that binds them; updateListItemUsingLogicMessage posts its redraw to the view's thread.
        fpvTipObservable = LogicEventBus.getInstance()
                .register(FPVTipLogic.FPVTipEvent.class)
                .observeOn(AndroidSchedulers.mainThread());

        gimbalObservable = LogicEventBus.getInstance()
                .register(GimbalLogic.GimbalEvent.class)
                .observeOn(AndroidSchedulers.mainThread());

        visionObservable = LogicEventBus.getInstance()
                .register(VisionLogic.VisionEvent.class)
                .observeOn(AndroidSchedulers.mainThread());

        radioObservable = LogicEventBus.getInstance()
                .register(RadioChannelQualityLogic.RadioChannelQualityEvent.class)
                .observeOn(AndroidSchedulers.mainThread());

        imuObservable = LogicEventBus.getInstance()
                .register(IMULogic.IMUEvent.class)
                .observeOn(AndroidSchedulers.mainThread());

        escObservable = LogicEventBus.getInstance()
                .register(ESCLogic.ESCEvent.class)
                .observeOn(AndroidSchedulers.mainThread());

        compassObservable = LogicEventBus.getInstance()
                .register(CompassLogic.CompassEvent.class)
                .observeOn(AndroidSchedulers.mainThread());

        batteryObservable = LogicEventBus.getInstance()
                .register(BatteryLogic.BatteryEvent.class)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the logic subscriptions and the warning dialog before the base class detaches.
        unregisterEvent();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (isInEditMode()) {
            return;
        }

        // Window visibility sets how long the subscriptions live: VISIBLE registers, and INVISIBLE
        // or GONE unregisters.
        if (visibility == VISIBLE) {
            registerEvent();
        } else if (visibility == INVISIBLE || visibility == GONE) {
            unregisterEvent();
        }
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Casts each value to the type its key delivers and stores it. Simple rows also get their
        // text and color here, while the limit and travel rows are redrawn by the helpers that
        // updateWidget calls.
        if (key.equals(flightModeStringKey)) {
            if (flightItem != null) {
                flightItem.h(((String) value));
                flightItem.f(Color.GREEN);
            }
        } else if (key.equals(remoteControllerModeKey)) {
            if (remoteModeItem != null) {
                remoteModeItem
                        .h(getRemoteControllerModeName(((AircraftMappingStyle) value)));
                remoteModeItem.f(Color.GREEN);
            }
        } else if (key.equals(remoteControllerBatteryKey)) {
            if (rcBatteryItem != null) {
                // Below 20 percent is red: 19 gives red and 19%, while 20 gives green and 20%.
                int percent = ((BatteryState) value).getRemainingChargeInPercent();

                rcBatteryItem.f(percent < BATTERY_RED_THRESHOLD ? Color.RED : Color.GREEN);
                rcBatteryItem.h(percent + "%");
            }
        } else if (key.equals(airBatteryTempKey)) {
            if (airBatteryTemp != null) {
                // The Float is formatted to one decimal in the default locale, so 35.26 shows as
                // 35.3° C, with a comma in locales that use one.
                airBatteryTemp.h(String.format(Locale.getDefault(), "%.1f\u00b0 C", (Float) value));
                airBatteryTemp.f(Color.GREEN);
            }
        } else if (sdCardKeys.contains(key)) {
            if (sdCardItem != null) {
                // Stores the one changed flag, then recomputes the text, the color and
                // a(isSdCardInserted) from every stored SD card field, so the row reflects the
                // whole combination rather than only the latest key.
                initSdCardField(value, key);
                sdCardItem.h(updateSdCardItemStr());
                sdCardItem.f(updateSdCardItemColor());
                sdCardItem.a(isSdCardInserted);
            }
        } else if (key.equals(intelligentFlightAssistantKey)) {
            if (visionItem != null) {
                isObstacleAvoidanceEnabled = (Boolean) value;
                visionItem.h(updateVisionItemStr());
                visionItem.f(updateVisionItemColor());
            }
        } else if (key.equals(connectionKey)) {
            // Only stored here; updateWidget acts on it for the same key.
            isProductConnected = (Boolean) value;
        } else if (key.equals(noviceModeEnabledKey)) {
            isNoviceModeEnabled = (Boolean) value;
        } else if (key.equals(maxAltitudeKey)) {
            if (maxAltitudeItem != null) {
                // Stored only when the row exists, so an excluded row leaves maxAltitudeValue at
                // 0. updateMaxAltitudeItem reads it.
                maxAltitudeValue = (int) value;
            }
        } else if (key.equals(maxAltitudeRangeKey)) {
            if (maxAltitudeItem != null) {
                DJIParamMinMaxCapability minMaxRange = (DJIParamMinMaxCapability) value;
                // The limits are truncated to int and kept for clamping input. With limits 20 and
                // 500, both numbers fill preflight_range, and the result is passed to h with gray.
                flightAltitudeMinLimit = (int) minMaxRange.getMin();
                flightAltitudeMaxLimit = (int) minMaxRange.getMax();
                maxAltitudeRange = getResources()
                        .getString(R.string.preflight_range,
                                flightAltitudeMinLimit,
                                flightAltitudeMaxLimit);
                maxAltitudeItem.h(maxAltitudeRange);
                maxAltitudeItem.f(Color.GRAY);
            }
        } else if (key.equals(maxFlightRadiusRangeKey)) {
            if (maxFlightRadiusItem != null) {
                DJIParamMinMaxCapability minMaxRange = (DJIParamMinMaxCapability) value;
                flightRadiusMinLimit = (int) minMaxRange.getMin();
                flightRadiusMaxLimit = (int) minMaxRange.getMax();
                maxFlightRadiusRange = getResources()
                        .getString(R.string.preflight_range,
                                flightRadiusMinLimit,
                                flightRadiusMaxLimit);
                maxFlightRadiusItem.h(maxFlightRadiusRange);
                maxFlightRadiusItem.f(Color.GRAY);
                // The distance row is passed a(true) only once its range has arrived.
                maxFlightRadiusItem.a(true);
            }
        } else if (key.equals(maxFlightRadiusEnabledKey)) {
            // Stored whether or not the row exists. updateSelectedItem inverts it for the toggle,
            // and updateMaxFlightDistanceItem renders it.
            isMaxFlightRadiusEnabled = (boolean) value;
        } else if (key.equals(maxFlightRadiusKey)) {
            if (maxFlightRadiusItem != null) {
                maxFlightRadiusValue = (int) value;
            }
        } else if (key.equals(isInternalStorageSupportedKey)) {
            // Stored before the internalStorageKeys check, which it is not part of;
            // updateInternalStorageField applies it to row visibility.
            isInternalStorageSupported = (boolean) value;
        } else if (internalStorageKeys.contains(key)) {
            if (internalStorageItem != null) {
                // Same pattern as the SD card row: store one flag, then rebuild the text, color
                // and a(isInternalStorageInserted) from all stored fields.
                initInternalStorageField(value, key);
                internalStorageItem.h(updateInternalStorageItemStr());
                internalStorageItem.f(updateInternalStorageItemColor());
                internalStorageItem.a(isInternalStorageInserted);
            }
        } else if (key.equals(isLandingGearMovableKey)) {
            isLandingGearMovable = (boolean) value;
        } else if (key.equals(landingGearModeKey)) {
            // Stored before updateTravelModeItem runs because that method reads the field; null
            // and UNKNOWN leave the label as it was.
            landingGearMode = (LandingGearMode) value;
            updateTravelModeItem();
        }
    }

    private void initSdCardField(Object value, DJIKey key) {
        // Copies one SD card value into its field by key. Remaining space comes from the key named
        // in megabytes and is an int; all the others are booleans.
        if (key.equals(sdCardRemainingSpaceKey)) {
            sdCardRemainingSpace = (int) value;
        } else if (key.equals(sdCardInsertedKey)) {
            isSdCardInserted = (boolean) value;
        } else if (key.equals(sdCardFullKey)) {
            isSdCardFull = (boolean) value;
        } else if (key.equals(sdCardSlowKey)) {
            isSdCardSlow = (boolean) value;
        } else if (key.equals(sdCardValidKey)) {
            isSdCardValid = (boolean) value;
        } else if (key.equals(sdCardReadOnlyKey)) {
            isSdCardWriteProtected = (boolean) value;
        } else if (key.equals(sdCardIsFormattedKey)) {
            isSdCardFormatted = (boolean) value;
        } else if (key.equals(sdCardFormattingKey)) {
            isSdCardFormatting = (boolean) value;
        } else if (key.equals(sdCardIllegalKey)) {
            isSdCardIllegal = (boolean) value;
        } else if (key.equals(sdCardBusyKey)) {
            isSdCardBusy = (boolean) value;
        } else if (key.equals(sdCardHasErrorKey)) {
            isSdCardHasUnknownError = (boolean) value;
        } else if (key.equals(sdCardInitializingKey)) {
            isSdCardInitializing = (boolean) value;
        } else if (key.equals(sdCardRepairingFilesKey)) {
            isSdCardRepairingFiles = (boolean) value;
        } else if (key.equals(sdCardNeedsFormattingKey)) {
            sdCardNeedsFormatting = (boolean) value;
        } else if (key.equals(sdCardWriteSlowKey)) {
            isSdCardWriteSlow = (boolean) value;
        } else if (key.equals(sdUSBConnectedKey)) {
            isUSBConnected = (boolean) value;
        }
    }

    private void initInternalStorageField(Object value, DJIKey key) {
        // Same pattern for the internal storage keys. A key in internalStorageKeys with no branch
        // here would recompute the row without storing anything.
        if (key.equals(internalStorageRemainingSpaceKey)) {
            internalStorageRemainingSpace = (int) value;
        } else if (key.equals(internalStorageInsertedKey)) {
            isInternalStorageInserted = (boolean) value;
        } else if (key.equals(internalStorageFullKey)) {
            isInternalStorageFull = (boolean) value;
        } else if (key.equals(internalStorageSlowKey)) {
            isInternalStorageSlow = (boolean) value;
        } else if (key.equals(internalStorageValidKey)) {
            isInternalStorageValid = (boolean) value;
        } else if (key.equals(internalStorageReadOnlyKey)) {
            isInternalStorageWriteProtected = (boolean) value;
        } else if (key.equals(internalStorageIsFormattedKey)) {
            isInternalStorageFormatted = (boolean) value;
        } else if (key.equals(internalStorageFormattingKey)) {
            isInternalStorageFormatting = (boolean) value;
        } else if (key.equals(internalStorageIllegalKey)) {
            isInternalStorageIllegal = (boolean) value;
        } else if (key.equals(internalStorageBusyKey)) {
            isInternalStorageBusy = (boolean) value;
        } else if (key.equals(internalStorageHasErrorKey)) {
            isInternalStorageHasUnknownError = (boolean) value;
        } else if (key.equals(internalStorageInitializingKey)) {
            isInternalStorageInitializing = (boolean) value;
        }
    }

    private void updateInternalStorageField() {
        if (internalStorageItem != null) {
            // Passes VISIBLE to updateItem when internal storage is supported and HIDDEN
            // otherwise, then redraws the row.
            updateItem(internalStorageItem, isInternalStorageSupported ? i.c.VISIBLE
                    : i.c.HIDDEN);
            adapter.notifyItemChanged(adapter.b(internalStorageItem));
        }
    }

    private void updateTravelModeField() {
        if (travelModeItem != null) {
            // Passes VISIBLE to updateItem only when the landing gear can move, then redraws the
            // row.
            updateItem(travelModeItem, isLandingGearMovable ? i.c.VISIBLE : i.c.HIDDEN);
            adapter.notifyItemChanged(adapter.b(travelModeItem));
        }
    }

    private void updateMaxAltitudeItem() {
        if (maxAltitudeItem != null) {
            // In novice mode the row gets c(false), light gray, a transparent color and empty
            // text. Otherwise it shows the stored limit with its unit, such as 120m, in green.
            maxAltitudeItem.c(!isNoviceModeEnabled);
            if (isNoviceModeEnabled) {
                maxAltitudeItem.a(getResources().getColor(R.color.light_gray));
                maxAltitudeItem.f(Color.TRANSPARENT);
                maxAltitudeItem.h("");
            } else {
                maxAltitudeItem.d(maxAltitudeValue + maxAltitudeUnit);
                maxAltitudeItem.a(Color.GREEN);

                // The warning fires once each time a reported 120 differs from the last input.
                // With input 0 and a report of 120, input becomes 120 and the alert shows; later
                // reports of 120 match and stay silent. A user entry of 120 sets the input first,
                // so it raises no alert.
                if (inputMaxAltitude != maxAltitudeValue && maxAltitudeValue
                        == AIRPORT_WARNING_MAX_HEIGHT) {
                    inputMaxAltitude = maxAltitudeValue;
                    showWarningZoneAlert();
                }
            }
            adapter.notifyItemChanged(adapter.b(maxAltitudeItem));
        }
    }

    private void updateMaxFlightDistanceItem() {
        if (maxFlightRadiusItem != null) {
            // While the limit is on, the label reads app_disable and the range plus a value such
            // as 500m are shown; while it is off, the label reads app_enable and the range text is
            // cleared.
            if (isMaxFlightRadiusEnabled) {
                maxFlightRadiusItem.b(getResources().getString(R.string.app_disable));
                maxFlightRadiusItem.h(maxFlightRadiusRange);
                maxFlightRadiusItem.d(maxFlightRadiusValue + maxFlightRadiusUnit);
                maxFlightRadiusItem.a(Color.GREEN);
            } else {
                maxFlightRadiusItem.b(getResources().getString(R.string.app_enable));
                maxFlightRadiusItem.h("");
            }
            // The enabled flag is passed to both f and e, and the row is then redrawn.
            maxFlightRadiusItem.f(isMaxFlightRadiusEnabled);
            maxFlightRadiusItem.e(isMaxFlightRadiusEnabled);
            adapter.notifyItemChanged(adapter.b(maxFlightRadiusItem));
        }
    }
    //endregion
}
