/*
 * Shows the thermal camera's FFC mode as a single-choice list and writes the user's choice back to
 * the camera. Row names and raw mode values come from two parallel resource arrays, so row i
 * stands for ffcModeRange[i]. transformValue turns each reported mode into a row position stored
 * in currentPosition, and updateWidget passes it to the adapter.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.ux.R;
import dji.ux.base.i;
import dji.ux.c.c;

public class ThermalFFCModeListWidget extends i {
    protected DJIKey ffcModeKey;
    private int[] ffcModeRange;
    private static final String TAG = "ThermalCameraListWidget";


    public ThermalFFCModeListWidget(Context context) {
        super(context,null,0);
    }


    public ThermalFFCModeListWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    public ThermalFFCModeListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initKey() {
        // Selects the thermal key index before ffcModeKey is created, so the key targets that
        // index.
        useThermalKeyIndex();
        ffcModeKey = CameraKey.create(CameraKey.THERMAL_FFC_MODE,keyIndex);
        addDependentKey(ffcModeKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        // Parallel arrays whose order must match, because updateSelectedItem maps a row index
        // straight into ffcModeRange.
        itemNameArray = getResources().getStringArray(R.array.thermal_camera_ffc_mode_name_array);
        ffcModeRange = getResources().getIntArray(R.array.thermal_camera_ffc_mode_value_array);
        initAdapter(ffcModeRange);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Passes position 0 to the adapter once inflation finishes, before any camera value
        // arrives.
        adapter.c(0);
    }

    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        if (newValue != null && djiKey.equals(ffcModeKey)) {
            // Converts the mode enum to its raw value and lets the adapter map it to a row; the
            // result is only stored here and applied in updateWidget.
            currentPosition = adapter.a(((SettingsDefinitions.ThermalFFCMode) newValue).value());
        }
    }

    @Override
    public void updateSelectedItem(c pItem, View view) {
        if (null == KeyManager.getInstance()) {
            return;
        }
        // Nothing is sent if KeyManager is unavailable or ffcModeRange is null; both callbacks
        // only log.
        int index = adapter.b(pItem);
        if (ffcModeRange != null) {
            final SettingsDefinitions.ThermalFFCMode mode = SettingsDefinitions.ThermalFFCMode.find(ffcModeRange[index]);
            KeyManager.getInstance().setValue(ffcModeKey, mode, new SetCallback() {
                @Override
                public void onSuccess() {
                    DJILog.d(TAG, mode.name() + " set successfully");
                }

                @Override
                public void onFailure(DJIError djiError) {
                    DJILog.d(TAG, "Failed to set " + mode.name());
                }
            });
        }
    }

    @Override
    public void updateTitle(TextView titleView) {
        if (null != titleView) {
            titleView.setText(R.string.thermal_camera_ffc_mode);
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if(djiKey.equals(ffcModeKey)){
            adapter.c(currentPosition);
        }
    }
}
