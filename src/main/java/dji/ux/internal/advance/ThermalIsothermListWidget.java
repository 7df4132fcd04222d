/*
 * Shows and edits a thermal camera's isotherm settings as an eight-row list: an on/off switch, a
 * unit row, three preset rows (people, fire, custom) and three seek-bar rows for the upper, middle
 * and lower values. Camera values come in through transformValue, which caches them in fields, and
 * updateWidget then redraws the affected rows from that cache. User actions in updateSelectedItem
 * and the seek-bar callbacks write values back through KeyManager. A preset is applied by
 * setSearchValues, which sets gain mode, then unit, then the three values, and retries on mHandler
 * until the cache matches or ten attempts pass. The display unit comes from shared preferences and
 * is reloaded on TemperatureUnitChangedEvent.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.Subscriber;
import dji.thirdparty.rx.Subscription;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.functions.Func1;
import dji.thirdparty.rx.schedulers.Schedulers;
import dji.ux.a.b;
import dji.ux.base.i;
import dji.ux.internal.Events;
import dji.ux.internal.SeekBar;
import dji.ux.internal.SwitchButton;
import dji.ux.utils.DJIUnitUtil;
import dji.ux.utils.UXSDKSharedPreferences;

/**
 * List widget for the thermal camera isotherm settings.
 */
public class ThermalIsothermListWidget extends i implements b.d {
    private static final String TAG = ThermalIsothermListWidget.class.getSimpleName();

    private static final int MAX_CELSIUS = 1000; // 1000 celsius
    private static final int MIN_CELSIUS = -40; // -40 celsius
    private static final int MIN_PERCENT = 0;
    private static final int MAX_PERCENT = 100;

    // Isotherm limits in the temperature unit chosen by the user
    private static int minTemp = MIN_CELSIUS;
    private static int maxTemp = MAX_CELSIUS;

    /**
     * Per-instance copies of the limits, seeded from the statics at construction. initTempUnit
     * sets them to display-unit limits, and updateRange later replaces them with camera-unit
     * limits (-40/1000 for Celsius, 0/100 for percentage). The seek-bar code uses minValue as the
     * lower row's base.
     */
    private int minValue = minTemp;
    private int maxValue = maxTemp;
    /**
     * Assigned from SETTING_ITEM_PROPERTY in initView; initAdapter builds no rows while it is
     * still null.
     */
    private dji.ux.c.c.a_2[] propertyOfSettingItems;

    /**
     * Preset values in Celsius, written by setSearchValues and matched by isSearchPeople after the
     * unit has been forced to Celsius.
     */
    private static final int SEARCH_PEOPLE_UP = 41;
    private static final int SEARCH_PEOPLE_MID = 32;
    private static final int SEARCH_PEOPLE_LOW = 27;

    /**
     * Fire preset in Celsius; matched by isSearchFire and shown, converted, in the fire row's
     * title.
     */
    private static final int SEARCH_FIRE_UP = 538;
    private static final int SEARCH_FIRE_MID = 149;
    private static final int SEARCH_FIRE_LOW = 66;

    /**
     * Row order here must match the INDEX_ constants below, because every row is looked up by
     * those fixed positions.
     */
    private static final dji.ux.c.c.a_2[] SETTING_ITEM_PROPERTY = new dji.ux.c.c.a_2[]{
        new dji.ux.c.c.a_2(dji.ux.R.string.thermal_camera_isotherm, dji.ux.c.c.b.SWITCH_BUTTON_TYPE),
        new dji.ux.c.c.a_2(dji.ux.R.string.thermal_camera_isotherm_unit, dji.ux.c.c.b.PARENT_TYPE),

        new dji.ux.c.c.a_2(dji.ux.R.string.thermal_camera_isotherm_search_people, dji.ux.c.c.b.TEXT_TYPE),
        new dji.ux.c.c.a_2(dji.ux.R.string.thermal_camera_isotherm_search_fire, dji.ux.c.c.b.TEXT_TYPE),
        new dji.ux.c.c.a_2(dji.ux.R.string.thermal_camera_isotherm_search_custom, dji.ux.c.c.b.TEXT_TYPE),

        new dji.ux.c.c.a_2(dji.ux.R.string.thermal_camera_isotherm_upper, dji.ux.c.c.b.SEEK_BAR_TYPE),
        new dji.ux.c.c.a_2(dji.ux.R.string.thermal_camera_isotherm_middle, dji.ux.c.c.b.SEEK_BAR_TYPE),
        new dji.ux.c.c.a_2(dji.ux.R.string.thermal_camera_isotherm_lower, dji.ux.c.c.b.SEEK_BAR_TYPE)};

