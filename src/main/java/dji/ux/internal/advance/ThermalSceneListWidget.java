/*
 * Shows a list of thermal scenes and writes the chosen one to THERMAL_SCENE. It also posts a
 * UXSDKEventBus event saying whether the scene setting panel for this keyIndex should be open.
 * Each camera report goes through transformValue, which stores the scene, maps it to a row and
 * posts that event; updateWidget then selects the row. Hiding or detaching the widget always posts
 * "close", and showing it again posts the event for the last stored scene.
 */
package dji.ux.internal.advance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.ux.R;
import dji.ux.base.i;
import dji.ux.internal.Events;

//region Class Overview
/**
 * List widget used to select the scene of the thermal camera.
 */
//endregion
public class ThermalSceneListWidget extends i {

    //region Constants
    private static final String TAG = "ThermalCameraListWidget";
    //endregion

    //region Fields
    /**
     * The key for the thermal scene in this widget
     */
    protected DJIKey sceneKey;
    /**
     * Last scene reported by the camera. It is null until the first report, which
     * openOrCloseSceneSettingPanel treats as "close".
     */
    protected SettingsDefinitions.ThermalScene scene;
    //endregion

    private int[] sceneRange;

    //region Constructor
    public ThermalSceneListWidget(Context context) {
        super(context, null, 0);
    }

    public ThermalSceneListWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ThermalSceneListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    @Override
    public void initKey() {
        useThermalKeyIndex();
        sceneKey = CameraKey.create(CameraKey.THERMAL_SCENE, keyIndex);
        addDependentKey(sceneKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
        itemNameArray = getResources().getStringArray(R.array.thermal_camera_scene_name_array);
        sceneRange = getResources().getIntArray(R.array.thermal_camera_scene_value_array);
        // sceneRange is index-aligned with itemNameArray, so row i stands for value sceneRange[i].
        initAdapter(sceneRange);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Selects row 0 until the camera reports a scene.
        adapter.c(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Posts "close" on detach whatever the current scene is.
        UXSDKEventBus.getInstance().post(new Events.ThermalCameraSceneSettingPanelEvent(keyIndex, false));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            UXSDKEventBus.getInstance().post(new Events.ThermalCameraSceneSettingPanelEvent(keyIndex, false));
        } else {
            // When the widget becomes visible again, the panel state is recomputed from the cached
            // scene.
            openOrCloseSceneSettingPanel(scene);
        }
    }

    protected void openOrCloseSceneSettingPanel(SettingsDefinitions.ThermalScene scene) {
        // Only MANUAL and PROFILE_1 to PROFILE_3 open the panel; every other scene, and null,
        // posts "close".
        if (scene == SettingsDefinitions.ThermalScene.MANUAL
            || scene == SettingsDefinitions.ThermalScene.PROFILE_1
            || scene == SettingsDefinitions.ThermalScene.PROFILE_2
            || scene == SettingsDefinitions.ThermalScene.PROFILE_3) {
            UXSDKEventBus.getInstance().post(new Events.ThermalCameraSceneSettingPanelEvent(keyIndex, true));
        } else {
            UXSDKEventBus.getInstance().post(new Events.ThermalCameraSceneSettingPanelEvent(keyIndex, false));
        }
    }

    @Override
    public void transformValue(Object newValue, DJIKey key) {
        if (newValue != null && key.equals(sceneKey)) {
            SettingsDefinitions.ThermalScene scene = (SettingsDefinitions.ThermalScene) newValue;
            // Every report, repeated ones included, stores the row, caches the scene and posts the
            // panel event, in that order.
            currentPosition = adapter.a(scene.value());
            this.scene = scene;
            openOrCloseSceneSettingPanel(this.scene);
        }
    }

    @Override
    public void updateSelectedItem(dji.ux.c.c item, View selectedView) {
        if (KeyManager.getInstance() != null) {
            int position = adapter.b(item);
            if (sceneRange != null) {
                final SettingsDefinitions.ThermalScene value =
                        SettingsDefinitions.ThermalScene.find(sceneRange[position]);
                KeyManager.getInstance().setValue(sceneKey, value, new SetCallback() {
                    @Override
                    public void onSuccess() {
                        DJILog.d(TAG, value.name() + " set successfully");
                    }

                    @Override
                    public void onFailure(DJIError error) {
                        DJILog.d(TAG, "Failed to set " + value.name());
                    }
                });
            }
        }
    }

    @Override
    public void updateTitle(TextView tv) {
        if (tv != null) {
            tv.setText(R.string.thermal_camera_scene);
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(sceneKey)) {
            // Applies the row that transformValue last stored.
            adapter.c(currentPosition);
        }
    }
}
