/*
 * Edits a thermal camera's custom external scene settings: a profile selector followed by eight
 * numeric fields for emissivity, atmosphere, background and window values. initKey creates one
 * camera key per setting and registers it. transformValue caches each incoming camera value in a
 * matching field, and updateWidget writes that cached value into the list row with the same index.
 * User edits arrive through the keyboard DONE action, focus loss or selection changes;
 * isValueValid checks them against per-row bounds, and valid ones are truncated to two decimals
 * and written to the camera, while a rejected or failed write redraws the row from the cache. Row
 * positions, the INDEX_* constants and the MIN/MAX, range and unit arrays must all stay aligned.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import dji.common.camera.SettingsDefinitions.ThermalCustomExternalSceneSettingsProfile;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.sdk.camera.Camera;
import dji.ux.R;
import dji.ux.a.b;
import dji.ux.base.i;
import dji.ux.c.c;
import dji.ux.internal.SegmentedView;

import java.text.DecimalFormat;

public class ThermalExternalParameterListWidget extends i implements b.c {
    private static final String TAG =
            ThermalExternalParameterListWidget.class.getSimpleName();
    /**
     * Nine rows in display order, where a row's position in this array is its row index, so the
     * order must match the INDEX_* constants: row 0 is the segmented profile selector and rows 1
     * to 8 are big single edit fields.
     */
    private static final c.a_2[] SETTING_ITEM_PROPERTY = {
            new c.a_2(R.string.thermal_camera_external_parameter, c.b.SEGMENTED_TYPE),
            new c.a_2(R.string.thermal_camera_scene_emissivity, c.b.SINGLE_EDIT_TEXT_BIG_TYPE),
            new c.a_2(R.string.thermal_camera_atmosphere_transmission_coefficient,
                    c.b.SINGLE_EDIT_TEXT_BIG_TYPE),
            new c.a_2(R.string.thermal_camera_atmosphere_temperature,
                    c.b.SINGLE_EDIT_TEXT_BIG_TYPE),
            new c.a_2(R.string.thermal_camera_background_temperature,
                    c.b.SINGLE_EDIT_TEXT_BIG_TYPE),
            new c.a_2(R.string.thermal_camera_window_temperature, c.b.SINGLE_EDIT_TEXT_BIG_TYPE),
            new c.a_2(R.string.thermal_camera_window_transmission_coefficient,
                    c.b.SINGLE_EDIT_TEXT_BIG_TYPE),
            new c.a_2(R.string.thermal_camera_window_reflection, c.b.SINGLE_EDIT_TEXT_BIG_TYPE),
            new c.a_2(R.string.thermal_camera_window_reflected_temperature,
                    c.b.SINGLE_EDIT_TEXT_BIG_TYPE),};
    /**
     * Lower bounds for the numeric rows, indexed by row index minus one because row 0 (profile)
     * has no bound; for example row 3, atmosphere temperature, reads MIN_VALUE[2] = -50.
     */
    private static final float[] MIN_VALUE =
            {50f, 50f, -50.f, -50.f, -50.f, 50.f, 0.f, -50.f};
    /**
     * Upper bounds with the same row-minus-one indexing; for window transmission (row 6) and
     * window reflection (row 7), isValueValid lowers this limit by the cached value of the other
     * setting in the pair.
     */
    private static final float[] MAX_VALUE =
            {100.f, 100.f, 327.67f, 327.67f, 327.67f, 100.f, 100.f, 327.67f};
    private static final int INDEX_PROFILE = 0;
    private static final int INDEX_SCENE_EMISSIVITY = 1;
    private static final int INDEX_ATMOSPHERE_TRANSMISSION_COEFFICIENT = 2;
    private static final int INDEX_ATMOSPHERE_TEMPERATURE = 3;
    private static final int INDEX_BACKGROUND_TEMPERATURE = 4;
    private static final int INDEX_WINDOW_TEMPERATURE = 5;
    private static final int INDEX_WINDOW_TRANSMISSION_COEFFICIENT = 6;
    private static final int INDEX_WINDOW_REFLECTION = 7;
    private static final int INDEX_REFLECTED_TEMPERATURE = 8;
    /**
     * Created in initKey for the current keyIndex; transformValue and updateWidget use equals
     * against these fields to tell which setting a callback concerns, and sendValue picks one by
     * row index.
     */
    protected DJIKey profileKey;
    protected DJIKey sceneEmissivityKey;
    protected DJIKey atmosphereTransmissionCoefficientKey;
    protected DJIKey atmosphereTemperatureKey;
    protected DJIKey backgroundTemperatureKey;
    protected DJIKey windowTransmissionCoefficientKey;
    protected DJIKey windowTemperatureKey;
    protected DJIKey windowReflectionKey;
    protected DJIKey windowReflectedTemperatureKey;
    /**
     * Always shows two decimals, for example 5 becomes "5.00" and 0.456 becomes "0.46"; used for
     * the row display and for the text rewritten on DONE.
     */
    protected DecimalFormat formatter = new DecimalFormat("0.00");
    /**
     * Last profile reported by the camera, PROFILE_1 until transformValue receives one;
     * updateProfile copies it so a failed write can restore the selector.
     */
    protected ThermalCustomExternalSceneSettingsProfile profile =
            ThermalCustomExternalSceneSettingsProfile.PROFILE_1;
    protected Camera camera;
    /**
     * Cached camera readings, all 0 until transformValue stores a value; updateWidget displays
     * them, and the two window values also tighten each other's limit in isValueValid.
     */
    protected float sceneEmissivityValue;
    protected float atmosphereTransmissionCoefficientValue;
    protected float atmosphereTemperatureValue;
    protected float backgroundTemperatureValue;
    protected float windowTransmissionCoefficientValue;
    protected float windowTemperatureValue;
    protected float windowReflectionValue;
    protected float windowReflectedTemperatureValue;
    /**
     * Built in initView with eight entries each and read by onUpdateDefaultSetting at row index
     * minus one.
     */
    private String[] rangeStrings;
    private String[] unitStrings;
    private c.a_2[] propertyOfSettingItems;

    public ThermalExternalParameterListWidget(Context context) {
        this(context, null);
    }

    public ThermalExternalParameterListWidget(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermalExternalParameterListWidget(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns false for empty text, for text Float.valueOf cannot parse, or for a value outside
     * [MIN_VALUE[index-1], MAX_VALUE[index-1] minus the pair value]; any exception from the parse
     * or from the array lookup is caught and also yields false.
     */
    private boolean isValueValid(String value, int index) {
        if (value.isEmpty()) {
            return false;
        }

        try {
            float inputValue = Float.valueOf(value).floatValue();
            // Transmission coefficient and reflection together may not exceed 100
            float atmospheresValue = 0;
            // Example: with a cached window reflection of 30, a window transmission entry is
            // accepted only from 50 to 70; with a cached transmission of 80, a reflection entry is
            // accepted only from 0 to 20.
            if (index == INDEX_WINDOW_TRANSMISSION_COEFFICIENT) {
                atmospheresValue = windowReflectionValue;
            } else if (index == INDEX_WINDOW_REFLECTION) {
                atmospheresValue = windowTransmissionCoefficientValue;
            }
            if (inputValue < MIN_VALUE[index - 1] || inputValue
                    > MAX_VALUE[index - 1] - atmospheresValue) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void sendValue(String value, int index) {
        // A rejected entry is not sent; instead the row's key goes to updateWidget, so the field
        // is overwritten with the last cached camera value. Indexes without a key, such as the
        // profile row, return with no change.
        if (!isValueValid(value, index)) {
            DJIKey key = null;
            switch (index) {
                case INDEX_SCENE_EMISSIVITY:
                    key = sceneEmissivityKey;
                    break;
                case INDEX_ATMOSPHERE_TRANSMISSION_COEFFICIENT:
                    key = atmosphereTransmissionCoefficientKey;
                    break;
                case INDEX_ATMOSPHERE_TEMPERATURE:
                    key = atmosphereTemperatureKey;
                    break;
                case INDEX_BACKGROUND_TEMPERATURE:
                    key = backgroundTemperatureKey;
                    break;
                case INDEX_WINDOW_TEMPERATURE:
                    key = windowTemperatureKey;
                    break;
                case INDEX_WINDOW_TRANSMISSION_COEFFICIENT:
                    key = windowTransmissionCoefficientKey;
                    break;
                case INDEX_WINDOW_REFLECTION:
                    key = windowReflectionKey;
                    break;
                case INDEX_REFLECTED_TEMPERATURE:
                    key = windowReflectedTemperatureKey;
                    break;
                default:
                    return;
            }
            updateWidget(key);
            return;
        }
        // isValueValid has already parsed this string successfully, so the catch is not expected
        // to run here.
        float inputValue = 0.f;
        try {
            inputValue = Float.valueOf(value).floatValue();
        } catch (Exception e) {
            //do nothing
        }
        // Truncates toward zero to two decimals through an int cast: 12.349 becomes 1234.9, then
        // 1234, then 12.34; -12.349 becomes -12.34.
        inputValue = ((int) (inputValue * 100)) / 100.f;
        DJIKey key = null;
        switch (index) {
            case INDEX_SCENE_EMISSIVITY:
                key = sceneEmissivityKey;
                break;
            case INDEX_ATMOSPHERE_TRANSMISSION_COEFFICIENT:
                key = atmosphereTransmissionCoefficientKey;
                break;
            case INDEX_ATMOSPHERE_TEMPERATURE:
                key = atmosphereTemperatureKey;
                break;
            case INDEX_BACKGROUND_TEMPERATURE:
                key = backgroundTemperatureKey;
                break;
            case INDEX_WINDOW_TEMPERATURE:
                key = windowTemperatureKey;
                break;
            case INDEX_WINDOW_TRANSMISSION_COEFFICIENT:
                key = windowTransmissionCoefficientKey;
                break;
            case INDEX_WINDOW_REFLECTION:
                key = windowReflectionKey;
                break;
            case INDEX_REFLECTED_TEMPERATURE:
                key = windowReflectedTemperatureKey;
                break;
            default:
                return;
        }
        setValueToCamera(key, inputValue);
    }

    /**
     * On the keyboard DONE action, a valid entry is first rewritten in the field through
     * formatter, then the typed string goes to sendValue (which either sends it or reverts the
     * row), and the soft keyboard is toggled to hide. Always returns true, including for other
     * views and actions.
     */
    @Override public boolean handleKeyboardAction(View v, int index, int actionId, KeyEvent event) {
        if (v instanceof EditText) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                EditText view = (EditText) v;
                String value = view.getText().toString();
                if (isValueValid(value, index)) {
                    float oldValue = 0f;
                    try {
                        oldValue = Float.valueOf(value).floatValue();
                    } catch (Exception e) {
                        //do nothing
                    }
                    view.setText(formatter.format(oldValue));
                }
                sendValue(value, index);
                ((InputMethodManager)getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                        0,
                        InputMethodManager.HIDE_NORMAL_ONLY);
            }
        }
        return true;
    }

    /**
     * Creates the adapter, registers this widget as both listener types, and adds one row per
     * propertyOfSettingItems entry with its resolved title string and row type; it then fills the
     * defaults and attaches the adapter to contentList. initView must set propertyOfSettingItems,
     * rangeStrings and unitStrings first; with no entries the method returns before attaching the
     * adapter.
     */
    protected void initAdapter() {
        adapter = new b(this);
        adapter.a((b.b_2) this);
        adapter.a((b.c) this);
        if (propertyOfSettingItems == null || propertyOfSettingItems.length <= 0) {
            return;
        }

        for (int i = 0; i < propertyOfSettingItems.length; i++) {
            c pItem = new c();
            pItem.g(getResources().getString(propertyOfSettingItems[i].a));
            pItem.g = propertyOfSettingItems[i].b;
            pItem.c(false);
            adapter.a(pItem);
        }
        // Must come after all rows are added, because onUpdateDefaultSetting looks rows up by
        // position.
        onUpdateDefaultSetting();
        contentList.setAdapter(adapter);
    }

    /**
     * useThermalKeyIndex runs before any key is built so every key is created with that keyIndex;
     * all nine keys are then passed to addDependentKey.
     */
    @Override public void initKey() {
        useThermalKeyIndex();

        profileKey = CameraKey.create(CameraKey.THERMAL_CUSTOM_EXTERNAL_SCENE_SETTINGS_PROFILE,
                keyIndex);
        sceneEmissivityKey = CameraKey.create(CameraKey.THERMAL_SCENE_EMISSIVITY, keyIndex);
        atmosphereTransmissionCoefficientKey =
                CameraKey.create(CameraKey.THERMAL_ATMOSPHERIC_TRANSMISSION_COEFFICIENT, keyIndex);
        atmosphereTemperatureKey =
                CameraKey.create(CameraKey.THERMAL_ATMOSPHERIC_TEMPERATURE, keyIndex);
        backgroundTemperatureKey =
                CameraKey.create(CameraKey.THERMAL_BACKGROUND_TEMPERATURE, keyIndex);
        windowTransmissionCoefficientKey =
                CameraKey.create(CameraKey.THERMAL_WINDOW_TRANSMISSION_COEFFICIENT, keyIndex);
        windowTemperatureKey =
                CameraKey.create(CameraKey.THERMAL_WINDOW_TEMPERATURE, keyIndex);
        windowReflectionKey =
                CameraKey.create(CameraKey.THERMAL_WINDOW_REFLECTION, keyIndex);
        windowReflectedTemperatureKey =
                CameraKey.create(CameraKey.THERMAL_WINDOW_REFLECTED_TEMPERATURE, keyIndex);

        addDependentKey(profileKey);
        addDependentKey(sceneEmissivityKey);
        addDependentKey(atmosphereTransmissionCoefficientKey);
        addDependentKey(atmosphereTemperatureKey);
        addDependentKey(backgroundTemperatureKey);
        addDependentKey(windowTransmissionCoefficientKey);
        addDependentKey(windowTemperatureKey);
        addDependentKey(windowReflectionKey);
        addDependentKey(windowReflectedTemperatureKey);
    }

    @Override public void initView(Context context,
            AttributeSet attrs,
            int defStyle) {
        super.initView(context, attrs, defStyle);
        // Eight entries for rows 1 to 8. The window transmission and reflection ranges show their
        // upper bound as 100 minus the other setting's localized name, matching the pair rule in
        // isValueValid.
        rangeStrings = new String[] {
                "50~100", "50~100", "-50~327.67", "-50~327.67", "-50~327.67",
                "50" + "~" + "(" + "100-" + getResources().getString(
                        R.string.thermal_camera_window_reflection)
                        + ")", "0" + "~" + "(" + "100-" + getResources().getString(
                R.string.thermal_camera_window_transmission_coefficient) + ")", "-50~327.67"
        };
        unitStrings = new String[] { "%", "%", "℃", "℃", "℃", "%", "%", "℃" };

        propertyOfSettingItems = SETTING_ITEM_PROPERTY;

        // Must stay last: initAdapter reads propertyOfSettingItems, and the onUpdateDefaultSetting
        // call inside it reads rangeStrings and unitStrings.
        initAdapter();
    }

    @Override public void onEditTextFocus(EditText editText,
            int index) {
        // Only loss of focus matters: the field's current text is then sent or reverted through
        // sendValue, the same path as the DONE action.
        if (editText.hasFocus()) {
            //do nothing
        } else {
            String value = editText.getText().toString();
            sendValue(value, index);
        }
    }

    /**
     * Row 0 gets three segment labels, one per profile. Rows 1 onward get their range text and
     * unit from the arrays at i - 1, so the adapter can hold at most nine rows.
     */
    protected void onUpdateDefaultSetting() {
        c pItem = adapter.b(INDEX_PROFILE);
        String[] data = { "C1", "C2", "C3" };
        pItem.a(data);
        pItem.c(false);

        for (int i = 1; i < adapter.getItemCount(); i++) {
            pItem = adapter.b(i);
            pItem.e(rangeStrings[i - 1]);
            pItem.f(unitStrings[i - 1]);
        }
    }

    /**
     * Does nothing if KeyManager.getInstance() returns null. On failure the error is logged and
     * updateWidget(key) puts the last cached camera value back into the row, so a value the camera
     * refused does not stay on screen.
     */
    protected void setValueToCamera(final DJIKey key, float value) {
        KeyManager keyManager = KeyManager.getInstance();
        if (null == keyManager) {
            return;
        }

        keyManager.setValue(key, value, new SetCallback() {
            @Override public void onSuccess() {
                DJILog.d(TAG, "setIsothermValueToCamera successful");
            }

            @Override public void onFailure(DJIError djiError) {
                DJILog.e(TAG,
                        "setIsothermValueToCamera failed " + djiError.getDescription());
                updateWidget(key);
            }
        });
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        // Ignores a null value or key. Each numeric reading is unboxed into its cache field by the
        // (float) cast; this only stores the value, and updateWidget redraws the row.
        if (newValue != null && key != null) {
            DJILog.d("transformValue " + key.toString() + " " + newValue.toString());

            if (key.equals(profileKey)) {
                profile = (ThermalCustomExternalSceneSettingsProfile) newValue;
            } else if (key.equals(sceneEmissivityKey)) {
                sceneEmissivityValue = (float) newValue;
            } else if (key.equals(atmosphereTransmissionCoefficientKey)) {
                atmosphereTransmissionCoefficientValue = (float) newValue;
            } else if (key.equals(atmosphereTemperatureKey)) {
                atmosphereTemperatureValue = (float) newValue;
            } else if (key.equals(backgroundTemperatureKey)) {
                backgroundTemperatureValue = (float) newValue;
            } else if (key.equals(windowTransmissionCoefficientKey)) {
                windowTransmissionCoefficientValue = (float) newValue;
            } else if (key.equals(windowTemperatureKey)) {
                windowTemperatureValue = (float) newValue;
            } else if (key.equals(windowReflectionKey)) {
                windowReflectionValue = (float) newValue;
            } else if (key.equals(windowReflectedTemperatureKey)) {
                windowReflectedTemperatureValue = (float) newValue;
            }
        }
    }

    /**
     * Writes the formatted value into the row at index, then notifies that row unless the
     * RecyclerView is in the middle of layout, where RecyclerView rejects change notifications
     * with an exception.
     */
    protected void updateExternalParameter(float value, int index) {
        c pItem = adapter.b(index);
        pItem.h(formatter.format(value));
        if (!contentList.isComputingLayout()) {
            adapter.notifyItemChanged(index);
        }
    }

    protected void updateProfile(final ThermalCustomExternalSceneSettingsProfile newProfile) {
        KeyManager keyManager = KeyManager.getInstance();
        if (null == keyManager) {
            return;
        }
        // Captured before the asynchronous set, so the failure callback restores the selector to
        // the profile in effect when the user chose, even if profile changes in the meantime.
        final ThermalCustomExternalSceneSettingsProfile prevProfile = profile;
        keyManager.setValue(profileKey, newProfile, new SetCallback() {
            @Override public void onSuccess() {
                DJILog.d(TAG, "setProfile successful");
            }

            @Override public void onFailure(DJIError djiError) {
                DJILog.e(TAG, "setProfile failed " + djiError.getDescription());
                adapter.b(INDEX_PROFILE).e(prevProfile.value());
                adapter.notifyItemChanged(INDEX_PROFILE);
            }
        });
    }

    //选中的内容改变以后,做对对应的响应
    @Override public void updateSelectedItem(c pItem, View view) {
        // For edit fields, colours the text white or red to show whether the current entry passes
        // isValueValid, without sending it. For the segmented profile control,
        // ThermalCustomExternalSceneSettingsProfile.find converts the selected segment index to a
        // profile, which updateProfile writes.
        int i = adapter.b(pItem);
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            String value = editText.getText().toString();
            if (isValueValid(value, i)) {
                editText.setTextColor(Color.WHITE);
            } else {
                editText.setTextColor(Color.RED);
            }
        } else if (view instanceof SegmentedView) {
            updateProfile(ThermalCustomExternalSceneSettingsProfile.find(((SegmentedView) view).getSelectedIndex()));
        }
    }

    @Override public void updateTitle(TextView titleView) {
        super.updateTitle(titleView);
        if (titleView != null) {
            titleView.setText(R.string.thermal_camera_external_parameter);
        }
    }

    /**
     * Runs super.updateWidget first, then routes the key to its row: numeric keys redraw their
     * cached value through updateExternalParameter, and the profile key sets row 0 from
     * profile.value().
     */
    @Override public void updateWidget(DJIKey djiKey) {
        super.updateWidget(djiKey);
        if (djiKey.equals(sceneEmissivityKey)) {
            updateExternalParameter(sceneEmissivityValue, INDEX_SCENE_EMISSIVITY);
        } else if (djiKey.equals(atmosphereTransmissionCoefficientKey)) {
            updateExternalParameter(atmosphereTransmissionCoefficientValue,
                    INDEX_ATMOSPHERE_TRANSMISSION_COEFFICIENT);
        } else if (djiKey.equals(atmosphereTemperatureKey)) {
            updateExternalParameter(atmosphereTemperatureValue, INDEX_ATMOSPHERE_TEMPERATURE);
        } else if (djiKey.equals(backgroundTemperatureKey)) {
            updateExternalParameter(backgroundTemperatureValue, INDEX_BACKGROUND_TEMPERATURE);
        } else if (djiKey.equals(windowTransmissionCoefficientKey)) {
            updateExternalParameter(windowTransmissionCoefficientValue,
                    INDEX_WINDOW_TRANSMISSION_COEFFICIENT);
        } else if (djiKey.equals(windowTemperatureKey)) {
            updateExternalParameter(windowTemperatureValue, INDEX_WINDOW_TEMPERATURE);
        } else if (djiKey.equals(windowReflectionKey)) {
            updateExternalParameter(windowReflectionValue, INDEX_WINDOW_REFLECTION);
        } else if (djiKey.equals(windowReflectedTemperatureKey)) {
            updateExternalParameter(windowReflectedTemperatureValue, INDEX_REFLECTED_TEMPERATURE);
        } else if (djiKey.equals(profileKey)) {
            adapter.b(INDEX_PROFILE).e(profile.value());
            adapter.notifyItemChanged(INDEX_PROFILE);
        }
    }
}
