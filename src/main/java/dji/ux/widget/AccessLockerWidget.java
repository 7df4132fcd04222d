/*
 * Shows a lock icon for the aircraft's access locker and opens a multi-page password dialog when
 * tapped. transformValue keeps the supported flag, lock state and username from three flight
 * controller keys, and updateWidget chooses the icon and visibility from them. The locked,
 * unlocked and not-initialized states each show their own icon and open the dialog at a different
 * page; any other state hides the widget. Visibility follows whichever of the supported key or the
 * state key updated last.
 */
package dji.ux.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import dji.common.bus.UXSDKEventBus;
import dji.common.flightcontroller.accesslocker.AccessLockerState;
import dji.keysdk.DJIKey;
import dji.keysdk.FlightControllerKey;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.AccessLockerWidgetAppearances;
import dji.ux.internal.Events;
import dji.ux.internal.MultiplePageDialog;
import dji.ux.internal.accesslocker.AccessLockerChangePasswordView;
import dji.ux.internal.accesslocker.AccessLockerEnterPasswordView;
import dji.ux.internal.accesslocker.AccessLockerFormatAircraftView;
import dji.ux.internal.accesslocker.AccessLockerRemovePasswordView;
import dji.ux.internal.accesslocker.AccessLockerSelectActionView;
import dji.ux.internal.accesslocker.AccessLockerSetPasswordView;
import dji.ux.model.base.BaseWidgetAppearances;

public class AccessLockerWidget extends FrameLayoutWidget implements View.OnClickListener {
    private static final String TAG = "AccessLockerWidget";
    private DJIKey accessLockerStateKey;
    private DJIKey accessLockerSupportedKey;
    private DJIKey accessLockerUsernameKey;
    private AccessLockerState accessLockerState;
    /**
     * Username from the username key; it is passed to the dialog page being loaded and, for a
     * locked aircraft, to the page-change event.
     */
    private String account;
    private ImageView foregroundImageView;
    private boolean isAccessLockerSupported;
    private BaseWidgetAppearances widgetAppearances;

    public AccessLockerWidget(Context context) {
        super(context, null, 0);
        // UNKNOWN until the state key reports; a click in this state opens no dialog.
        this.accessLockerState = AccessLockerState.UNKNOWN;
        this.account = "";
    }

