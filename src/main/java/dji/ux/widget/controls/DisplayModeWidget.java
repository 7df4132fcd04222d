/*
 * Shows two buttons that switch a thermal camera's display mode, and the widget is visible only
 * for the WM247 and FC2403 camera types. Once CAMERA_TYPE arrives, it builds and registers a
 * DISPLAY_MODE key at sub-index THERMAL_KEY_INDEX. Each reported mode is mapped to its position in
 * a three-entry mode range. When that position changes, the button labels are redrawn on the UI
 * thread so that both buttons offer modes other than the current one. A click writes that button's
 * mode to the key, and the labels change only after the camera reports the new mode back.
 */
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SettingsDefinitions.CameraType;
import dji.common.camera.SettingsDefinitions.DisplayMode;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.i0;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.CameraUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Widget with two buttons that switch the display mode of a thermal camera.
 */
public class DisplayModeWidget extends FrameLayoutWidget implements View.OnClickListener {
    //region
    private DJIKey cameraDisPlayModeKey;
    private DJIKey cameraTypeKey;

    private i0 widgetAppearances;
    /**
     * This is written from the key callback and read inside the posted runnable. A value of -1
     * means the reported mode is not in the range.
     */
    private final AtomicInteger currentLensArrayIndex = new AtomicInteger(-1);
    private Button firstBtn;
    private Button secondBtn;
    private SettingsDefinitions.CameraType currentCameraType = SettingsDefinitions.CameraType.OTHER;
    /**
     * These hold the modes the two buttons will write on click. They are reassigned on every
     * redraw in updateView.
     */
    private SettingsDefinitions.DisplayMode firstDisplayMode = SettingsDefinitions.DisplayMode.VISUAL_ONLY;
    private SettingsDefinitions.DisplayMode secondDisplayMode = SettingsDefinitions.DisplayMode.THERMAL_ONLY;

    /**
     * This is the position of the third range entry (PIP for WM247, MSX otherwise). It is also
     * passed as the camera index when building the display-mode key for non-WM247 cameras.
     */
    private final int PIP_OR_MSX_INDEX = 2;
    private int THERMAL_KEY_INDEX = 1;
    private DisplayMode[] mDisPlayModeOptionsRange;
    /**
     * Holds the range position shown by the last redraw, or -1 before the first one. It is
     * assigned only inside the posted runnable.
     */
    int mLastModeIndex = -1;

    //endregion

    //region Lifecycle
    public DisplayModeWidget(Context context) {
        this(context, null, 0);
    }

