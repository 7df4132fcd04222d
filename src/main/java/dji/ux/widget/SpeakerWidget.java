/*
 * Shows a speaker accessory icon that is hidden unless the speaker is reported connected, and
 * whose image switches to an active one while the speaker is playing. initKey registers a
 * connection key and a speaker-state key. transformValue stores each incoming value in its own
 * field, and updateWidget then applies only the change tied to that key: visibility for the
 * connection key, and the icon for the state key. A tap posts a panel-control event on the UX
 * event bus.
 */
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import dji.common.accessory.SettingsDefinitions;
import dji.common.accessory.SpeakerState;
import dji.common.bus.UXSDKEventBus;
import dji.keysdk.AccessoryAggregationKey;
import dji.keysdk.DJIKey;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.k1;
import dji.ux.internal.Events;
import dji.ux.model.base.BaseWidgetAppearances;

public class SpeakerWidget extends FrameLayoutWidget {

    //region Data members
    private ImageView iconImageView;
    /**
     * The connection and state keys are matched with equals in transformValue and updateWidget,
     * which routes each update to its own field and its own view change.
     */
    private DJIKey speakerConnectionKey;
    private DJIKey speakerActiveKey;
    private boolean speakerConnected;
    /**
     * Holds the latest value from the speaker-state key; it is null until the first such update,
     * and setWidgetState reads it.
     */
    private SpeakerState speakerState;
    private BaseWidgetAppearances widgetAppearances;
    //endregion

    //region Lifecycle
    public SpeakerWidget(Context context) {
        this(context, null, 0);
    }

    public SpeakerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {
        speakerConnectionKey = AccessoryAggregationKey.createSpeakerKey(AccessoryAggregationKey.CONNECTION);
        addDependentKey(speakerConnectionKey);

        speakerActiveKey = AccessoryAggregationKey.createSpeakerKey(AccessoryAggregationKey.SPEAKER_STATE);
        addDependentKey(speakerActiveKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        initViewItems ();
    }
    //endregion

    //region Private methods
    private void initViewItems () {
        iconImageView = (ImageView)findViewById(R.id.imageview_speaker_icon);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UXSDKEventBus.getInstance().post(new Events.SpeakerPanelControlEvent());
            }
        });

        // Forcing the flag to false hides the widget until a connection value of true is stored
        // and applied.
        speakerConnected = false;
        setSpeakerWidgetVisibility();
    }


    private void setSpeakerWidgetVisibility () {
        setVisibility(speakerConnected? View.VISIBLE : View.GONE);
    }


    private void setWidgetState () {
        // Only the playing state is used: PLAYING selects fpv_speaker_active, and any other state
        // falls back to the selector drawable.
        SettingsDefinitions.SpeakerPlayingState speakerPlayingState = speakerState.getPlayingState();

        int iconId;
        if (speakerPlayingState == SettingsDefinitions.SpeakerPlayingState.PLAYING) {
            iconId = R.drawable.fpv_speaker_active;
        } else {
            iconId = R.drawable.selector_speaker_widget;
        }
        iconImageView.setImageResource(iconId);
    }
    //endregion

    //region Status Management
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        if (widgetAppearances == null){
            widgetAppearances = new k1();
        }
        return widgetAppearances;
    }

    @Override
    public void transformValue(Object o, DJIKey djiKey) {
        if (djiKey.equals(speakerConnectionKey)) {
            // Unboxing cast: null throws NullPointerException, and a value that is not a Boolean
            // throws ClassCastException.
            speakerConnected = (boolean)o;
        } else if (djiKey.equals(speakerActiveKey)) {
            speakerState = (SpeakerState)o;
        }
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(speakerConnectionKey)) {
            // A connection change only toggles visibility, and the icon keeps whatever the last
            // state update set.
            setSpeakerWidgetVisibility();
        } else if (djiKey.equals(speakerActiveKey)) {
            setWidgetState();
        }
    }
    //endregion
}
