/*
 * Hosts the camera panel's child widgets (picture/video switch, capture widget and exposure menu)
 * and two background images that act as toggles for an advanced settings panel and an exposure
 * panel. Clicking either background flips its own selected state, closes the other panel, and
 * posts a panel-control event carrying the widget's key index on the UX event bus. The exposure
 * menu and its background are hidden when KeyManager reports a thermal camera or the FC1705 camera
 * type. That check runs once, during view init. Key-index changes are passed on to the three child
 * widgets so they all address the same camera.
 */
package dji.ux.widget.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraUtils;
import dji.common.camera.SettingsDefinitions;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.j;
import dji.ux.internal.Events;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.ViewUtils;

/**
 * This is the camera controls widget that holds other camera setting related widgets.
 */
public class CameraControlsWidget extends FrameLayoutWidget {

    //region fields
    private ImageView cameraMenuBg;
    /**
     * Each background image keeps its panel's open state in its selected flag: this one for the
     * exposure panel, cameraMenuBg for the advanced panel.
     */
    private ImageView exposureStatusBg;
    private ExposureSettingsMenu exposureMenu;
    private PictureVideoSwitch pictureVideoSwitch;
    private CameraCaptureWidget cameraCaptureWidget;
    private BaseWidgetAppearances widgetAppearances;
    //endregion

    //region Lifecycle
    public CameraControlsWidget(Context context) {
        this(context, null, 0);
    }

    public CameraControlsWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraControlsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);

        // The background is set before the edit-mode return, so the layout preview still shows it.
        setBackground(getResources().getDrawable(R.drawable.camera_panel_background));

        // In the layout editor there is no SDK, so view lookups, key queries and listeners are
        // skipped.
        if (isInEditMode()) {
            return;
        }

        ViewUtils.setClickableView(this);

        cameraMenuBg = (ImageView) findViewById(R.id.widget_camera_menu_background);
        exposureStatusBg = (ImageView) findViewById(R.id.widget_camera_exposure_status_background);
        pictureVideoSwitch = (PictureVideoSwitch) findViewById(R.id.widget_camera_capture_switch);
        cameraCaptureWidget = (CameraCaptureWidget) findViewById(R.id.widget_camera_capture);
        exposureMenu = (ExposureSettingsMenu) findViewById(R.id.widget_camera_exposure_status);

        // This is evaluated only here, using whatever value KeyManager holds at init time. If
        // there is no KeyManager instance or no value, both camera checks return false and the
        // exposure menu is shown.
        if (!isExposureSettingSupported()) {
            exposureMenu.setVisibility(GONE);
            exposureStatusBg.setVisibility(GONE);
        } else {
            exposureMenu.setVisibility(VISIBLE);
            exposureStatusBg.setVisibility(VISIBLE);
            exposureStatusBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click inverts the exposure panel's current state and always closes the
                    // advanced panel, so at most one of the two is open after a click.
                    setExposurePanelVisibility(!exposureStatusBg.isSelected());
                    setAdvancedPanelVisibility(false);
                }
            });
        }

        cameraMenuBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setAdvancedPanelVisibility(!cameraMenuBg.isSelected());
                setExposurePanelVisibility(false);
            }
        });
    }

    /**
     * Returns true unless the camera is reported as thermal or as the FC1705 type.
     */
    private boolean isExposureSettingSupported() {
        if(!isThermalCamera() && !isXT2Camera()) {
            return true;
        }
        return false;
    }

    private boolean isXT2Camera() {
        if (isInEditMode()) {
            return false;
        }
        CameraKey cameraTypeKey = CameraKey.create(CameraKey.CAMERA_TYPE, getKeyIndex());
        if (KeyManager.getInstance() != null) {
            Object data = KeyManager.getInstance().getValue(cameraTypeKey);
            // This compares the cached value against the enum constant by reference. A missing
            // value gives false.
            return data != null && data == SettingsDefinitions.CameraType.DJICameraTypeFC1705;
        }
        return false;
    }
    private boolean isPayloadCamera() {
        if (isInEditMode()) {
            return false;
        }
        CameraKey cameraTypeKey = CameraKey.create(CameraKey.CAMERA_TYPE, getKeyIndex());
        if (KeyManager.getInstance() != null){
            Object data = KeyManager.getInstance().getValue(cameraTypeKey);
            return data != null && CameraUtils.isPayloadCamera((SettingsDefinitions.CameraType) data);
        }
        return false;
    }

    private boolean isThermalCamera() {
        if (isInEditMode()) {
            return false;
        }
        CameraKey cameraTypeKey = CameraKey.create(CameraKey.IS_THERMAL_CAMERA, getKeyIndex());
        if (KeyManager.getInstance() != null){
            Object data = KeyManager.getInstance().getValue(cameraTypeKey);
            // The null check comes before the unboxing cast, so a missing value yields false
            // instead of throwing.
            return data != null && (boolean)data;
        }
        return false;
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        if (widgetAppearances == null) {
            widgetAppearances = new j();
        }
        return widgetAppearances;
    }

    public void setAdvancedPanelVisibility(boolean visible){
        // The selected flag is updated before posting, so the next click inverts the state that
        // was just announced.
        cameraMenuBg.setSelected(visible);
        UXSDKEventBus.getInstance().post(new Events.CameraSettingAdvancedPanelControlEvent(visible, getKeyIndex()));
    }

    public void setExposurePanelVisibility(boolean visible){
        exposureStatusBg.setSelected(visible);
        UXSDKEventBus.getInstance().post(new Events.CameraSettingExposurePanelControlEvent(visible, getKeyIndex()));
    }

    //endregion

    //region update
    @Override
    public void updateKeyOnIndex(int keyIndex, int subKeyIndex) {
        // Children receive the same indices, so every setting on the panel targets the same
        // camera.
        super.updateKeyOnIndex(keyIndex, subKeyIndex);
        pictureVideoSwitch.updateKeyOnIndex(keyIndex, subKeyIndex);
        cameraCaptureWidget.updateKeyOnIndex(keyIndex, subKeyIndex);
        exposureMenu.updateKeyOnIndex(keyIndex,subKeyIndex);
    }

    /**
     * This widget registers no keys of its own, so updateWidget and transformValue never receive
     * values to handle.
     */
    @Override
    public void initKey() {
    }

    @Override
    public void updateWidget(DJIKey djiKey) {

    }

    @Override
    public void transformValue(Object newValue, DJIKey djKey) {

    }
    //endregion


}
