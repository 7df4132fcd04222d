/*
 * Shows an AirSense status icon that is visible only while the flight controller reports the
 * AirSense system as connected. The two keys registered in initKey are handled here:
 * transformValue stores each incoming value in a field, and updateWidget redraws from those
 * fields. When the warning level changes, the icon is recolored by level and a one-shot toast is
 * armed for levels 2 to 4. Any level other than LEVEL_0 also opens a terms dialog, unless the user
 * ticked its never-show box, whose state persists in shared preferences.
 */
package dji.ux.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dji.common.flightcontroller.adsb.AirSenseWarningLevel;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.ADSBWidgetAppearances;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.UXSDKSharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

public class ADSBWidget extends FrameLayoutWidget {
    /**
     * Bundled asset page that is loaded into a new WebView when the terms message is tapped.
     */
    private static final String AIR_SENSE_TERMS_URL = "file:///android_asset/htmls/air_sense_terms_of_use.html";
    /**
     * Preference key: true means the never-show box was checked, and showTermDialog then skips the
     * dialog.
     */
    private static final String PREF_KEY_ADSB_TERM = "pref_key_adsb_term";
    private ImageView adsbIcon;
    /**
     * Last value of the connected key; updateWidget uses it to show or hide the whole widget.
     */
    private boolean airSenseConnected;
    private DJIKey airSenseConnectedKey;
    private DJIKey airSenseWarningLevelKey;
    /**
     * One-shot flag: transformValue sets it when the level changes, and updateWarningTips clears
     * it when it next runs.
     */
    private AtomicBoolean showToast;
    /**
     * Inflated once in initView and reused as the content of every terms dialog.
     */
    private View termsView;
    /**
     * Null until the first warning-level value arrives.
     */
    private AirSenseWarningLevel warningLevel;
    private ADSBWidgetAppearances widgetAppearances;

    public ADSBWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    private void showDangerousToast() {
        Toast.makeText(getContext(), R.string.tips_adsb_dangerous_content, 0).show();
    }

    private void showTermDialog() {
        // The default is false, so the dialog keeps appearing until the checkbox has been checked.
        if (!UXSDKSharedPreferences.getBoolean(getContext(), PREF_KEY_ADSB_TERM, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle(getResources().getString(R.string.tips_adsb_warning_title));
            builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            if (this.termsView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.termsView.getParent()).removeView(this.termsView);
            }
            builder.setView(this.termsView);
            builder.create().show();
        }
    }

    private void showWarningToast() {
        Toast.makeText(getContext(), R.string.tips_adsb_warning_content, 0).show();
    }

    private void updateIcon() {
        // The icon's tag holds the level it currently shows
        if (Integer.parseInt(this.adsbIcon.getTag().toString()) != this.warningLevel.value()) {
            this.adsbIcon.setTag(Integer.valueOf(this.warningLevel.value()));
            // LEVEL_3 and LEVEL_4 share the red icon; LEVEL_0 and any other level get the normal
            // icon.
            switch (this.warningLevel) {
                case LEVEL_1:
                    this.adsbIcon.setImageResource(R.drawable.ic_topbar_adsb_blue);
                    return;
                case LEVEL_2:
                    this.adsbIcon.setImageResource(R.drawable.ic_topbar_adsb_yellow);
                    return;
                case LEVEL_3:
                case LEVEL_4:
                    this.adsbIcon.setImageResource(R.drawable.ic_topbar_adsb_red);
                    return;
                default:
                    this.adsbIcon.setImageResource(R.drawable.ic_topbar_adsb_normal);
                    return;
            }
        }
    }

    private void updateWarningLevel() {
        // The icon is set first, then the toast, then the dialog; the toast uses up the flag that
        // transformValue armed.
        updateIcon();
        updateWarningTips();
        // Every warning-level update with a nonzero level reopens the dialog, until the preference
        // holds true.
        if (this.warningLevel != AirSenseWarningLevel.LEVEL_0) {
            showTermDialog();
        }
    }