    private static final int INDEX_ENABLE_ISOTHERM = 0;
    private static final int INDEX_UNIT = 1;
    private static final int INDEX_SEARCH_PEOPLE = 2;
    private static final int INDEX_SEARCH_FIRE = 3;
    private static final int INDEX_SEARCH_CUSTOM = 4;
    private static final int INDEX_UPPER = 5;
    private static final int INDEX_MIDDLE = 6;
    private static final int INDEX_LOWER = 7;

    /**
     * Cache of the camera's last reported values, filled only by transformValue and read when
     * redrawing and when deciding whether a preset is active.
     */
    protected SettingsDefinitions.ThermalIsothermUnit unitValue;
    protected Boolean enableValue = false;
    protected int upperValue;
    protected int middleValue;
    protected int lowerValue;
    protected SettingsDefinitions.ThermalGainMode gainMode;
    /**
     * Display unit code read from shared preferences; the codes are listed in initTempUnit.
     */
    protected int tempUnit;

    private enum SearchType {CUSTOM, PEOPLE, FIRE}

    /**
     * Preset the user picked last; updateWidget uses it to keep a preset row selected while the
     * camera values are still moving toward it.
     */
    private SearchType searchType = SearchType.CUSTOM;

    protected DJIKey enableKey;
    protected DJIKey unitKey;
    protected DJIKey upperKey;
    protected DJIKey middleKey;
    protected DJIKey lowerKey;
    protected DJIKey cameraKey;
    protected DJIKey gainModeKey;

    /**
     * Created in initView, so retry runnables posted from any thread run on the thread that built
     * the widget.
     */
    private Handler mHandler;

    /**
     * Held so onDetachedFromWindow can end the unit-change listener.
     */
    private Subscription subscription;

    public ThermalIsothermListWidget(Context context) {
        this(context, null);
    }

    public ThermalIsothermListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermalIsothermListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Change limits of isotherm depending on used unit
     */
    private void initTempUnit() {
        // Rewrites the static minTemp/maxTemp, which all instances share, then copies them into
        // this instance. A code other than 0, 1 or 2 leaves the statics as they were.
        tempUnit = UXSDKSharedPreferences.getTemperatureUnit(context);
        // 0: Fahrenheit, 1: Celsius, 2: Kelvin
        if (tempUnit == 1) {
            minTemp = MIN_CELSIUS;
            maxTemp = MAX_CELSIUS;
        } else if (tempUnit == 0) {
            minTemp = (int) DJIUnitUtil.celsiusToFahrenheit(MIN_CELSIUS);
            maxTemp = (int) DJIUnitUtil.celsiusToFahrenheit(MAX_CELSIUS);
        } else if (tempUnit == 2) {
            minTemp = (int) DJIUnitUtil.celsiusToKelvin(MIN_CELSIUS);
            maxTemp = (int) DJIUnitUtil.celsiusToKelvin(MAX_CELSIUS);
        }
        minValue = minTemp;
        maxValue = maxTemp;
    }

    /**
     * Convert celsius into other temperature units
     *
     * @param celsiusValue celsius value
     * @return value
     */
    private int celsiusToOther(int celsiusValue) {
        // The int cast truncates the converted value toward zero. Code 1 and any unknown code
        // return the input unchanged.
        if (tempUnit == 0) {
            return (int) DJIUnitUtil.celsiusToFahrenheit(celsiusValue);
        } else if (tempUnit == 2) {
            return (int) DJIUnitUtil.celsiusToKelvin(celsiusValue);
        }
        return celsiusValue;
    }

