/*
 * Shows the aircraft's ultrasonic height as a dashboard metric, and swaps the number for an icon
 * when that reading isn't usable. initKey subscribes to three flight controller keys.
 * transformValue stores each incoming value in a flag or in the inherited metricValue.
 * updateWidget then redraws the whole view from that stored state, so the order in which key
 * values arrive does not matter. A height at or below 1.2 m is drawn in red.
 */
package dji.ux.widget.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.ux.R;
import dji.ux.base.j;
import dji.ux.c.e.r1;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.DJIUnitUtil;

public class VPSWidget extends j {
    
    /**
     * Compared with the raw metricValue in meters, before any unit conversion, so the warning
     * holds whatever length unit is shown; for example 1.2 gives red and 1.3 gives white.
     */
    private static final float MIN_VPS_HEIGHT = 1.2F;
    private DJIKey isUltrasonicBeingUsedKey;
    private DJIKey ultrasonicHeightInMetersKey;
    private DJIKey visionPositioningEnabledKey;
    private boolean isUltrasonicBeingUsed;
    private ImageView vpsIcon;
    private boolean visionPositioningEnabled;

    public VPSWidget(Context context) {
        this(context, null, 0);
    }

    public VPSWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VPSWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In DecimalFormat pattern syntax this keeps at least one integer digit and exactly one
        // decimal, so 0.5 shows as "0.5" rather than ".5".
        setDecimalFormat("#0.0");
    }

    /**
     * Vision positioning being disabled takes priority over the ultrasonic flag: disabled gives a
     * red placeholder with the disabled icon. Enabled without ultrasonic gives a white placeholder
     * with the unavailable icon. Only enabled with ultrasonic shows the number, title and unit.
     */
    private void updateVPSWidgetUI() {
        if (!visionPositioningEnabled) {
            titleTextView.setVisibility(View.GONE);
            valueTextView.setText(R.string.null_string);
            valueTextView.setTextColor(getResources().getColor(R.color.red));
            unitTextView.setVisibility(View.GONE);
            vpsIcon.setVisibility(View.VISIBLE);
            vpsIcon.setBackgroundResource(R.drawable.ic_vision_position_disabled);
        } else {
            if (isUltrasonicBeingUsed) {
                titleTextView.setVisibility(View.VISIBLE);
                valueTextView.setText(getValue());
                unitTextView.setVisibility(View.VISIBLE);
                vpsIcon.setVisibility(View.GONE);
                if (metricValue <= MIN_VPS_HEIGHT) {
                    valueTextView.setTextColor(getResources().getColor(R.color.red));
                } else {
                    valueTextView.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                titleTextView.setVisibility(View.GONE);
                valueTextView.setText(R.string.null_string);
                valueTextView.setTextColor(getResources().getColor(R.color.white));
                unitTextView.setVisibility(View.GONE);
                vpsIcon.setVisibility(View.VISIBLE);
                vpsIcon.setBackgroundResource(R.drawable.ic_vision_position_unavailable);
            }
        }
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.vision_positioning_system_title);
    }

    @Override
    protected String getUnitString() {
        // Follows the shared length unit setting, so it stays in step with the converted value
        // below.
        return DJIUnitUtil.getUintStrByLength(j.value_Unit_Type).toUpperCase();
    }

    @Override
    protected double getValueFromMetricValue() {
        // Converts the stored meters into the configured length unit for display; metricValue
        // itself stays in meters.
        return DJIUnitUtil.getValueFromMetricByLength(this.metricValue, j.value_Unit_Type);
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // Created lazily and cached, so repeated calls return the same instance.
        if (this.widgetAppearances == null) {
            this.widgetAppearances = new r1();
        }
        return this.widgetAppearances;
    }

    @Override
    public void initKey() {
        // The vision positioning flag comes from a flight-assistant key, while the two ultrasonic
        // keys are plain flight controller keys. All three must be registered for transformValue
        // to receive them.
        visionPositioningEnabledKey = FlightControllerKey.createFlightAssistantKey(FlightControllerKey.VISION_ASSISTED_POSITIONING_ENABLED);
        addDependentKey(visionPositioningEnabledKey);
        isUltrasonicBeingUsedKey = FlightControllerKey.create(FlightControllerKey.IS_ULTRASONIC_BEING_USED);
        addDependentKey(isUltrasonicBeingUsedKey);
        ultrasonicHeightInMetersKey = FlightControllerKey.create(FlightControllerKey.ULTRASONIC_HEIGHT_IN_METERS);
        addDependentKey(ultrasonicHeightInMetersKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        // Must run after super.initView so the layout exists; updateVPSWidgetUI dereferences
        // vpsIcon without a null check.
        vpsIcon = (ImageView) findViewById(R.id.imageview_metrics_icon);
    }


    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        // Keys are matched by equals against the fields set in initKey, and any other key is
        // ignored. The casts unbox directly, so each value is expected to be non-null and of the
        // matching wrapper type.
        if (djiKey.equals(visionPositioningEnabledKey)) {
            visionPositioningEnabled = (Boolean) newValue;
        } else if (djiKey.equals(isUltrasonicBeingUsedKey)) {
            isUltrasonicBeingUsed = (Boolean) newValue;
        } else if (djiKey.equals(ultrasonicHeightInMetersKey)) {
            metricValue = (Float) newValue;
        }
    }

    @Override
    public void updateWidget(DJIKey paramDJIKey) {
        // The key argument is ignored; every update repaints from all three stored values.
        updateVPSWidgetUI();
    }
}
