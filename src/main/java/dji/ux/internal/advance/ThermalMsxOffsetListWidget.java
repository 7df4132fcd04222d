/*
 * Lets the user adjust the camera's horizontal and vertical alignment offsets from a three-row
 * list: an X seek bar, a Y seek bar and a reset button. Seek-bar and button callbacks turn
 * seek-bar progress into a signed offset and pass it to pushNextXOffset or pushNextYOffset. Each
 * axis keeps one pending value, sends it with KeyManager.setValue, and starts the next send from
 * the SetCallback. Values the camera reports arrive in transformValue, and updateWidget positions
 * each bar from them only once. The offset shown on screen is always the negative of the value
 * sent to or read from the camera.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.ux.R;
import dji.ux.a.b;
import dji.ux.base.i;
import dji.ux.c.c;
import dji.ux.internal.SeekBar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThermalMsxOffsetListWidget extends i implements b.d {

    /**
     * Row positions in ITEMS and in the adapter, compared against the position that the adapter
     * callbacks pass in.
     */
    private final static int INDEX_X = 0;
    private final static int INDEX_Y = 1;
    private final static int INDEX_RESET = 2;

    /**
     * Each entry pairs a title string with a row type; the order must match INDEX_X, INDEX_Y and
     * INDEX_RESET because rows are later fetched by position with adapter.b(0) and adapter.b(1).
     */
    private final static c.a_2[] ITEMS = new c.a_2[]{
            new c.a_2(R.string.thermal_camera_x_offset_title, c.b.SEEK_BAR_TYPE),
            new c.a_2(R.string.thermal_camera_y_offset_title, c.b.SEEK_BAR_TYPE),
            new c.a_2(R.string.thermal_camera_msx_offset_reset, c.b.BUTTON_TYPE)
    };

    /**
     * Seek-bar maxima, indexed by ITEMS position and read only for seek-bar rows. X progress
     * 0..200 maps to an offset of -100..100 by subtracting 100; Y progress 0..16 maps to -8..8 by
     * subtracting 8.
     */
    private static int[] maxRange = new int[]{
            200,
            16
    };

    /**
     * Last raw offsets reported by the camera through transformValue, not sign-flipped; the screen
     * shows their negatives.
     */
    private int xOffsetValue = 0;
    private int yOffsetValue = 0;
    /**
     * Set on the first camera report for each axis in updateWidget, so the bar is moved from
     * camera data only once.
     */
    private boolean isInitX;
    private boolean isInitY;
    /**
     * True while a setValue for that axis is in flight; pushNext then leaves the queued value for
     * the callback to send instead of starting a second request.
     */
    private boolean isSettingX;
    private boolean isSettingY;
    private DJIKey xOffsetKey;
    private DJIKey yOffsetKey;

    /**
     * Pending-value queues; pushNext removes any entry before adding, so each holds at most one
     * value.
     */
    private List<Integer> xValues = new CopyOnWriteArrayList<>();
    private List<Integer> yValues = new CopyOnWriteArrayList<>();

    private dji.ux.c.c xOffsetItem;
    private dji.ux.c.c yOffsetItem;

    //region Constructor

    public ThermalMsxOffsetListWidget(Context context) {
        super(context, null, 0);
    }

    public ThermalMsxOffsetListWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ThermalMsxOffsetListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    private void initAdapter() {

        if (adapter != null) {
            adapter.a();
        } else {
            adapter = new dji.ux.a.b(this);
        }
        for (int i = 0; i < ITEMS.length; i++) {
            dji.ux.c.c item = new dji.ux.c.c();
            item.g(getContext().getResources().getString(ITEMS[i].a));
            item.g = ITEMS[i].b;
            // Only seek-bar rows get a maximum; maxRange[i] is valid here because the seek bars
            // sit at positions 0 and 1.
            if (item.g == c.b.SEEK_BAR_TYPE) {
                item.c(maxRange[i]);
                item.c(false);
            }
            adapter.a(item);
        }
        // Registers this widget as the b.d listener, which routes seek-bar and selection events to
        // onProgressChanged, the tracking methods and updateSelectedItem.
        adapter.a((b.d) this);
        contentList.setAdapter(adapter);
        contentList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // During ACTION_MOVE the list's own interception is turned off, so a seek-bar drag
                // is not taken as a list scroll; any other action turns it back on. Returning
                // false means this listener never consumes the event.
                int action = e.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    contentList.setInterceptTouchEvent(false);
                } else {
                    contentList.setInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Runs after every row has been added, because it fetches rows 0 and 1 from the adapter.
        updateDefaultValue();
    }

    private void pushNextXOffset(Integer value) {
        // Drops the stale pending value first, so only the newest survives. Example: a drag
        // produces 10, 20 and 30 while one send is in flight; the queue ends as [30], and only 30
        // is sent when the callback fires.
        if (!xValues.isEmpty()) {
            xValues.remove(0);
        }
        // A value equal to the on-screen offset (-xOffsetValue) is not queued. Otherwise the value
        // is sent now if the axis is idle; if a send is in flight, the callback sends it.
        if (value != -xOffsetValue) {
            xValues.add(value);
            if (!isSettingX) {
                updateXOffsetToCamera();
            }
        }
    }

    /**
     * Same single-slot queue as the X axis, compared against the on-screen offset -yOffsetValue.
     */
    private void pushNextYOffset(Integer value) {
        if (!yValues.isEmpty()) {
            yValues.remove(0);
        }
        if (value != -yOffsetValue) {
            yValues.add(value);
            if (!isSettingY) {
                updateYOffsetToCamera();
            }
        }
    }

    private void updateDefaultValue() {
        xOffsetItem = adapter.b(0);
        yOffsetItem = adapter.b(1);
        // xOffsetValue and yOffsetValue are still 0 at this point, so the bars start at progress
        // 100 and 8, the zero-offset centre.
        xOffsetItem.d(xOffsetValue + 100);
        yOffsetItem.d(yOffsetValue + 8);

        adapter.notifyDataSetChanged();
    }

    private void updateSeekBarText(SeekBar seekBar, int progress, int position) {
        switch (position) {
            case INDEX_X:
                // Converts progress to the signed offset shown as text; for example, X progress
                // 130 shows "30" and Y progress 3 shows "-5".
                seekBar.setText(String.valueOf(progress - 100));
                break;
            case INDEX_Y:
                seekBar.setText(String.valueOf(progress - 8));
                break;
            default:
                break;
        }
    }

    //region SeekBar
    private void updateXOffset(int value) {
        // Inverse of updateSeekBarText: an offset of -5 sets progress 95. notifyItemChanged
        // redraws only row 0.
        adapter.b(0).d(value + 100);
        adapter.notifyItemChanged(0);
    }

    private void updateXOffsetToCamera() {
        KeyManager keyManager = KeyManager.getInstance();
        // With an empty queue this does nothing, which ends the callback chain. Otherwise it takes
        // the head, marks the axis busy and sends the negated value; an on-screen 30 is written as
        // -30.
        if (null != keyManager && !xValues.isEmpty()) {
            final Integer value = xValues.get(0);
            xValues.remove(0);
            isSettingX = true;
            keyManager.setValue(xOffsetKey, -value, new SetCallback() {
                @Override
                public void onSuccess() {
                    // Success and failure both clear the busy flag and call back into this method,
                    // so a value queued during the request is sent next. A failed value is only
                    // logged and is not retried.
                    isSettingX = false;
                    updateXOffsetToCamera();
                }

                @Override
                public void onFailure(DJIError djiError) {
                    DJILog.e("OldFrameLayout", djiError.getDescription());
                    isSettingX = false;
                    updateXOffsetToCamera();
                }
            });
        }
    }


    private void updateYOffset(int value) {
        // Inverse of the Y text mapping: an offset of 3 sets progress 11.
        adapter.b(1).d(value + 8);
        adapter.notifyItemChanged(1);
    }

    private void updateYOffsetToCamera() {
        KeyManager keyManager = KeyManager.getInstance();
        // Same chain as the X axis: take the head, mark Y busy and send the negated value.
        if (null != keyManager && !yValues.isEmpty()) {
            final Integer value = yValues.get(0);
            yValues.remove(0);
            isSettingY = true;

            keyManager.setValue(yOffsetKey, -value, new SetCallback() {
                @Override
                public void onSuccess() {
                    isSettingY = false;
                    updateYOffsetToCamera();
                }

                @Override
                public void onFailure(DJIError djiError) {
                    DJILog.e("OldFrameLayout", djiError.getDescription());
                    isSettingY = false;
                    updateYOffsetToCamera();
                }
            });
        }
    }
    //endregion

    @Override
    public void initKey() {
        // Both offset keys are built for the plain keyIndex; unlike the thermal list widgets, this
        // widget never calls useThermalKeyIndex.
        xOffsetKey = CameraKey.create(CameraKey.DUAL_FEED_HORIZONTAL_ALIGNMENT_OFFSET,
                keyIndex);
        yOffsetKey = CameraKey.create(CameraKey.DUAL_FEED_VERTICAL_ALIGNMENT_OFFSET,
                keyIndex);

        addDependentKey(xOffsetKey);
        addDependentKey(yOffsetKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        initAdapter();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, int position) {
        // Updates the label on every change and queues the offset. Because of the single-slot
        // queue, rapid changes collapse into at most one pending send.
        updateSeekBarText(seekBar, progress, position);
        switch (position) {
            case INDEX_X:
                pushNextXOffset(progress - 100);
                break;
            case INDEX_Y:
                pushNextYOffset(progress - 8);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar, int progress, int position) {
        // Touch-down also queues the current offset; a value equal to the camera's last report is
        // skipped in pushNextXOffset or pushNextYOffset.
        updateSeekBarText(seekBar, progress, position);
        switch (position) {
            case INDEX_X:
                pushNextXOffset(progress - 100);
                break;
            case INDEX_Y:
                pushNextYOffset(progress - 8);
                break;
            default:
                break;
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar, int progress, int position) {
        // The release position is queued as well, so the final drag value replaces any pending
        // one.
        updateSeekBarText(seekBar, progress, position);
        switch (position) {
            case INDEX_X:
                pushNextXOffset(progress - 100);
                break;
            case INDEX_Y:
                pushNextYOffset(progress - 8);
                break;
            default:
                break;
        }
    }

    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        if (newValue != null && djiKey != null) {
            if (djiKey.equals(xOffsetKey)) {
                // Stores the raw camera value; the sign is flipped only when it is shown in
                // updateWidget or used in updateSelectedItem.
                xOffsetValue = (int) newValue;
            } else if (djiKey.equals(yOffsetKey)) {
                yOffsetValue = (int) newValue;
            }
        }
    }

    @Override
    public void updateSelectedItem(dji.ux.c.c item, View selectedView) {
        int position = adapter.b(item);
        if (selectedView instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) selectedView;
            switch (position) {
                case INDEX_X:
                    // Tapping a seek bar only refreshes its label; no value is sent.
                    seekBar.setText(String.valueOf(seekBar.getProgress() - 100));
                    break;
                case INDEX_Y:
                    seekBar.setText(String.valueOf(seekBar.getProgress() - 8));
                    break;
                default:
                    break;
            }
        } else if (selectedView instanceof ImageView) {
            if (selectedView.getId() == R.id.imageview_minus) {
                // Minus lowers the on-screen offset by one: a camera value of 5 shows as -5 and
                // sends -6, which reaches the camera as 6. The guard xOffsetValue < 100 stops at
                // -100 on screen; Y stops at -8.
                if (position == INDEX_X && xOffsetValue < 100) {
                    // The target is based on xOffsetValue, which changes only in transformValue,
                    // so taps made before the camera reports back all compute the same target.
                    pushNextXOffset(-(xOffsetValue + 1));
                    updateXOffset(-(xOffsetValue + 1));
                } else if (position == INDEX_Y && yOffsetValue < 8) {
                    pushNextYOffset(-(yOffsetValue + 1));
                    updateYOffset(-(yOffsetValue + 1));
                }
            } else if (selectedView.getId() == R.id.imageview_plus) {
                // Plus raises the on-screen offset by one: a camera value of 5 shows as -5 and
                // sends -4. The guards keep the screen value at 100 or below for X and 8 or below
                // for Y.
                if (position == INDEX_X && xOffsetValue > -100) {
                    pushNextXOffset(-(xOffsetValue - 1));
                    updateXOffset(-(xOffsetValue - 1));
                } else if (position == INDEX_Y && yOffsetValue > -8) {
                    pushNextYOffset(-(yOffsetValue - 1));
                    updateYOffset(-(yOffsetValue - 1));
                }
            }
        } else {
            // Any other view on the reset row sends 0 for both axes and recentres both bars.
            if (position == INDEX_RESET) {
                pushNextXOffset(0);
                updateXOffset(0);
                pushNextYOffset(0);
                updateYOffset(0);
            }
        }
    }

    @Override
    public void updateTitle(TextView tv) {
        super.updateTitle(tv);
        if (tv != null) {
            tv.setText(getResources().getString(R.string.thermal_camera_msx_offset));
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        super.updateWidget(key);
        if (key != null) {
            if (key.equals(xOffsetKey)) {
                // Only the first camera report for each axis moves the bar. Later reports update
                // xOffsetValue or yOffsetValue but leave the bar where the user put it.
                if (!isInitX) {
                    isInitX = true;
                    updateXOffset(-xOffsetValue);
                }
            } else if (key.equals(yOffsetKey)) {
                if (!isInitY) {
                    isInitY = true;
                    updateYOffset(-yOffsetValue);
                }
            }
        }

    }
}
