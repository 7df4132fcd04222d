/*
 * Shows a spotlight accessory's state and lets the user switch it on or off and set its
 * brightness. transformValue stores each incoming key value in a field, and updateWidget reads
 * that same field to refresh the matching view. User input flows the other way: the switch and the
 * seekbar release call KeyManager.setValue, and their results are only logged. A
 * CompositeSubscription to the event bus toggles the panel's visibility; it is built at init and
 * rebuilt on attach after a detach has ended it.
 */
package dji.ux.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import dji.common.bus.UXSDKEventBus;
import dji.common.error.DJIError;
import dji.keysdk.AccessoryAggregationKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.l1;
import dji.ux.internal.Events;
import dji.ux.internal.SwitchButton;
import dji.ux.model.base.BaseWidgetAppearances;

/**
 * Class for the spotlight panel.
 */
public class SpotlightPanel extends FrameLayoutWidget
        implements SwitchButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    //region fields
    private static final String TAG = "SpotlightPanel";
    /**
     * The seekbar runs 0 to 100, and its progress is sent unchanged as the power percentage.
     */
    private static final int MAX_SEEKBAR_BRIGHTNESS_VALUE = 100;
    /**
     * The seekbar starts at this floor, and onProgressChanged pushes any lower progress back up to
     * it.
     */
    private static final int MIN_BRIGHTNESS_VALUE = 1;

    /**
     * Created on first use by getWidgetAppearances.
     */
    private BaseWidgetAppearances widgetAppearances;

    /**
     * Built in initKey; these same objects are matched with equals in transformValue and
     * updateWidget to route each value.
     */
    private DJIKey spotlightConnectedKey;
    private DJIKey spotlightEnabledKey;
    private DJIKey spotlightPowerPercentageKey;
    private DJIKey spotlightTemperatureKey;

    /**
     * Replaced on every addSubscription call and unsubscribed in onDetachedFromWindow.
     */
    private CompositeSubscription subscription;
    private SwitchButton spotlightSwitch;
    private SeekBar brightnessSeekbar;
    private TextView brightnessValue;
    private TextView temperatureValue;

    /**
     * Set while a finger is on the seekbar so device brightness updates don't move the thumb
     * mid-drag.
     */
    private boolean isSeekbarTracking;
    /**
     * These cached values are written only by transformValue.
     */
    private boolean spotlightConnected;
    private boolean spotlightEnabled;
    private int spotlightPowerPercentage;
    private float spotlightTemperature;
    //endregion

    //region Constructors
    public SpotlightPanel(Context context) {
        this(context, null);
    }

    public SpotlightPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpotlightPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //endregion

    //region Transformation
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        if (widgetAppearances == null) {
            widgetAppearances = new l1();
        }
        return widgetAppearances;
    }

    //endregion

    //region Initializations
    @Override
    public void initKey() {
        // Each key is also passed to addDependentKey.
        spotlightConnectedKey = AccessoryAggregationKey.createSpotlightKey(AccessoryAggregationKey.CONNECTION);
        addDependentKey(spotlightConnectedKey);

        spotlightEnabledKey = AccessoryAggregationKey.createSpotlightKey(AccessoryAggregationKey.SPOTLIGHT_ENABLED);
        addDependentKey(spotlightEnabledKey);

        spotlightPowerPercentageKey = AccessoryAggregationKey.createSpotlightKey(AccessoryAggregationKey.SPOTLIGHT_BRIGHTNESS);
        addDependentKey(spotlightPowerPercentageKey);

        spotlightTemperatureKey = AccessoryAggregationKey.createSpotlightKey(AccessoryAggregationKey.SPOTLIGHT_TEMPERATURE);
        addDependentKey(spotlightTemperatureKey);
    }

    @Override
    public void initView(Context context, AttributeSet attributeSet, int defStyle) {
        super.initView(context, attributeSet, defStyle);

        setBackgroundResource(R.drawable.radius_corner_bg);

        spotlightSwitch = (SwitchButton) findViewById(R.id.spotlight_switch);
        spotlightSwitch.setOnCheckedListener(this);

        brightnessSeekbar = (SeekBar) findViewById(R.id.spotlight_brightness_seekbar);
        brightnessSeekbar.setOnSeekBarChangeListener(this);
        // Starting at 1 keeps the thumb off zero before the first device brightness value arrives.
        brightnessSeekbar.setMax(MAX_SEEKBAR_BRIGHTNESS_VALUE);
        brightnessSeekbar.setProgress(MIN_BRIGHTNESS_VALUE);
        brightnessValue = (TextView) findViewById(R.id.spotlight_brightness_value);
        temperatureValue = (TextView) findViewById(R.id.spotlight_temperature_value);

        // onAttachedToWindow rebuilds the subscription only when it is missing or ended, so this
        // one is not duplicated on first attach.
        addSubscription();
    }
    //endregion

    //region Life-cycle
    @Override
    protected void onAttachedToWindow() {
        // In the layout editor no event bus subscription is made.
        if (isInEditMode()) return;
        // After a detach the old subscription is unsubscribed, so re-attaching builds a fresh one.
        if (subscription == null || subscription.isUnsubscribed()) {
            addSubscription();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    private void addSubscription() {
        subscription = new CompositeSubscription();
        subscription.add(UXSDKEventBus.getInstance()
                .register(Events.SpotlightPanelControlEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.SpotlightPanelControlEvent>() {

                    @Override
                    public void call(Events.SpotlightPanelControlEvent spotlightPanelControlEvent) {
                        // Each control event flips visibility: VISIBLE becomes GONE, and GONE or
                        // INVISIBLE becomes VISIBLE.
                        int i = getVisibility() == VISIBLE ? GONE : VISIBLE;
                        setVisibility(i);
                    }
                }));
    }
    //endregion

    //region Callback
    @Override
    public void onCheckedChanged(boolean isChecked) {
        // The switch is checked again from the device value when the enabled key next reaches
        // updateWidget.
        setSpotlightEnabled(isChecked);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, dragging to 0 sets the progress back to 1.
        if (progress < MIN_BRIGHTNESS_VALUE) {
            brightnessSeekbar.setProgress(MIN_BRIGHTNESS_VALUE);
        } else {
            brightnessSeekbar.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeekbarTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Brightness is sent once per drag, on release; clearing the flag first lets the next
        // device value refresh the bar.
        isSeekbarTracking = false;
        setBrightness(seekBar.getProgress());
    }
    //endregion

    //region Method
    private void setBrightness(int brightness) {
        // With no KeyManager the request is dropped and the seekbar keeps the user's position.
        if (KeyManager.getInstance() == null) {
            return;
        }
        // The callback only logs; the bar and label change when a new brightness value comes back
        // through transformValue and updateWidget.
        KeyManager.getInstance().setValue(spotlightPowerPercentageKey, brightness, new SetCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Set value of spotlight brightness successful");
            }

            @Override
            public void onFailure(DJIError djiError) {
                DJILog.d(TAG, "Set value of spotlight brightness failed: " + djiError.getDescription());
            }
        });
    }

    private void setSpotlightEnabled(final boolean isEnabled) {
        if (KeyManager.getInstance() == null) {
            return;
        }
        KeyManager.getInstance().setValue(spotlightEnabledKey, isEnabled, new SetCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "Set value of spotlight enabled successful");
                // The seekbar follows the value that was successfully written.
                brightnessSeekbar.setEnabled(isEnabled);
            }

            @Override
            public void onFailure(DJIError djiError) {
                DJILog.d(TAG, "Set value of spotlight enabled failed: " + djiError.getDescription());
            }
        });
    }

    private void updateBrightnessUI() {
        // For example, connected but not enabled gives a disabled seekbar.
        boolean enable = spotlightConnected && spotlightEnabled;
        brightnessSeekbar.setEnabled(enable);
        // During a drag only the enabled state changes; progress and label wait for the next
        // update after release.
        if (!isSeekbarTracking) {
            brightnessSeekbar.setProgress(spotlightPowerPercentage);
            brightnessValue.setText(
                    getResources().getString(R.string.spotlight_brightness_value, spotlightPowerPercentage));
        }
    }
    //endregion

    //region update Widget
    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(spotlightConnectedKey)) {
            // Losing the connection hides the panel; in this class only the event bus handler
            // makes it visible again.
            if (!spotlightConnected) {
                setVisibility(GONE);
            }
        } else if (key.equals(spotlightEnabledKey)) {
            spotlightSwitch.setChecked(spotlightEnabled);
            // Unlike updateBrightnessUI, this ignores the connection state.
            brightnessSeekbar.setEnabled(spotlightEnabled);
        } else if (key.equals(spotlightPowerPercentageKey)) {
            updateBrightnessUI();
        } else if (key.equals(spotlightTemperatureKey)) {
            temperatureValue.setText(
                    getResources().getString(R.string.spotlight_temperature_value, spotlightTemperature));
        }
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // The casts expect a Boolean, Integer or Float matching each key; a null value or another
        // type throws when unboxed or cast.
        if (key.equals(spotlightConnectedKey)) {
            spotlightConnected = (boolean) value;
        } else if (key.equals(spotlightEnabledKey)) {
            spotlightEnabled = (boolean) value;
        } else if (key.equals(spotlightPowerPercentageKey)) {
            spotlightPowerPercentage = (int) value;
        } else if (key.equals(spotlightTemperatureKey)) {
            spotlightTemperature = (float) value;
        }
    }
    //endregion
}
