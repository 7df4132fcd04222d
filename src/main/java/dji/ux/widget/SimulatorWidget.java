/*
 * Shows an icon whose image reflects whether the flight controller reports the simulator as
 * active, and posts a panel-control event on the UX event bus when tapped. initKey registers the
 * single simulator key. transformValue stores each incoming flag in simulatorActive, and
 * updateWidget then redraws the icon from that stored flag, so a fresh value appears only once
 * both have run in that order. Before any value arrives the flag is false.
 */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import dji.common.bus.UXSDKEventBus;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.i1;
import dji.ux.internal.Events;
import dji.ux.model.base.BaseWidgetAppearances;

/**
 * Widget showing whether the Simulator is active; a click opens the simulator panel.
 */
public class SimulatorWidget extends FrameLayoutWidget {

    //region Fields
    private ImageView iconImageView;
    /**
     * Key for the simulator-active flag, also compared in transformValue and updateWidget so that
     * updates for any other key are ignored.
     */
    private DJIKey simulatorActiveKey;
    private boolean simulatorActive;
    private BaseWidgetAppearances widgetAppearances;
    //endregion

    //region Constructors
    public SimulatorWidget(Context context) {
        // Delegates to the three-argument constructor with no attributes and a zero default style.
        this(context, null, 0);
    }

    public SimulatorWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimulatorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region Lifecycle
    @Override
    public void initKey() {
        simulatorActiveKey = FlightControllerKey.create(FlightControllerKey.IS_SIMULATOR_ACTIVE);
        addDependentKey(simulatorActiveKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // iconImageView is assigned only in initViewItems, so updateWidgetStatus depends on this
        // setup having run first.
        super.initView(context, attrs, defStyleAttr);
        initViewItems();
    }
    //endregion

    //region Private tools
    private void initViewItems() {
        iconImageView = findViewById(R.id.imageview_simulator_icon);
        // The whole widget is clickable, not just the icon, and a tap only posts an event without
        // changing any state here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UXSDKEventBus.getInstance().post(new Events.SimulatorPanelControlEvent());
            }
        });
    }

    private void updateWidgetStatus() {
        // For example, a true flag selects ic_simulator_active, while false, including the initial
        // default, selects ic_simulator.
        int iconId = simulatorActive ? R.drawable.ic_simulator_active : R.drawable.ic_simulator;
        iconImageView.setImageResource(iconId);
    }

    //endregion

    //region public methods
    public boolean isSimulatorActive() {
        // Returns the last value stored by transformValue, or false before any update.
        return simulatorActive;
    }
    //endregion

    //region Status management

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // The appearances object is created on the first request and then reused.
        if (widgetAppearances == null) {
            widgetAppearances = new i1();
        }
        return widgetAppearances;
    }

    @Override
    public void transformValue(Object o, DJIKey djiKey) {
        if (djiKey.equals(simulatorActiveKey)) {
            // This is an unboxing cast: a value that is not a Boolean throws ClassCastException,
            // and null throws NullPointerException.
            simulatorActive = (boolean) o;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // Only the simulator key triggers a redraw.
        if (djiKey.equals(simulatorActiveKey)) {
            updateWidgetStatus();
        }
    }
    //endregion
}