    private void updateWarningTips() {
        // compareAndSet clears the flag whatever the level, so a change to LEVEL_0 or LEVEL_1 uses
        // it up without a toast. Example: a change from 0 to 2 shows the warning toast once, and a
        // repeated 2 shows nothing.
        if (this.showToast.compareAndSet(true, false)) {
            switch (this.warningLevel) {
                case LEVEL_2:
                    showWarningToast();
                    return;
                case LEVEL_3:
                case LEVEL_4:
                    showDangerousToast();
                    return;
                default:
                    return;
            }
        }
    }

    protected BaseWidgetAppearances getWidgetAppearances() {
        if (this.widgetAppearances == null) {
            this.widgetAppearances = new ADSBWidgetAppearances();
        }
        return this.widgetAppearances;
    }

    public void initKey() {
        // Both keys are registered with the base widget, and their values come back here by key in
        // transformValue and updateWidget.
        this.airSenseConnectedKey = FlightControllerKey.create(FlightControllerKey.AIR_SENSE_SYSTEM_CONNECTED);
        this.airSenseWarningLevelKey = FlightControllerKey.create(FlightControllerKey.AIR_SENSE_SYSTEM_WARNING_LEVEL);
        addDependentKey(this.airSenseConnectedKey);
        addDependentKey(this.airSenseWarningLevelKey);
    }

    public void initView(Context context, AttributeSet attributeSet, int defaultVal) {
        super.initView(context, attributeSet, defaultVal);
        // Starts false, so no toast appears until a level change arms it.
        this.showToast = new AtomicBoolean();
        this.adsbIcon = (ImageView) findViewById(R.id.adsb_icon);
        this.adsbIcon.setTag(Integer.valueOf(0));
        // The checkbox inside this view writes its checked state to the preference on every
        // toggle, so unchecking it brings the dialog back.
        this.termsView = FrameLayout.inflate(getContext(), R.layout.layout_terms_view, null);
        ((CheckBox) this.termsView.findViewById(R.id.never_show_box)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton check, boolean isChecked) {
                UXSDKSharedPreferences.putBoolean(ADSBWidget.this.getContext(), ADSBWidget.PREF_KEY_ADSB_TERM, isChecked);
            }
        });
        TextView message = (TextView) this.termsView.findViewById(R.id.message);
        SpannableString spanString = new SpannableString(getResources().getString(R.string.adsb_terms_content));
        // The span covers the whole message text, so a tap anywhere on it opens a second dialog
        // with the bundled terms page.
        spanString.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ADSBWidget.this.getContext());
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                WebView webView = new WebView(ADSBWidget.this.getContext());
                webView.loadUrl(ADSBWidget.AIR_SENSE_TERMS_URL);
                builder.setView(webView);
                builder.create().show();
            }
        }, 0, spanString.length(), 17);
        message.setLinksClickable(true);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(spanString);
        // Stays hidden (GONE) until the connected key reports true.
        setVisibility(8);
    }

    public void transformValue(Object value, DJIKey key) {
        if (key.equals(this.airSenseConnectedKey)) {
            this.airSenseConnected = ((Boolean) value).booleanValue();
        } else if (key.equals(this.airSenseWarningLevelKey)) {
            AirSenseWarningLevel level = (AirSenseWarningLevel) value;
            // A changed level arms a single toast for the next update
            if (!level.equals(this.warningLevel)) {
                this.showToast.compareAndSet(false, true);
            }
            this.warningLevel = level;
        }
    }

    public void updateWidget(DJIKey key) {
        if (key.equals(this.airSenseConnectedKey)) {
            // 0 is VISIBLE and 8 is GONE.
            setVisibility(this.airSenseConnected ? 0 : 8);
        } else if (key.equals(this.airSenseWarningLevelKey)) {
            updateWarningLevel();
        }
    }
}
