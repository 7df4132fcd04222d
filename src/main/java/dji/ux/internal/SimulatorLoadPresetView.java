/*
 * Shows stored simulator presets as a list of rows and turns a tap into an event on UXSDKEventBus.
 * Each row has a name label tagged with the raw preset string and a delete icon tagged with the
 * preset key. Tapping a name parses its string, posts a load event, then posts a dismiss event.
 * Tapping a delete icon posts a page change to the next page with the key as payload. The list is
 * rebuilt from SimulatorPresetUtils whenever the page is loaded with null or true.
 */
package dji.ux.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dji.common.bus.UXSDKEventBus;
import dji.ux.R;
import dji.ux.utils.SimulatorPresetUtils;

import java.util.Map;

/**
 * A page that shows a simulator preset list which is used to load simulator preset.
 */
public class SimulatorLoadPresetView extends MultiplePageDialogPageView implements View.OnClickListener {

    /**
     * Kept so insertView can get a LayoutInflater after construction.
     */
    private Context context;
    private LinearLayout linearLayout;
    private TextView emptyListMessageTextView;
    private SimulatorPresetUtils presetUtils;
    /**
     * Maps preset name to stored value; each value is cast to String and must hold four
     * space-separated fields for sendPresetEvent.
     */
    private Map<String, ?> presetList;

    public SimulatorLoadPresetView(Context context) {
        super(context);
        this.context = context;
        LinearLayout.inflate(context, R.layout.simulator_load_preset_view, this);
        init();
    }

    private void init() {

        linearLayout = (LinearLayout) findViewById(R.id.simulator_preset_list);
        emptyListMessageTextView = (TextView) findViewById(R.id.preset_list_empty);
        presetUtils = SimulatorPresetUtils.getInstance();
    }

    private void insertView(String key, String value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, then appended at the current child count, so rows follow the
        // map's iteration order.
        View view = inflater.inflate(R.layout.simulator_load_preset_row, null);
        linearLayout.addView(view, linearLayout.getChildCount());

        // Set preset name text view
        TextView textView = (TextView) view.findViewById(R.id.tv_preset_name);
        textView.setText(key);
        // The raw preset string rides on the label's tag and is read back in onClick.
        textView.setTag(value);
        textView.setOnClickListener(this);

        // Set preset delete image view
        ImageView deleteImageView = (ImageView) view.findViewById(R.id.image_preset_delete);
        // The delete icon's tag is the preset key, which onClick forwards to the next page.
        deleteImageView.setTag(key);
        deleteImageView.setOnClickListener(this);
    }

    private void loadPresetData() {
        presetList = presetUtils.getPresetList();

        // An empty map shows the empty-list message and hides the list container; otherwise the
        // reverse.
        if (presetList.isEmpty()) {
            emptyListMessageTextView.setVisibility(VISIBLE);
            linearLayout.setVisibility(GONE);
        } else {
            emptyListMessageTextView.setVisibility(GONE);
            linearLayout.setVisibility(VISIBLE);
            for (Map.Entry<String, ?> entry : presetList.entrySet()) {
                insertView(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    private void sendPresetEvent(String presetValue) {
        // Fields are split on single spaces in a fixed order, e.g. "22.5 113.9 12 5" gives
        // latitude 22.5, longitude 113.9, 12 satellites, signal 5; fewer than four fields or a
        // non-numeric field makes parsing throw.
        String[] presetSplitStr = presetValue.split(" ");
        double latitude = Double.parseDouble(presetSplitStr[0]);
        double longitude = Double.parseDouble(presetSplitStr[1]);
        int satelliteCount = Integer.parseInt(presetSplitStr[2]);
        int signalStrength = Integer.parseInt(presetSplitStr[3]);

        UXSDKEventBus.getInstance()
                .post(new Events.SimulatorLoadPresetEvent(latitude, longitude, satelliteCount, signalStrength));
    }

    @Override
    public void onClick(View v) {
        // ImageView does not extend TextView, so name labels take this branch and delete icons
        // take the else branch.
        if (v instanceof TextView) {
            String data = (String) v.getTag();
            sendPresetEvent(data);
            UXSDKEventBus.getInstance().post(new Events.MultiPageDialogDismissEvent());
        } else {
            UXSDKEventBus.getInstance()
                    .post(new Events.MultiPageDialogPageChangeEvent((String) (v.getTag()),
                            Events.MultiPageDialogPageChangeEvent.Page.NEXT));
        }
    }

    @Override
    public void onPageLoaded(Object data) {
        super.onPageLoaded(data);
        // Only null or Boolean.TRUE triggers a rebuild; FALSE keeps the rows already shown.
        if (data == null || (Boolean) data) {
            reloadPresetList();
        }

    }

    /**
     * reload the simulator preset List
     */
    public void reloadPresetList() {
        // Clearing first is required because loadPresetData only appends rows, so skipping it
        // would duplicate every preset.
        linearLayout.removeAllViews();
        loadPresetData();
    }
}
