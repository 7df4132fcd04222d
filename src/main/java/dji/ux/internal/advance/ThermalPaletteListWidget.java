/*
 * Shows a selectable list of thermal palettes and writes the chosen one to the camera's
 * THERMAL_PALETTE key. initView loads the default names and the value array, and initKey then
 * picks either the isotherm or the plain name list and builds the adapter. Camera reports pass
 * through transformValue, which turns the palette into a row position, and updateWidget selects
 * that row.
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
 * List widget used to select the palette of the thermal camera.
 */
//endregion
public class ThermalPaletteListWidget extends i {

    //region Constants
    private static final String TAG = "ThermalCameraListWidget";
    //endregion

    //region Fields
    /**
     * The key for the thermal palette in this widget
     */
    protected DJIKey paletteKey;
    //endregion

    private int[] paletteRange;

    //region Constructor
    public ThermalPaletteListWidget(Context context) {
        super(context, null, 0);
    }

    public ThermalPaletteListWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ThermalPaletteListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    @Override
    public void initKey() {
        // Switches to the thermal keyIndex before any key is created, so both keys below address
        // the thermal camera.
        useThermalKeyIndex();
        paletteKey = CameraKey.create(CameraKey.THERMAL_PALETTE, keyIndex);
        addDependentKey(paletteKey);
        if (KeyManager.getInstance() != null) {
            // This local paletteKey shadows the field but is the isotherm-enabled key. It is read
            // once with getValue and is not registered, so the name list is not rebuilt if
            // isotherm changes later. A null value counts as disabled and selects the plain names.
            CameraKey paletteKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_ENABLED, keyIndex);
            Object value = KeyManager.getInstance().getValue(paletteKey);
            boolean enable = value != null ? (Boolean) value : false;
            if (enable) {
                itemNameArray = getResources()
                        .getStringArray(R.array.thermal_camera_palette_iso_name_array);
            } else {
                itemNameArray = getResources().getStringArray(R.array.thermal_camera_palette_name_array);
            }
        } else {
            itemNameArray = getResources().getStringArray(R.array.thermal_camera_palette_name_array);
        }

        // The adapter is built here rather than in initView so that the name array chosen above is
        // used; paletteRange is the value array loaded in initView.
        initAdapter(paletteRange);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        // Default names, replaced in initKey when isotherm is enabled.
        itemNameArray = getResources().getStringArray(R.array.thermal_camera_palette_name_array);
        paletteRange = getResources().getIntArray(R.array.thermal_camera_palette_value_array);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Selects row 0 until the camera reports a palette.
        adapter.c(0);
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (newValue != null && key.equals(paletteKey)) {
            SettingsDefinitions.ThermalPalette palette = (SettingsDefinitions.ThermalPalette) newValue;
            // adapter.a maps the palette's numeric value to a row. The result is only stored here
            // and applied in updateWidget.
            currentPosition = adapter.a(palette.value());
        }
    }

    @Override
    public void updateSelectedItem(dji.ux.c.c item, View selectedView) {
        if (KeyManager.getInstance() != null) {
            // The palette is taken from ThermalPalette.find with the row's configured value in
            // paletteRange.
            int position = adapter.b(item);
            if (paletteRange != null) {
                final SettingsDefinitions.ThermalPalette value =
                        SettingsDefinitions.ThermalPalette.find(paletteRange[position]);
                KeyManager.getInstance().setValue(paletteKey, value, new SetCallback() {
                    @Override
                    public void onSuccess() {
                        // Both outcomes are only logged; this method changes no row itself.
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
            tv.setText(R.string.thermal_camera_palette);
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(paletteKey)) {
            // Applies the row that transformValue last stored.
            adapter.c(currentPosition);
        }
    }
}