    public AccessLockerWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.accessLockerState = AccessLockerState.UNKNOWN;
        this.account = "";
    }

    public AccessLockerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.accessLockerState = AccessLockerState.UNKNOWN;
        this.account = "";
    }

    private MultiplePageDialog getAccessLockerDialog() {
        Display display = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Display width in pixels, used to size the dialog.
        int width = size.x;
        AccessLockerSetPasswordView fragmentSetPwd = new AccessLockerSetPasswordView(getContext());
        AccessLockerChangePasswordView fragmentChgPwd = new AccessLockerChangePasswordView(getContext());
        AccessLockerEnterPasswordView fragmentUnlock = new AccessLockerEnterPasswordView(getContext());
        AccessLockerRemovePasswordView fragmentRemPwd = new AccessLockerRemovePasswordView(getContext());
        AccessLockerSelectActionView fragmentSelectAction = new AccessLockerSelectActionView(getContext());
        AccessLockerFormatAircraftView fragmentFormat = new AccessLockerFormatAircraftView(getContext());
        // Page indices are 0 set password, 1 change password, 2 enter password, 3 remove password,
        // 4 select action and 5 format, and onClick relies on these numbers. The width is 70% of
        // the display, so 1080 px gives 756. Each click builds a new dialog with new page views.
        return new MultiplePageDialog.Builder(getContext()).addPage(fragmentSetPwd, 0).addPage(fragmentChgPwd, 1).addPage(fragmentUnlock, 2).addPage(fragmentRemPwd, 3).addPage(fragmentSelectAction, 4).addPage(fragmentFormat, 5).setWidth((int) (((double) width) * 0.7d)).build();
    }

    private void setWidgetState(AccessLockerState state) {
        // These three states make the widget visible even if the supported flag is false; any
        // other state hides it.
        if (state == AccessLockerState.LOCKED) {
            this.foregroundImageView.setImageResource(R.drawable.ic_access_locker_locked);
            setWidgetVisibility(true);
        } else if (state == AccessLockerState.UNLOCKED) {
            this.foregroundImageView.setImageResource(R.drawable.ic_access_locker_unlocked);
            setWidgetVisibility(true);
        } else if (state == AccessLockerState.NOT_INITIALIZED) {
            this.foregroundImageView.setImageResource(R.drawable.ic_access_locker_disabled);
            setWidgetVisibility(true);
        } else {
            setWidgetVisibility(false);
        }
    }

    private void setWidgetVisibility(boolean visibility) {
        setVisibility(visibility ? 0 : 8);
    }

    protected BaseWidgetAppearances getWidgetAppearances() {
        if (this.widgetAppearances == null) {
            this.widgetAppearances = new AccessLockerWidgetAppearances();
        }
        return this.widgetAppearances;
    }

    public void initKey() {
        this.accessLockerUsernameKey = FlightControllerKey.createAccessLockerKey(FlightControllerKey.ACCESS_LOCKER_USERNAME);
        this.accessLockerStateKey = FlightControllerKey.createAccessLockerKey(FlightControllerKey.ACCESS_LOCKER_STATE);
        this.accessLockerSupportedKey = FlightControllerKey.create(FlightControllerKey.ACCESS_LOCKER_SUPPORTED);
        addDependentKey(this.accessLockerUsernameKey);
        addDependentKey(this.accessLockerStateKey);
        addDependentKey(this.accessLockerSupportedKey);
    }

    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        this.foregroundImageView = (ImageView) findViewById(R.id.image_button_foreground);
        this.foregroundImageView.setOnClickListener(this);
        // Uses the flag's value at this point, which is false unless the supported key has already
        // reported.
        setWidgetVisibility(this.isAccessLockerSupported);
    }

    public void onClick(View v) {
        // The dialog is built before the state is checked, so in UNKNOWN or any other state it is
        // built but never shown.
        MultiplePageDialog dialog = getAccessLockerDialog();
        if (this.accessLockerState == AccessLockerState.LOCKED) {
            dialog.show();
            // The dialog is shown before its page is loaded. Only the locked path also posts a
            // page-change event for index 2 on the event bus.
            dialog.loadPageByIndex(2, this.account);
            UXSDKEventBus.getInstance().post(new Events.MultiPageDialogPageChangeEvent(this.account, Events.MultiPageDialogPageChangeEvent.Page.INDEX, 2));
        } else if (this.accessLockerState == AccessLockerState.UNLOCKED) {
            dialog.show();
            // An unlocked aircraft opens the select-action page.
            dialog.loadPageByIndex(4, this.account);
        } else if (this.accessLockerState == AccessLockerState.NOT_INITIALIZED) {
            dialog.show();
            // A locker that is not initialized opens the set-password page.
            dialog.loadPageByIndex(0, this.account);
        }
    }

    public void transformValue(Object value, DJIKey key) {
        if (key.equals(this.accessLockerSupportedKey)) {
            this.isAccessLockerSupported = ((Boolean) value).booleanValue();
        } else if (key.equals(this.accessLockerStateKey)) {
            this.accessLockerState = (AccessLockerState) value;
        } else if (key.equals(this.accessLockerUsernameKey)) {
            this.account = (String) value;
        }
    }

    public void updateWidget(DJIKey key) {
        if (key.equals(this.accessLockerSupportedKey)) {
            // A supported-key update only changes visibility; the icon stays as the state last set
            // it.
            setWidgetVisibility(this.isAccessLockerSupported);
        } else if (key.equals(this.accessLockerStateKey)) {
            setWidgetState(this.accessLockerState);
        }
    }
}
