/*
 * Walks the user through camera sensor cleaning with a dialog driven by the camera's sensor
 * cleaning state key. transformValue records each new state, and updateWidget decides whether the
 * dialog should be shown or hidden. showImgDlg builds the dialog once, wiring its buttons.
 * updateViews then sets the text, image and buttons for the current state. The right button starts
 * cleaning when READY or exits on FINISHING or WAITING_FOR_LENS_REMOUNT, while the left button,
 * the IDLE state and detaching from the window all request an exit.
 */
package dji.ux.workflow;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SettingsDefinitions.SensorCleaningState;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.ActionCallback;
import dji.log.DJILog;
import dji.ux.R;
import dji.ux.base.SimpleFrameLayoutWidget;
import dji.ux.internal.ImageDialog;

/**
 * Camera Sensor Cleaning WorkFlow
 */
public class CameraSensorCleaningWorkFlow extends SimpleFrameLayoutWidget {

    /**
     * Null until the first non-UNKNOWN state arrives. hideImgDlg resets it, so the next show
     * builds a fresh dialog with both buttons restored.
     */
    private ImageDialog dedustingDialog = null;

    private DJIKey sensorCleaningStateKey;
    /**
     * Latest state from the key. The right button listener reads this field at click time, not a
     * value captured when the dialog was built.
     */
    private SettingsDefinitions.SensorCleaningState sensorCleaningState;

    public CameraSensorCleaningWorkFlow(Context context) {
        this(context, null, 0);
    }

    public CameraSensorCleaningWorkFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSensorCleaningWorkFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Static, so callers can exit cleaning mode without an instance. It returns quietly when there
     * is no KeyManager. The action is sent with no arguments and completes asynchronously: success
     * does nothing and failure is only logged.
     */
    public static void exitSensorCleaningMode() {
        if(KeyManager.getInstance() == null) {
            return;
        }

        KeyManager.getInstance().performAction(CameraKey.create(CameraKey.EXIT_SENSOR_CLEANING_MODE), new ActionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(DJIError error) {
                DJILog.d("OldFrameLayout","Failed to exit sensor cleaning mode: " + error.getDescription());

            }
        }, new Object[0]);
    }

    /**
     * The dialog is dismissed before the exit request goes out, so the UI closes at once whatever
     * the camera replies.
     */
    private void finishCleaning() {
        hideImgDlg();
        exitSensorCleaningMode();
    }

    private void hideImgDlg() {
        // The reference is only cleared when the dialog is showing; a dialog that exists but is
        // hidden is kept and reused by showImgDlg.
        if (null != dedustingDialog && dedustingDialog.isShowing()) {
            dedustingDialog.dismiss();
            dedustingDialog = null;
        }
    }

    private void updateSensorCleaningDialog(SensorCleaningState sensorCleaningState) {

        // Null means no state has arrived yet and leaves the dialog untouched. IDLE still goes to
        // showImgDlg, which shows the dialog and then, through updateViews, immediately calls
        // finishCleaning to close it and exit.
        if (sensorCleaningState == null) {
            return;
        }
        if(sensorCleaningState != SensorCleaningState.UNKNOWN){
            showImgDlg(sensorCleaningState);
        }else{
            hideImgDlg();
        }
    }

    private void updateViews(SensorCleaningState sensorCleaningState) {

            // Nothing is updated unless the dialog is on screen; showImgDlg calls show first for
            // this reason.
            if (dedustingDialog == null || !dedustingDialog.isShowing()) {
                return;
            }

            // The first three states keep both buttons, so the user can cancel or go on. From
            // CLEANING on, the left button is hidden and the right one stays disabled until
            // WAITING_FOR_LENS_REMOUNT enables it as "done".
            if (sensorCleaningState == SensorCleaningState.INITIATING) {
                dedustingDialog.setTitleStr(context.getString(R.string.camera_dust_reduction_title));
                dedustingDialog.visibleDescTxtBelowImage(View.VISIBLE);
                dedustingDialog.setDescStrBelowImage(context.getString(R.string.camera_dust_reduction_tutorial_1));
                dedustingDialog.setBottomIconResource(R.drawable.camera_dust_reduction_1);
                dedustingDialog.setLeftBtnText(R.string.camera_dust_reduction_cancel);
                dedustingDialog.setRightBtnText(R.string.camera_dust_reduction_start);
            } else if (sensorCleaningState == SensorCleaningState.WAITING_FOR_LENS_REMOVAL) {
                dedustingDialog.setTitleStr(context.getString(R.string.camera_dust_reduction_title));
                dedustingDialog.visibleDescTxtBelowImage(View.VISIBLE);
                dedustingDialog.setDescStrBelowImage(context.getString(R.string.camera_dust_reduction_tutorial_2));
                dedustingDialog.setBottomIconResource(R.drawable.camera_dust_reduction_2);
                dedustingDialog.setLeftBtnText(R.string.camera_dust_reduction_cancel);
                dedustingDialog.setRightBtnText(R.string.camera_dust_reduction_start);
            } else if (sensorCleaningState == SensorCleaningState.READY) {
                dedustingDialog.setTitleStr(context.getString(R.string.camera_dust_reduction_title));
                dedustingDialog.visibleDescTxtBelowImage(View.VISIBLE);
                dedustingDialog.setDescStrBelowImage(context.getString(R.string.camera_dust_reduction_tutorial_3));
                dedustingDialog.setBottomIconResource(R.drawable.camera_dust_reduction_2);
                dedustingDialog.setLeftBtnText(R.string.camera_dust_reduction_cancel);
                dedustingDialog.setRightBtnText(R.string.camera_dust_reduction_start);
            } else if (sensorCleaningState == SensorCleaningState.CLEANING) {
                dedustingDialog.setTitleStr(context.getString(R.string.camera_dust_reduction_title));
                dedustingDialog.visibleDescTxtBelowImage(View.VISIBLE);
                dedustingDialog.setDescStrBelowImage(context.getString(R.string.camera_dust_reduction_tutorial_4));
                dedustingDialog.setBottomIconResource(R.drawable.camera_dust_reduction_3);
                dedustingDialog.hideLeftBtn();
                dedustingDialog.setRightBtnText(R.string.camera_dust_reduction_done);
                dedustingDialog.enableRightBtn(false);
            } else if (sensorCleaningState == SensorCleaningState.FINISHING) {
                dedustingDialog.setTitleStr(context.getString(R.string.camera_dust_reduction_title));
                dedustingDialog.visibleDescTxtBelowImage(View.VISIBLE);
                dedustingDialog.setDescStrBelowImage(context.getString(R.string.camera_dust_reduction_tutorial_4));
                dedustingDialog.setBottomIconResource(R.drawable.camera_dust_reduction_2);
                dedustingDialog.hideLeftBtn();
                dedustingDialog.setRightBtnText(R.string.camera_dust_reduction_done);
                dedustingDialog.enableRightBtn(false);
            } else if (sensorCleaningState == SensorCleaningState.WAITING_FOR_LENS_REMOUNT) {
                dedustingDialog.setTitleStr(context.getString(R.string.camera_dust_reduction_title));
                dedustingDialog.visibleDescTxtBelowImage(View.VISIBLE);
                dedustingDialog.setDescStrBelowImage(context.getString(R.string.camera_dust_reduction_tutorial_5));
                dedustingDialog.setBottomIconResource(R.drawable.camera_dust_reduction_1);
                dedustingDialog.hideLeftBtn();
                dedustingDialog.setRightBtnText(R.string.camera_dust_reduction_done);
                dedustingDialog.enableRightBtn(true);
            } else if (sensorCleaningState == SensorCleaningState.IDLE) {
                // IDLE means the camera is no longer cleaning, so the dialog closes and an exit is
                // still requested.
                finishCleaning();
            }

    }


    @Override
    public void initKey() {
        sensorCleaningStateKey = CameraKey.create(CameraKey.SENSOR_CLEANING_STATE);
        this.addDependentKey(sensorCleaningStateKey);
    }

    /**
     * No layout is inflated; the widget's only UI is the dialog built in showImgDlg.
     */
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    @Override
    protected void onDetachedFromWindow() {
        // Sent before the superclass detaches, so leaving the screen closes the dialog and asks
        // the camera to leave cleaning mode.
        finishCleaning();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean shouldTrack() {
        return true;
    }

    public void showImgDlg(SettingsDefinitions.SensorCleaningState _sensorCleaningState) {
        // Built once per show cycle. The initial title string is overwritten by updateViews for
        // each handled state.
        if (null == dedustingDialog) {
            dedustingDialog = new ImageDialog(context);
            dedustingDialog.setTitleStr(context.getString(R.string.compass_calibration_tip_1));
            dedustingDialog.visibleDescTxt(View.GONE);
            //show the description below the image
            dedustingDialog.visibleDescTxtBelowImage(View.VISIBLE);
            dedustingDialog.hideBtnLy()
                    .setLeftBtnText(R.string.camera_dust_reduction_cancel)
                    .setLeftBtnClickListenr(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            finishCleaning();

                        }
                    }).setRightBtnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // Switches on the field, not the method's parameter, so the latest state
                    // decides; states other than these three make the button do nothing.
                    switch (sensorCleaningState) {
                        case READY:
                            startSensorCleaning();
                            break;
                        case FINISHING:
                        case WAITING_FOR_LENS_REMOUNT:
                            finishCleaning();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Prevents re-showing on every update. updateViews must follow show because it returns
        // early for a dialog that isn't showing.
        if (!dedustingDialog.isShowing()) {
            dedustingDialog.show();
        }
        updateViews(_sensorCleaningState);
    }


    //region camera methods
    public void startSensorCleaning() {
        // Same pattern as exitSensorCleaningMode: a silent return without KeyManager, and failures
        // are only logged. The dialog waits for the next state update rather than for this
        // callback.
        if (KeyManager.getInstance() == null) {
            return;
        }

        KeyManager.getInstance().performAction(CameraKey.create(CameraKey.START_SENSOR_CLEANING), new ActionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(DJIError error) {
                DJILog.d("OldFrameLayout","Failed to start sensor cleaning : " + error.getDescription());

            }
        }, new Object[0]);
    }

    //endregion

    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        // Only the sensor cleaning state key is handled. The value is stored here and acted on
        // later in updateWidget.
        if (djiKey.equals(sensorCleaningStateKey)) {
            sensorCleaningState = (SettingsDefinitions.SensorCleaningState) newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey paramDJIKey) {
        // The key argument is ignored; the dialog follows the last stored state, which is still
        // null if no value has arrived.
        updateSensorCleaningDialog(sensorCleaningState);
    }
}