    /**
     * Get unit of current temperature unit
     *
     * @return String of used temperature unit
     */
    protected String getUnitStr() {
        // The percentage check comes first, so tempUnit only matters when the camera unit is not
        // percentage. The last return also covers tempUnit 1 and any unrecognised code.
        if (unitValue == SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE) {
            return "%";
        } else {
            if (tempUnit == 0) {
                return "\u00b0F";
            } else if (tempUnit == 2) {
                return "K";
            }
            return "\u2103";
        }
    }

    protected void initAdapter() {
        // The casts pick which overload of a receives this widget; it is passed once under each
        // interface.
        adapter = new b(this);
        adapter.a((b.b_2) this);
        adapter.a((b.d) this);

        if (propertyOfSettingItems != null && propertyOfSettingItems.length > 0) {
            for (int i = 0; i < propertyOfSettingItems.length; i++) {
                dji.ux.c.c item = new dji.ux.c.c();
                // Each row takes its title from the string resource and its row type from the
                // table entry.
                item.g(getResources().getString(propertyOfSettingItems[i].a));
                item.g = propertyOfSettingItems[i].b;
                item.c(false);
                if (item.g == dji.ux.c.c.b.PARENT_TYPE
                    || item.g == dji.ux.c.c.b.TEXT_TYPE
                    || item.g == dji.ux.c.c.b.SWITCH_BUTTON_TYPE) {
                    // enable this item in default setting
                    item.c(true);
                }
                adapter.a(item);
            }
            // Runs after every row has been added, because it fetches rows by fixed index.
            // setAdapter comes last, so the list first appears with titles already filled in.
            onUpdateDefaultSetting();
            contentList.setAdapter(adapter);
        }
    }

