/*
 * Shows either the EI or the ISO reading of the camera as a title and value pair. initKey builds
 * four camera keys and registers them. transformValue casts each incoming value into its own
 * field. updateWidget reads those fields, so they carry the state between the two calls. In EI
 * sensitivity mode the title reads EI and the value is the stored EI number. Otherwise the title
 * reads ISO, and the value is either the AUTO name or the actual ISO taken from the exposure
 * settings.
 */
package dji.ux.widget.config;

import android.content.Context;
import android.util.AttributeSet;

import dji.common.camera.ExposureSettings;
import dji.common.camera.SettingsDefinitions.ExposureSensitivityMode;
import dji.common.camera.SettingsDefinitions.ISO;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.R;
import dji.ux.base.e;
import dji.ux.utils.CameraUtil;

/**
 * Camera config: ISO and EI widget
 * Shows the EI value when the exposure sensitivity mode is EI, otherwise the ISO.
 */
public class CameraConfigISOAndEIWidget extends e {

    private static final String ISO_TEXT = "ISO";
    /**
     * Text shown in place of realISO when the ISO setting is FIXED and the exposure settings
     * report an ISO of 0.
     */
    private static final String LOCKED_ISO_VALUE = "500";

    private DJIKey currentExposureValueKey;
    private DJIKey currentISOKey;
    private DJIKey exposureSensitivityKey;
    private DJIKey eiValueKey;

    /**
     * Actual ISO number read from the exposure settings, kept apart from the ISO setting held in
     * iso.
     */
    private int realISO;
    private ISO iso;
    private boolean isEIEnabled;
    private int eiValue;

    public CameraConfigISOAndEIWidget(Context context) {
        this(context, null, 0);
    }

    public CameraConfigISOAndEIWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraConfigISOAndEIWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getTitle() {
        return ISO_TEXT;
    }

    @Override
    public void initKey() {
        // All four keys pass through CameraUtil with keyIndex and subKeyIndex.
        currentExposureValueKey = CameraUtil.createCameraKeys(CameraKey.EXPOSURE_SETTINGS, keyIndex, subKeyIndex);
        currentISOKey = CameraUtil.createCameraKeys(CameraKey.ISO, keyIndex, subKeyIndex);
        exposureSensitivityKey = CameraUtil.createCameraKeys(CameraKey.EXPOSURE_SENSITIVITY_MODE, keyIndex, subKeyIndex);
        eiValueKey = CameraUtil.createCameraKeys(CameraKey.EI_VALUE, keyIndex, subKeyIndex);
        addDependentKey(currentExposureValueKey);
        addDependentKey(currentISOKey);
        addDependentKey(exposureSensitivityKey);
        addDependentKey(eiValueKey);
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Each branch casts value to the type its key yields, so a value of another type throws
        // ClassCastException; a key not listed here is ignored.
        if (key.equals(currentExposureValueKey)) {
            realISO = ((ExposureSettings) value).getISO();
        } else if (key.equals(currentISOKey)) {
            iso = (ISO) value;
        } else if (key.equals(exposureSensitivityKey)) {
            isEIEnabled = ((ExposureSensitivityMode) value) == ExposureSensitivityMode.EI;
        } else if (key.equals(eiValueKey)) {
            eiValue = (int) value;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if (isEIEnabled) {
            titleText.setText(R.string.camera_ei);
            // The value text changes when the EI key or the sensitivity mode key updates; updates
            // from other keys in EI mode only reset the title.
            if (djiKey.equals(eiValueKey) || djiKey.equals(exposureSensitivityKey)) {
                valueText.setText(String.valueOf(eiValue));
            }
        } else {
            titleText.setText(R.string.camera_exposure_iso_title);
            // AUTO prints the enum name, and every other setting shows the number. For example,
            // FIXED with realISO 0 shows the locked text under the locked-ISO title, while FIXED
            // with realISO 800 shows 800 under that same title.
            if (iso == ISO.AUTO) {
                valueText.setText(iso.name());
            } else {
                if (iso == ISO.FIXED) {
                    titleText.setText(R.string.camera_exposure_locked_iso_title);
                }
                if (iso == ISO.FIXED && realISO == 0) {
                    valueText.setText(LOCKED_ISO_VALUE);
                } else {
                    valueText.setText(String.valueOf(realISO));
                }
            }
        }
    }
}