    public DisplayModeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayModeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        firstBtn = (Button) findViewById(R.id.first_len_btn);
        secondBtn = (Button) findViewById(R.id.second_len_btn);
        firstBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
        secondDisplayMode = SettingsDefinitions.DisplayMode.THERMAL_ONLY;
    }

    private void updateBtnText(Button btn, DisplayMode mode) {
        String text = "";
        switch (mode) {
            case VISUAL_ONLY:
                text = "VISUAL";
                break;
            case THERMAL_ONLY:
                text = "IR";
                break;
            case PIP:
                text = "SPLIT";
                break;
            case MSX:
                text = "MSX";
                break;
            default:
                text = "UNKOWN";
                break;
        }
        btn.setText(text);
    }

    /**
     * Linear search of the range. For example, PIP reported against the MSX range gives -1, and
     * updateView then changes nothing.
     */
    private int getCurModeIndex(DisplayMode mode) {
        for (int i = 0; i < getDisplayModeRange().length; i++) {
            if (getDisplayModeRange()[i] == mode) {
                return i;
            }
        }
        return -1;
    }
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        if (widgetAppearances == null) {
            widgetAppearances = new i0();
        }
        return widgetAppearances;
    }

    private DisplayMode[] getDisplayModeRange() {

        DisplayMode[] displayModeRange;
        // The range is built from currentCameraType at that moment and cached until the camera
        // type is reported again.
        if(mDisPlayModeOptionsRange != null){
            return mDisPlayModeOptionsRange;
        }

        if(currentCameraType == SettingsDefinitions.CameraType.DJICameraTypeWM247){
            displayModeRange = mDisPlayModeOptionsRange = new DisplayMode[]{DisplayMode.VISUAL_ONLY,
                    DisplayMode.THERMAL_ONLY, DisplayMode.PIP};
        }else{
            displayModeRange = mDisPlayModeOptionsRange = new DisplayMode[]{DisplayMode.VISUAL_ONLY,
                    DisplayMode.THERMAL_ONLY, DisplayMode.MSX};
        }
        return displayModeRange;
    }
    @Override
    public void initKey() {
        DJIKey key = CameraKey.create(CameraKey.CAMERA_TYPE, keyIndex);
        // The camera-type key is remembered so updateWidget and transformValue can tell which key
        // a value belongs to.
        addDependentKey(cameraTypeKey = key);
    }

    @Override
    public void updateWidget(DJIKey djiKey) {
        // Visibility uses the type stored by transformValue, not the key's value directly.
        if(djiKey.equals(cameraTypeKey)){
            showView(currentCameraType);
        }else if (djiKey.equals(cameraDisPlayModeKey)){

        }

    }

    private void showView(CameraType cameraType){
        setVisibility((cameraType == SettingsDefinitions.CameraType.DJICameraTypeWM247
                || cameraType == SettingsDefinitions.CameraType.DJICameraTypeFC2403) ? View.VISIBLE:View.GONE );

    }
    @Override
    public void transformValue(Object o, DJIKey djKey) {
        if(djKey.equals(cameraTypeKey)){
            currentCameraType = (CameraType) o;
            mDisPlayModeOptionsRange = null;
            initDisplayModeKey(currentCameraType);
        }else if(djKey.equals(cameraDisPlayModeKey)){
            final DisplayMode mode = (DisplayMode) o;
            currentLensArrayIndex.set(getCurModeIndex(mode));
            // Example with range VISUAL_ONLY, THERMAL_ONLY, MSX: a reported MSX gives index 2. If
            // the last drawn index was 0, a redraw is posted, and afterwards mLastModeIndex
            // becomes 2.
            if(mLastModeIndex != currentLensArrayIndex.get()){
                post(() -> {
                    updateView(currentLensArrayIndex.get());
                    // mLastModeIndex is updated after updateView, so during the redraw it still
                    // holds the previous mode's position.
                    mLastModeIndex = currentLensArrayIndex.get();
                });
            }
        }
    }

    private void initDisplayModeKey(CameraType cameraType) {
        DJIKey oldDisplayModeKey = cameraDisPlayModeKey;
        if(cameraType == SettingsDefinitions.CameraType.DJICameraTypeWM247){
            cameraDisPlayModeKey = CameraUtil.createCameraKeys(CameraKey.DISPLAY_MODE, keyIndex, THERMAL_KEY_INDEX);
        } else {
            cameraDisPlayModeKey = CameraUtil.createCameraKeys(CameraKey.DISPLAY_MODE, PIP_OR_MSX_INDEX, THERMAL_KEY_INDEX);
        }
        // Any earlier registration of the previous key is dropped before the new key is registered
        // when a camera type is reported another time.
        if (oldDisplayModeKey != null) {
            unRegisterDependentKey(oldDisplayModeKey);
        }
        addDependentKeyWithRegister(cameraDisPlayModeKey);
    }

    private void updateView( int index) {
        // In visual or IR mode the first button offers split/MSX and the second the other of visual/IR;
        // in split/MSX mode the first button offers the previous mode and the second the other of visual/IR
        if(index == 0){
            // Visual mode (index 0): the first button offers the third range entry and the second
            // offers IR.
            firstDisplayMode = getDisplayModeRange()[PIP_OR_MSX_INDEX];
            updateBtnText(firstBtn, firstDisplayMode);
            secondDisplayMode = SettingsDefinitions.DisplayMode.THERMAL_ONLY;
            updateBtnText(secondBtn, secondDisplayMode);
        }else if (index == 1){
            // IR mode (index 1): the first button offers the third range entry and the second
            // offers visual.
            firstDisplayMode = getDisplayModeRange()[PIP_OR_MSX_INDEX];
            updateBtnText(firstBtn, firstDisplayMode);
            secondDisplayMode =SettingsDefinitions.DisplayMode.VISUAL_ONLY;
            updateBtnText(secondBtn, secondDisplayMode);
        }else if(index == PIP_OR_MSX_INDEX){
            // Entering split/MSX from IR (previous index 1): the first button offers IR to go back
            // and the second offers visual. With no previous mode, it defaults to IR and visual.
            if(mLastModeIndex!=-1){
                firstDisplayMode = getDisplayModeRange()[mLastModeIndex];
                updateBtnText(firstBtn, firstDisplayMode);
                secondDisplayMode = firstDisplayMode == SettingsDefinitions.DisplayMode.VISUAL_ONLY ? SettingsDefinitions.DisplayMode.THERMAL_ONLY : SettingsDefinitions.DisplayMode.VISUAL_ONLY;
                updateBtnText(secondBtn, secondDisplayMode);
            }else{
                firstDisplayMode = SettingsDefinitions.DisplayMode.THERMAL_ONLY;
                updateBtnText(firstBtn, firstDisplayMode);
                secondDisplayMode = SettingsDefinitions.DisplayMode.VISUAL_ONLY;
                updateBtnText(secondBtn, secondDisplayMode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == firstBtn){
            // retry(0L) means a failed write is not retried, and both outcomes are ignored. The
            // labels update only when the camera reports the new mode through transformValue.
            setValueByKey(cameraDisPlayModeKey, firstDisplayMode).retry(0L).subscribe(aBoolean -> {

            }, throwable -> {

            });
        }else if (v == secondBtn){
            setValueByKey(cameraDisPlayModeKey, secondDisplayMode).retry(0L).subscribe(aBoolean -> {

            }, throwable -> {

            });
        }
    }

    @Override
    public void updateKeyOnIndex(int keyIndex, int subKeyIndex) {
        super.updateKeyOnIndex(keyIndex, subKeyIndex);
    }
}
