/*
 * Shows a spotlight accessory button that is visible only while the spotlight reports connected,
 * and whose icon shows whether the light is enabled. initKey registers a connection key and an
 * enabled key. transformValue caches each boolean, and updateWidget applies the matching change:
 * visibility for the connection key, and the icon for the enabled key. The foreground image itself
 * listens for clicks and posts a panel-control event on the UX event bus.
 */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import dji.common.bus.UXSDKEventBus;
import dji.keysdk.AccessoryAggregationKey;
import dji.keysdk.DJIKey;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.m1;
import dji.ux.internal.Events;
import dji.ux.model.base.BaseWidgetAppearances;

public class SpotlightWidget extends FrameLayoutWidget implements View.OnClickListener {

    //region Data members
    private static final String TAG = "SpotlightWidget";
    private ImageView foregroundImage;
    private DJIKey spotlightConnectedKey;
    private DJIKey spotlightEnabledKey;
    /**
     * Both flags start false. The connection flag decides visibility, and the enabled flag decides
     * which icon is shown.
     */
    private boolean spotlightConnected, spotlightEnabled;
    private BaseWidgetAppearances widgetAppearances;
    //endregion

    //region Lifecycle
    public SpotlightWidget(Context context) {
        // Calls the base constructor directly instead of chaining, which gives the same result
        // because the three-argument constructor only calls super.
        super(context, null, 0);
    }

    public SpotlightWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SpotlightWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {
        spotlightConnectedKey = AccessoryAggregationKey.createSpotlightKey(AccessoryAggregationKey.CONNECTION);
        addDependentKey(spotlightConnectedKey);

        spotlightEnabledKey = AccessoryAggregationKey.createSpotlightKey(AccessoryAggregationKey.SPOTLIGHT_ENABLED);
        addDependentKey(spotlightEnabledKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        foregroundImage = (ImageView) findViewById(R.id.image_button_foreground);
        // Only the foreground image is wired to this listener, so taps elsewhere on the widget
        // post nothing.
        foregroundImage.setOnClickListener(this);

        // If no connection value has been stored yet, the field is false and the widget starts
        // GONE.
        setWidgetVisibility(spotlightConnected);
    }
    //endregion

    //region Private methods
    private void setWidgetState(boolean isEnabled) {
        // For example, true selects ic_spotlight_enabled and false selects ic_spotlight_disabled.
        int iconId = (isEnabled)? R.drawable.ic_spotlight_enabled : R.drawable.ic_spotlight_disabled;
        foregroundImage.setImageResource(iconId);
    }

    /**
     * The parameter shadows the field of the same name, and callers pass the cached field value.
     */
    private void setWidgetVisibility(boolean spotlightConnected) {
        setVisibility(spotlightConnected ? VISIBLE : GONE);
    }
    //endregion

    //region Listeners
    @Override
    public void onClick(View v) {
        // Each click posts a new event object, and the widget changes none of its own state.
        UXSDKEventBus.getInstance().post(new Events.SpotlightPanelControlEvent());
    }
    //endregion

    //region Status Management
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        if (widgetAppearances == null) {
            widgetAppearances = new m1();
        }
        return widgetAppearances;
    }

    @Override
    public void transformValue(Object o, DJIKey djiKey) {
        if (djiKey.equals(spotlightConnectedKey)) {
            // Unboxing cast: null throws NullPointerException, and a value that is not a Boolean
            // throws ClassCastException.
            spotlightConnected = (boolean) o;
        } else if (djiKey.equals(spotlightEnabledKey)) {
            spotlightEnabled = (boolean) o;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // Keys other than these two leave the view unchanged.
        if (djiKey.equals(spotlightConnectedKey)) {
            setWidgetVisibility(spotlightConnected);
        } else if (djiKey.equals(spotlightEnabledKey)) {
            setWidgetState(spotlightEnabled);
        }
    }
    //endregion
}