    @Override
    public void initKey() {
        // Must run before the keys are created, since each key is built with keyIndex.
        useThermalKeyIndex();
        enableKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_ENABLED, keyIndex);
        unitKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UNIT, keyIndex);
        upperKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_UPPER_VALUE, keyIndex);
        middleKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_MIDDLE_VALUE, keyIndex);
        lowerKey = CameraKey.create(CameraKey.THERMAL_ISOTHERM_LOWER_VALUE, keyIndex);
        // cameraKey is not added as a dependent key; updateSelectedItem reads it from KeyManager
        // when the unit row is tapped.
        cameraKey = CameraKey.create(CameraKey.CAMERA_TYPE, keyIndex);
        gainModeKey = CameraKey.create(CameraKey.THERMAL_GAIN_MODE, keyIndex);

        addDependentKey(enableKey);
        addDependentKey(unitKey);
        addDependentKey(upperKey);
        addDependentKey(middleKey);
        addDependentKey(lowerKey);
        addDependentKey(gainModeKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Order matters here: the handler must exist before any retry is posted, the item table
        // before initAdapter loops over it, and the temperature limits before initAdapter writes
        // them into the seek-bar titles.
        super.initView(context, attrs, defStyleAttr);
        mHandler = new Handler();
        propertyOfSettingItems = SETTING_ITEM_PROPERTY;
        initTempUnit();
        initAdapter();
        subscription = UXSDKEventBus.getInstance()
            .register(Events.TemperatureUnitChangedEvent.class)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Events.TemperatureUnitChangedEvent>() {
                @Override
                public void call(Events.TemperatureUnitChangedEvent event) {
                    // On a unit change, the limits are reloaded first, the seek-bar titles and
                    // offsets are recomputed, then the preset titles are relabelled, and finally
                    // the whole list is refreshed.
                    initTempUnit();
                    updateRange();
                    onTempUnitChanged();
                    adapter.notifyDataSetChanged();
                }
            });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the unit listener and drops pending setSearchValues retries, so neither runs after
        // the view is detached.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void updateTitle(TextView titleView) {
        super.updateTitle(titleView);
        if (titleView != null) {
            titleView.setText(dji.ux.R.string.thermal_camera_isotherm);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, int index) {
        // Only refreshes the label while dragging; the camera is written once, in
        // onStopTrackingTouch.
        updateSeekBarText(seekBar, progress, index);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar, int progress, int index) {
        updateSeekBarText(seekBar, progress, index);
        // List interception is turned off for the drag and turned back on in onStopTrackingTouch.
        contentList.setInterceptTouchEvent(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar, int progress, int index) {
        updateSeekBarText(seekBar, progress, index);
        contentList.setInterceptTouchEvent(true);
        DJIKey setKey;
        int current;
        // Progress is an offset from the row's lower neighbour. For example, on the middle row
        // with lowerValue 27, progress 5 writes 32 to middleKey. The else branch also handles any
        // index other than upper or middle, using minValue as the base.
        if (index == INDEX_UPPER) {
            setKey = upperKey;
            current = middleValue;
        } else if (index == INDEX_MIDDLE) {
            setKey = middleKey;
            current = lowerValue;
        } else {
            setKey = lowerKey;
            current = minValue;
        }
        int setValue = progress + current;
        setIsothermValueToCamera(setKey, setValue);
    }

    /**
     * Show the temperature of the seek bar position in the chosen temperature unit.
     *
     * @param seekBar seekBar to show text
     * @param value   value of seekBar
     * @param index   index of seekBar
     */
    private void updateSeekBarText(SeekBar seekBar, int value, int index) {

        // Uses the same bases as onStopTrackingTouch, so the label shows the value that will be
        // written, converted to the display unit when the camera unit is Celsius. Rows other than the three seek bars return
        // without touching the text.
        int base = 0;
        switch (index) {
            case INDEX_LOWER:
                base = minValue;
                break;
            case INDEX_UPPER:
                base = middleValue;
                break;
            case INDEX_MIDDLE:
                base = lowerValue;
                break;
            default:
                return;
        }
        seekBar.setText(String.valueOf(unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS
            ? celsiusToOther(value + base) : value + base));
    }

    protected String getTitle(int index) {
        // Titles are read from the static table, so they never include the range suffixes added
        // later.
        return getResources().getString(propertyOfSettingItems[index].a);
    }

    protected void onTempUnitChanged() {
        String unit = getUnitStr();
        // Builds a suffix such as "(41/32/27" plus the unit string plus ")" in Celsius, with each
        // number converted and truncated for other display units.
        String range = "(" + celsiusToOther(SEARCH_PEOPLE_UP) + "/" + celsiusToOther(SEARCH_PEOPLE_MID) + "/"
            + celsiusToOther(SEARCH_PEOPLE_LOW) + unit + ")";
        dji.ux.c.c item = adapter.b(INDEX_SEARCH_PEOPLE);
        item.g(getTitle(INDEX_SEARCH_PEOPLE) + " " + range);
        adapter.notifyItemChanged(INDEX_SEARCH_PEOPLE);

        range = "(" + celsiusToOther(SEARCH_FIRE_UP) + "/" + celsiusToOther(SEARCH_FIRE_MID) + "/"
            + celsiusToOther(SEARCH_FIRE_LOW) + unit + ")";
        item = adapter.b(INDEX_SEARCH_FIRE);
        item.g(getTitle(INDEX_SEARCH_FIRE) + " " + range);
        adapter.notifyItemChanged(INDEX_SEARCH_FIRE);
    }

    protected void onUpdateDefaultSetting() {
        // Uses the display-unit limits from initTempUnit; updateRange later overwrites these
        // titles once the camera unit is known.
        String range = "(" + minValue + "~" + maxValue + getUnitStr() + ")";
        // upper
        dji.ux.c.c item = adapter.b(INDEX_UPPER);
        item.g(getTitle(INDEX_UPPER) + " " + range);
        adapter.notifyItemChanged(INDEX_UPPER);
        // middle
        item = adapter.b(INDEX_MIDDLE);
        item.g(getTitle(INDEX_MIDDLE) + " " + range);
        adapter.notifyItemChanged(INDEX_MIDDLE);
        // lower
        item = adapter.b(INDEX_LOWER);
        item.g(getTitle(INDEX_LOWER) + " " + range);
        adapter.notifyItemChanged(INDEX_LOWER);
        onTempUnitChanged();
    }

    @Override
    public void updateSelectedItem(dji.ux.c.c item, View view) {
        // The tapped row's position decides the action.
        int itemIndex = adapter.b(item);
        if (itemIndex == INDEX_UNIT) {
            //show units page
            if (KeyManager.getInstance() != null
                && KeyManager.getInstance().getValue(cameraKey) != null) {
                SettingsDefinitions.CameraType cameraType =
                    (SettingsDefinitions.CameraType) KeyManager.getInstance().getValue(cameraKey);
                // Camera type FC1705 gets ThermalIsothermUnitsListWidgetForXT2 and every other
                // type gets ThermalIsothermUnitsListWidget. Nothing opens while the camera type is
                // unknown.
                if (cameraType == SettingsDefinitions.CameraType.DJICameraTypeFC1705) {
                    pushChild(new ThermalIsothermUnitsListWidgetForXT2(getContext()));
                } else {
                    pushChild(new ThermalIsothermUnitsListWidget(getContext()));
                }
            }
        } else if (itemIndex == INDEX_ENABLE_ISOTHERM) {
            if (view instanceof SwitchButton) {
                SwitchButton enableSwitchButton = (SwitchButton) view;
                setIsothermEnableToCamera(enableSwitchButton.isChecked());
            }
        } else if (itemIndex == INDEX_SEARCH_PEOPLE) {
            // Starts a new preset chain at attempt 0. searchType is set afterwards, so the
            // updateWidget call that follows picks the people row even while the camera still
            // reports other values.
            setSearchValues(0, SEARCH_PEOPLE_UP, SEARCH_PEOPLE_MID, SEARCH_PEOPLE_LOW);
            searchType = SearchType.PEOPLE;
            updateWidget(upperKey);
            adapter.c(itemIndex);
            setCustomRangeVisible(false);
        } else if (itemIndex == INDEX_SEARCH_FIRE) {
            setSearchValues(0, SEARCH_FIRE_UP, SEARCH_FIRE_MID, SEARCH_FIRE_LOW);
            searchType = SearchType.FIRE;
            updateWidget(upperKey);
            adapter.c(itemIndex);
            setCustomRangeVisible(false);
        } else if (itemIndex == INDEX_SEARCH_CUSTOM) {
            // Cancels any preset chain still retrying, so a later attempt cannot overwrite the
            // user's custom values.
            mHandler.removeCallbacksAndMessages(null);
            adapter.c(itemIndex);
            setCustomRangeVisible(true);
            searchType = SearchType.CUSTOM;
        } else if (itemIndex == INDEX_LOWER ||
            itemIndex == INDEX_UPPER ||
            itemIndex == INDEX_MIDDLE) {
            DJIKey setKey;
            int current;
            // A seek-bar tap only refreshes its label; a plus or minus tap writes to the camera.
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                updateSeekBarText(seekBar, seekBar.getProgress(), itemIndex);
            } else if (view instanceof ImageView) {
                dji.ux.c.c item2 = adapter.b(itemIndex);
                if (view.getId() == dji.ux.R.id.imageview_plus) {
                    // The offset steps by 1 and stays within 0 and item2.f(). The new offset plus
                    // the row's base is written; for example, upper offset 9 plus middleValue 32
                    // writes 41.
                    if (item2.g() + 1 <= item2.f()) {
                        item2.d(item2.g() + 1);
                    }
                } else if (view.getId() == dji.ux.R.id.imageview_minus) {
                    if (item2.g() - 1 >= 0) {
                        item2.d(item2.g() - 1);
                    }
                }
                if (itemIndex == INDEX_UPPER) {
                    setKey = upperKey;
                    current = middleValue;
                } else if (itemIndex == INDEX_MIDDLE) {
                    setKey = middleKey;
                    current = lowerValue;
                } else {
                    setKey = lowerKey;
                    current = minValue;
                }

                int setValue = item2.g() + current;
                setIsothermValueToCamera(setKey, setValue);
                adapter.notifyItemChanged(itemIndex);
            }
        }
    }

    protected void setIsothermEnableToCamera(boolean enable) {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }
        // Failure is only logged; the switch stays as the user left it until the camera reports a
        // value.
        keyManager.setValue(enableKey, enable, new SetCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "setIsothermEnableToCamera successful");
            }

            @Override
            public void onFailure(DJIError djiError) {
                DJILog.e(TAG, "setIsothermEnableToCamera failed " + djiError.getDescription());
            }
        });
    }

    protected void setIsothermValueToCamera(final DJIKey setKey, int setValue) {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager == null) {
            return;
        }
        keyManager.setValue(setKey, setValue, new SetCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, "setIsothermValueToCamera successful");
            }

            @Override
            public void onFailure(DJIError djiError) {
                DJILog.e(TAG, "setIsothermValueToCamera failed " + djiError.getDescription());
                // On failure the row is redrawn from cached values, pulling the slider back to
                // what the camera last reported.
                updateWidget(setKey);
            }
        });
    }

    /**
     * Apply the isotherm values of a search preset.
     * Switches the gain mode to auto and the unit to Celsius first if needed,
     * then sets the upper/middle/lower values, and calls itself again after a delay
     * until the values are applied or the retry count is reached.
     *
     * @param count     retry count
     * @param upValue   up value
     * @param midValue  middle value
     * @param lowValue  low  value
     */
    private void setSearchValues(final int count, final int upValue, final int midValue, final int lowValue) {
        // Clearing the handler first means only one chain runs: a new call cancels an older chain,
        // and when several keys post a retry, the first retry to run removes the others.
        mHandler.removeCallbacksAndMessages(null);
        // retry up to 10 times until the values are applied
        if (count >= 10 || (upValue == upperValue && midValue == middleValue && lowValue == lowerValue
            && gainMode == SettingsDefinitions.ThermalGainMode.AUTO)) {
            updateWidget(upperKey);
            return;
        }
        // first filter the key that does not need to be reset
        Func1<DJIKey, Boolean> filterKey = new Func1<DJIKey, Boolean>() {
            @Override
            public Boolean call(DJIKey djiKey) {
                if (djiKey == upperKey) {
                    return upValue > middleValue && upValue != upperValue;
                }
                if (djiKey == middleKey) {
                    return midValue > lowerValue && midValue < upperValue && midValue != middleValue;
                }
                if (djiKey == lowerKey) {
                    return lowValue < middleValue && lowValue != lowerValue;
                }
                return Boolean.FALSE;
            }
        };

        // set gainMode to auto first if needed
        if (gainMode != SettingsDefinitions.ThermalGainMode.AUTO) {
            DJILog.e(TAG, "set gain mode to auto");
            setValueByKey(gainModeKey, SettingsDefinitions.ThermalGainMode.AUTO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSearchValues(count + 1, upValue, midValue, lowValue);
                            }
                        }, 200);
                    }
                });
            return;
        }
        // set unit to celsius first if needed
        if (unitValue != SettingsDefinitions.ThermalIsothermUnit.CELSIUS) {
            setValueByKey(unitKey, SettingsDefinitions.ThermalIsothermUnit.CELSIUS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSearchValues(count + 1, upValue, midValue, lowValue);
                            }
                        }, 200);
                    }
                });
            return;
        }
        // set the remaining keys to their preset values
        Observable.from(new DJIKey[]{upperKey, middleKey, lowerKey})
            .filter(filterKey)
            .subscribeOn(Schedulers.io())
            .flatMap(new Func1<DJIKey, Observable<?>>() {
                @Override
                public Observable<?> call(DJIKey djiKey) {
                    int setValue;
                    if (djiKey == upperKey) {
                        setValue = upValue;
                    } else if (djiKey == middleKey) {
                        setValue = midValue;
                    } else {
                        setValue = lowValue;
                    }
                    return setValueByKey(djiKey, setValue);
                }
            })
            .subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSearchValues(count + 1, upValue, midValue, lowValue);
                        }
                    }, 200);
                }
            });
    }

    protected Observable<Boolean> setValueByKey(final DJIKey djiKey, final Object value) {
        // Fails at once if KeyManager is missing; onErrorReturn below turns that error into FALSE
        // for subscribers.
        if (KeyManager.getInstance() == null) {
            return Observable.error(new NullPointerException("KeyManager is null."));
        }
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Turns the callback-based setValue into a single TRUE, or into an error on
                // failure, which onErrorReturn then maps to FALSE.
                KeyManager.getInstance().setValue(djiKey, value, new SetCallback() {
                    @Override
                    public void onSuccess() {
                        DJILog.e(TAG, djiKey.toString() + " successed");
                        subscriber.onStart();
                        subscriber.onNext(Boolean.TRUE);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(final DJIError djiError) {
                        subscriber.onError(new Throwable(djiError.getDescription()));
                    }
                });
            }
        }).subscribeOn(Schedulers.computation()).onErrorReturn(new Func1<Throwable, Boolean>() {
            @Override
            public Boolean call(Throwable throwable) {
                DJILog.e(TAG, djiKey.toString() + " " + throwable.getMessage());
                return Boolean.FALSE;
            }
        });
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
        // Null values or keys are ignored, so the cache keeps its last good values.
        if (value == null || key == null) {
            return;
        }
        if (key.equals(enableKey)) {
            enableValue = (Boolean) value;
        } else if (key.equals(unitKey)) {
            unitValue = (SettingsDefinitions.ThermalIsothermUnit) value;
            // Presets exist only in Celsius, so a percentage unit forces the custom preset.
            if (unitValue == SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE) {
                searchType = SearchType.CUSTOM;
            }
        } else if (key.equals(upperKey)) {
            upperValue = (int) value;
        } else if (key.equals(middleKey)) {
            middleValue = (int) value;
        } else if (key.equals(lowerKey)) {
            lowerValue = (int) value;
        } else if (key.equals(gainModeKey)) {
            gainMode = (SettingsDefinitions.ThermalGainMode) value;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        super.updateWidget(key);
        if (key == null) {
            return;
        }

        // Rows are redrawn from the fields transformValue just set, so calls must follow that
        // update.
        if (key.equals(enableKey)) {
            updateItemEnable();
        } else if (key.equals(unitKey)) {
            dji.ux.c.c item = adapter.b(INDEX_UNIT);
            // The unit label changes only for CELSIUS or PERCENTAGE; any other unit keeps its
            // previous label. The seek-bar limits are then recomputed for the new unit.
            if (unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS) {
                item.h(getResources().getString(dji.ux.R.string.thermal_camera_isotherm_unit_temperature));
            } else if (unitValue == SettingsDefinitions.ThermalIsothermUnit.PERCENTAGE) {
                item.h(getResources().getString(dji.ux.R.string.thermal_camera_isotherm_unit_percentage));
            }
            adapter.notifyItemChanged(INDEX_UNIT);
            updateRange();
        } else if (key.equals(upperKey) || key.equals(middleKey) || key.equals(lowerKey)) {
            // fall into search mode
            if ((!isSearchPeople() && searchType != SearchType.PEOPLE) || adapter.b(INDEX_SEARCH_CUSTOM).k()) {
                if ((!isSearchFire() && searchType != SearchType.FIRE) || adapter.b(INDEX_SEARCH_CUSTOM).k()) {
                    if (searchType == SearchType.CUSTOM) {
                        adapter.c(INDEX_SEARCH_CUSTOM);
                        setCustomRangeVisible(true);
                    }
                } else {
                    setCustomRangeVisible(false);
                    adapter.c(INDEX_SEARCH_FIRE);
                }
            } else {
                setCustomRangeVisible(false);
                adapter.c(INDEX_SEARCH_PEOPLE);
            }
            updateRange();
        }
    }

    private void setCustomRangeVisible(boolean visible) {
        // While the isotherm is off this does nothing, so the rows keep the state updateItemEnable
        // gave them.
        if (enableValue) {
            adapter.b(INDEX_LOWER).h(visible);
            adapter.b(INDEX_MIDDLE).h(visible);
            adapter.b(INDEX_UPPER).h(visible);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isCustom() {
        return !isSearchFire() && !isSearchPeople();
    }

    private boolean isSearchFire() {
        // All five must hold: Celsius unit, AUTO gain, and all three values equal to the fire
        // preset. A match in another unit never counts.
        return unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS
            && gainMode == SettingsDefinitions.ThermalGainMode.AUTO
            && lowerValue == SEARCH_FIRE_LOW
            && middleValue == SEARCH_FIRE_MID
            && upperValue == SEARCH_FIRE_UP;

    }

    private boolean isSearchPeople() {
        return unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS
            && gainMode == SettingsDefinitions.ThermalGainMode.AUTO
            && lowerValue == SEARCH_PEOPLE_LOW
            && middleValue == SEARCH_PEOPLE_MID
            && upperValue == SEARCH_PEOPLE_UP;
    }

    /**
     * Update the enable states of isotherm items by enableValue.
     */
    protected void updateItemEnable() {
        // The switch row gets 1 or 0 and every other row gets enableValue, so turning the isotherm
        // off affects the whole list except the switch.
        adapter.b(INDEX_UNIT).h(enableValue);
        adapter.b(INDEX_UPPER).h(enableValue);
        adapter.b(INDEX_MIDDLE).h(enableValue);
        adapter.b(INDEX_LOWER).h(enableValue);
        adapter.b(INDEX_ENABLE_ISOTHERM).a = enableValue ? 1 : 0;
        adapter.b(INDEX_SEARCH_PEOPLE).h(enableValue);
        adapter.b(INDEX_SEARCH_FIRE).h(enableValue);
        adapter.b(INDEX_SEARCH_CUSTOM).h(enableValue);
        adapter.notifyDataSetChanged();
    }

    /**
     * Update the values of isotherm items.
     * Range and scale position
     */
    protected void updateRange() {
        // Starts from the percentage limits and switches to the Celsius limits only for a Celsius
        // camera unit. This replaces the display-unit minValue and maxValue from initTempUnit, so
        // the seek-bar bases become camera units from here on.
        minValue = MIN_PERCENT;
        maxValue = MAX_PERCENT;
        int max = MAX_PERCENT;
        int min = MIN_PERCENT;
        int upper = upperValue;
        int middle = middleValue;
        int lower = lowerValue;
        if (unitValue == SettingsDefinitions.ThermalIsothermUnit.CELSIUS) {
            minValue = MIN_CELSIUS;
            maxValue = MAX_CELSIUS;
            // Titles show converted numbers, while the values passed to each item below stay in
            // camera units.
            min = celsiusToOther(minValue);
            max = celsiusToOther(maxValue);
            upper = celsiusToOther(upperValue);
            middle = celsiusToOther(middleValue);
            lower = celsiusToOther(lowerValue);
        }
        String range;
        dji.ux.c.c item = adapter.b(INDEX_UPPER);
        range = "(" + middle + "~" + max + getUnitStr() + ")";
        item.g(getTitle(INDEX_UPPER) + " " + range);
        // Each row gets the span between its neighbours and its offset within that span. With
        // Celsius 41/32/27, upper gets 1000-32=968 and 9, middle gets 41-27=14 and 5, and lower
        // gets 32-(-40)=72 and 67.
        item.c(maxValue - middleValue);
        item.d(upperValue - middleValue);
        adapter.notifyItemChanged(INDEX_UPPER);

        item = adapter.b(INDEX_MIDDLE);
        range = "(" + lower + "~" + upper + getUnitStr() + ")";
        item.g(getTitle(INDEX_MIDDLE) + " " + range);
        item.c(upperValue - lowerValue);
        item.d(middleValue - lowerValue);
        adapter.notifyItemChanged(INDEX_MIDDLE);

        item = adapter.b(INDEX_LOWER);
        range = "(" + min + "~" + middle + getUnitStr() + ")";
        item.g(getTitle(INDEX_LOWER) + " " + range);
        item.c(middleValue - minValue);
        DJILog.d("max " + (middleValue - minValue));
        item.d(lowerValue - minValue);
        adapter.notifyItemChanged(INDEX_LOWER);
    }

    private boolean isValueValid(EditText editText, int index) {
        // Empty text or text that fails Integer.valueOf is rejected.
        String sValue = editText.getText().toString();
        int editValue;
        if (sValue.isEmpty()) {
            return false;
        }
        try {
            editValue = Integer.valueOf(editText.getText().toString());
        } catch (Exception e) {
            return false;
        }
        // The bounds follow the row's neighbours, matching the seek-bar spans: upper between
        // middleValue and maxValue, middle between lowerValue and upperValue, lower between
        // minValue and middleValue. Any other index is rejected.
        if (index == INDEX_UPPER) {
            return editValue >= middleValue && editValue <= maxValue;
        }
        if (index == INDEX_MIDDLE) {
            return editValue >= lowerValue && editValue <= upperValue;
        }
        if (index == INDEX_LOWER) {
            return editValue >= minValue && editValue <= middleValue;
        }
        return false;
    }
}
