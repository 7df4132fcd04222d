/*
 * Shows a list of thermal region-of-interest options and writes the chosen one to the camera's
 * THERMAL_ROI key. initView loads the names and matching values from resources and builds the
 * adapter. Camera reports pass through transformValue, which turns the ROI into a row position,
 * and updateWidget selects that row.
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

//region Class Overview
/**
 * List widget used to select the region of interest of the thermal camera.
 */
//endregion
public class ThermalROIListWidget extends i {

    //region Constants
    private static final String TAG = "ThermalCameraListWidget";
    //endregion

    //region Fields
    /**
     * The key for the thermal ROI in this widget
     */
    protected DJIKey roiKey;
    //endregion

    private int[] roiRange;

    //region Constructor
    public ThermalROIListWidget(Context context) {
        super(context, null, 0);
    }

    public ThermalROIListWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ThermalROIListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    @Override
    public void initKey() {
        // Switches to the thermal keyIndex before the ROI key is created.
        useThermalKeyIndex();
        roiKey = CameraKey.create(CameraKey.THERMAL_ROI, keyIndex);
        addDependentKey(roiKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        itemNameArray = getResources().getStringArray(R.array.thermal_camera_roi_name_array);
        roiRange = getResources().getIntArray(R.array.thermal_camera_roi_value_array);
        // roiRange is index-aligned with itemNameArray, so row i stands for value roiRange[i].
        initAdapter(roiRange);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Selects row 0 until the camera reports an ROI.
        adapter.c(0);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (newValue != null && key.equals(roiKey)) {
            SettingsDefinitions.ThermalROI value = (SettingsDefinitions.ThermalROI) newValue;
            // Maps the reported ROI's numeric value to a row; updateWidget applies it.
            currentPosition = adapter.a(value.value());
        }
    }

    @Override
    public void updateSelectedItem(dji.ux.c.c item, View selectedView) {
        if (KeyManager.getInstance() != null) {
            int position = adapter.b(item);
            if (roiRange != null) {
                final SettingsDefinitions.ThermalROI value =
                        SettingsDefinitions.ThermalROI.find(roiRange[position]);
                KeyManager.getInstance().setValue(roiKey, value, new SetCallback() {
                    @Override
                    public void onSuccess() {
                        DJILog.d(TAG, value.name() + " set successfully");
                    }

                    @Override
                    public void onFailure(DJIError error) {
                        DJILog.d(TAG, "Failed to set " + value.name());
                    }
                });
            }
        }
    }

    @Override
    public void updateTitle(TextView tv) {
        if (tv != null) {
            tv.setText(R.string.thermal_camera_roi);
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(roiKey)) {
            // Applies the row that transformValue last stored.
            adapter.c(currentPosition);
        }
    }
}
