/*
 * Shows an APAS toggle button whose icon reflects the enabled and functioning flags reported by
 * the flight assistant. Its visibility depends on whether the enabled key is supported, and is
 * rechecked whenever the product connection changes. transformValue stores each key's value, and
 * updateWidget redraws from those stored fields. A tap asks KeyManager to flip the enabled key:
 * the icon changes at once and is restored from the last reported value if the set fails. Updates
 * to the APAS state show a toast saying whether APAS is working, temporarily off or disabled.
 */
package dji.ux.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import dji.common.error.DJIError;
import dji.common.flightcontroller.flightassistant.AdvancedPilotAssistantSystemState;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.ux.R;
import dji.ux.base.ViewWidget;
import dji.ux.c.e.APASWidgetAppearances;
import dji.ux.model.base.BaseWidgetAppearances;

public class APASWidget extends ViewWidget implements View.OnClickListener {
    private final String TAG = APASWidget.class.getName();
    private AdvancedPilotAssistantSystemState advancedPilotAssistantSystemState;
    /**
     * Last value of IS_APAS_FUNCTIONING; while true, the active bitmap overrides both enable-state
     * icons.
     */
    private boolean apasActive;
    /**
     * The three state bitmaps are decoded in initView and can be replaced through the
     * setCustomImage setters.
     */
    private Bitmap apasActiveBitmap;
    private DJIKey apasActiveKey;
    private ImageView apasBackgroundImageView;
    private Bitmap apasDisabledBitmap;
    /**
     * Last value reported by the enabled key; the icon also falls back to this state after a
     * failed set.
     */
    private boolean apasEnabled;
    private DJIKey apasEnabledKey;
    private Bitmap apasInactiveBitmap;
    private ImageView apasStateImageView;
    private DJIKey apasStateKey;
    private DJIKey productConnectionKey;
    private BaseWidgetAppearances widgetAppearances;

    public APASWidget(Context context) {
        this(context, null, 0);
    }

    public APASWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public APASWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setAPASState(boolean isEnable) {
        // The icon changes before the set completes. If KeyManager is null, no set is sent and the
        // icon shows the requested state until the enabled key reports again.
        setWidgetEnableState(isEnable);
        if (KeyManager.getInstance() != null) {
            KeyManager.getInstance().setValue(this.apasEnabledKey, Boolean.valueOf(isEnable), new SetCallback() {
                public void onSuccess() {
                    DJILog.d(APASWidget.this.TAG, "Set APAS Value Successful", new Object[0]);
                }

                public void onFailure(DJIError error) {
                    DJILog.d(APASWidget.this.TAG, error.toString(), new Object[0]);
                    // Restore the icon to the last known state
                    APASWidget.this.getHandler().post(new Runnable() {
                        public void run() {
                            APASWidget.this.setWidgetEnableState(APASWidget.this.apasEnabled);
                        }
                    });
                }
            });
        }
    }

    private void setWidgetEnableState(boolean isEnable) {
        // true selects apasDisabledBitmap, which is decoded from ic_apas_enabled by default; false
        // selects apasInactiveBitmap.
        setWidgetState(isEnable ? this.apasDisabledBitmap : this.apasInactiveBitmap);
    }

    private void setWidgetState(Bitmap bitmap) {
        this.apasStateImageView.setImageBitmap(bitmap);
    }

    private void setWidgetVisibility() {
        // Skipped until initKey has created the key.
        if (this.apasEnabledKey != null) {
            setVisibility(KeyManager.getInstance().isKeySupported(this.apasEnabledKey) ? 0 : 8);
        }
    }

    private void showMessage() {
        // Checked from most to least active: working gives the enabled toast, on but not working
        // gives the temporarily disabled toast, and otherwise a false enabled flag gives the
        // disabled toast. An enabled system that is neither on nor working shows no toast.
        if (this.advancedPilotAssistantSystemState.isAPASWorking()) {
            Toast.makeText(getContext(), R.string.apas_widget_enabled, 0).show();
        } else if (this.advancedPilotAssistantSystemState.isAPASOn()) {
            Toast.makeText(getContext(), R.string.apas_widget_temp_disabled, 0).show();
        } else if (!this.apasEnabled) {
            Toast.makeText(getContext(), R.string.apas_widget_disabled, 0).show();
        }
    }

    protected BaseWidgetAppearances getWidgetAppearances() {
        if (this.widgetAppearances == null) {
            this.widgetAppearances = new APASWidgetAppearances();
        }
        return this.widgetAppearances;
    }

    public void initKey() {
        this.productConnectionKey = ProductKey.create(ProductKey.CONNECTION);
        this.apasStateKey = FlightControllerKey.createFlightAssistantKey(FlightControllerKey.APAS_STATE);
        this.apasEnabledKey = FlightControllerKey.createFlightAssistantKey(FlightControllerKey.IS_ADVANCED_PILOT_ASSISTANT_SYSTEM_ENABLED);
        this.apasActiveKey = FlightControllerKey.createFlightAssistantKey(FlightControllerKey.IS_APAS_FUNCTIONING);
        addDependentKey(this.productConnectionKey);
        addDependentKey(this.apasStateKey);
        addDependentKey(this.apasEnabledKey);
        addDependentKey(this.apasActiveKey);
    }

    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        this.apasStateImageView = (ImageView) findViewById(R.id.image_button_foreground);
        this.apasBackgroundImageView = (ImageView) findViewById(R.id.image_button_background);
        this.apasBackgroundImageView.setOnClickListener(this);
        this.apasInactiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_apas_inactive);
        this.apasDisabledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_apas_enabled);
        this.apasActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_apas_active);
        // Shows the inactive icon until the first key update redraws it.
        this.apasStateImageView.setImageBitmap(this.apasInactiveBitmap);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.image_button_background) {
            // Requests the opposite of the last reported value, not of whatever the icon currently
            // shows.
            setAPASState(!this.apasEnabled);
        }
    }

    /**
     * These setters only replace the stored bitmap; the icon changes on the next update that draws
     * that state.
     */
    public void setCustomImageforActiveState(Bitmap bitmap) {
        this.apasActiveBitmap = bitmap;
    }

    public void setCustomImageforDisabledState(Bitmap bitmap) {
        this.apasDisabledBitmap = bitmap;
    }

    public void setCustomImageforInactiveState(Bitmap bitmap) {
        this.apasInactiveBitmap = bitmap;
    }

    public void transformValue(Object value, DJIKey key) {
        if (key.equals(this.apasStateKey)) {
            this.advancedPilotAssistantSystemState = (AdvancedPilotAssistantSystemState) value;
        } else if (key.equals(this.apasEnabledKey)) {
            this.apasEnabled = ((Boolean) value).booleanValue();
        } else if (key.equals(this.apasActiveKey)) {
            this.apasActive = ((Boolean) value).booleanValue();
        }
    }

    public void updateWidget(DJIKey key) {
        if (key.equals(this.apasStateKey)) {
            showMessage();
        } else if (key.equals(this.apasEnabledKey)) {
            if (this.apasActive) {
                setWidgetState(this.apasActiveBitmap);
            } else {
                setWidgetEnableState(this.apasEnabled);
            }
        } else if (key.equals(this.apasActiveKey)) {
            // Functioning takes priority; when it stops, the icon falls back to the enabled or
            // inactive image chosen from apasEnabled.
            if (this.apasActive) {
                setWidgetState(this.apasActiveBitmap);
            } else {
                setWidgetEnableState(this.apasEnabled);
            }
        } else if (key.equals(this.productConnectionKey)) {
            // Visibility is recomputed only when the product connection changes.
            setWidgetVisibility();
        }
    }
}
