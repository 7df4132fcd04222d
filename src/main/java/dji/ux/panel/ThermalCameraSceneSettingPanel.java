/*
 * Shows a sliding panel of five sliders that read and write a thermal camera's DDE, ACE, SSO,
 * contrast and brightness settings, and disables some sliders depending on the current thermal
 * scene. initKey builds one camera key per setting for the base class's keyIndex. Each reported
 * value is stored in a matching field by transformValue, and updateWidget then copies that field
 * onto its slider. Dragging a slider updates its label live; only on release is the value sent
 * through KeyManager, and a failed write rolls the slider back. DDE and ACE use slider progress
 * offset by 20 and 8 so their negative ranges fit a slider, and that offset must match in every
 * place it is applied.
 */
package dji.ux.panel;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.p1;
import dji.ux.internal.Events;
import dji.ux.internal.SeekBar;
import dji.ux.model.base.BaseWidgetAppearances;

public class ThermalCameraSceneSettingPanel extends FrameLayoutWidget {

    private static final String TAG = ThermalCameraSceneSettingPanel.class.getSimpleName();

    private SeekBar ddeSeekbar;
    private TextView ddeValueTv;
    private SeekBar aceSeekbar;
    private TextView aceValueTv;
    private SeekBar ssoSeekbar;
    private TextView ssoValueTv;
    private SeekBar contrastSeekbar;
    private TextView contrastValueTv;
    private SeekBar brightnessSeekbar;
    private TextView brightnessValueTv;
    /**
     * Created on the first call to getWidgetAppearances and reused afterwards.
     */
    private BaseWidgetAppearances widgetAppearances;
    /**
     * Camera keys built by initKey for the current keyIndex; transformValue and updateWidget tell
     * updates apart by comparing against these with equals.
     */
    protected DJIKey ddeKey;
    protected DJIKey aceKey;
    protected DJIKey ssoKey;
    protected DJIKey contrastKey;
    protected DJIKey brightnessKey;
    protected DJIKey sceneKey;
    /**
     * Last values reported by the camera, in camera units (DDE -20 to 100, ACE -8 to 8), not
     * slider progress; null until the first report for that key arrives.
     */
    protected Integer ddeValue;
    protected Integer aceValue;
    protected Integer ssoValue;
    protected Integer contrastValue;
    protected Integer brightnessValue;
    /**
     * Last reported thermal scene; updateWidget reads it to decide which sliders are enabled.
     */
    protected SettingsDefinitions.ThermalScene scene;

    public ThermalCameraSceneSettingPanel(Context context) {
        this(context, null, 0);
    }

    public ThermalCameraSceneSettingPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here.
     */
    public ThermalCameraSceneSettingPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Slides the panel half its width to the right while fading it out over 300 ms, then marks it
     * INVISIBLE so it stops drawing but keeps its layout space; the offset and alpha stay at their
     * hidden values until animateShow resets them.
     */
    protected void animateHide() {
        animate()
                .translationX(getWidth() / 2)
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

    }

    protected void animateShow() {
        // Start from the hidden offset and full transparency before becoming visible, so the panel
        // does not flash for a frame in its final place.
        setTranslationX(getWidth() / 2);
        setAlpha(0f);

        setVisibility(View.VISIBLE);

        animate()
                .translationX(0)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pin the end state exactly once the animation finishes.
                        setAlpha(1f);
                        setTranslationX(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        // Built once on first use; later calls return the same object.
        if (widgetAppearances == null) {
            widgetAppearances = new p1();
        }
        return widgetAppearances;
    }

    @Override
    public void initKey() {
        DJILog.d(TAG, "initKey " + keyIndex);
        // All six keys share keyIndex, so the panel always reads and writes one camera's settings
        // as a set.
        ddeKey = CameraKey.create(CameraKey.THERMAL_DDE, keyIndex);
        aceKey = CameraKey.create(CameraKey.THERMAL_ACE, keyIndex);
        ssoKey = CameraKey.create(CameraKey.THERMAL_SSO, keyIndex);
        contrastKey = CameraKey.create(CameraKey.THERMAL_CONTRAST, keyIndex);
        brightnessKey = CameraKey.create(CameraKey.THERMAL_BRIGHTNESS, keyIndex);
        sceneKey = CameraKey.create(CameraKey.THERMAL_SCENE, keyIndex);
        // Each key is added as a dependent key; transformValue and updateWidget act only on keys
        // equal to one of these six fields.
        addDependentKey(ddeKey);
        addDependentKey(aceKey);
        addDependentKey(ssoKey);
        addDependentKey(contrastKey);
        addDependentKey(brightnessKey);
        addDependentKey(sceneKey);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        ddeSeekbar = (SeekBar) findViewById(R.id.widget_thermal_camera_scene_dde);
        ddeValueTv = (TextView) findViewById(R.id.textview_dde_value);
        aceSeekbar = (SeekBar) findViewById(R.id.widget_thermal_camera_scene_ace);
        aceValueTv = (TextView) findViewById(R.id.textview_ace_value);
        ssoSeekbar = (SeekBar) findViewById(R.id.widget_thermal_camera_scene_sso);
        ssoValueTv = (TextView) findViewById(R.id.textview_sso_value);
        contrastSeekbar = (SeekBar) findViewById(R.id.widget_thermal_camera_scene_contrast);
        contrastValueTv = (TextView) findViewById(R.id.textview_contrast_value);
        brightnessSeekbar = (SeekBar) findViewById(R.id.widget_thermal_camera_scene_brightness);
        brightnessValueTv = (TextView) findViewById(R.id.textview_brightness_value);

        // Progress 0 to 120 stands for DDE -20 to 100, with progress = value + 20, which is why
        // the boundary labels show camera values rather than progress; for example, progress 70 is
        // DDE 50.
        ddeSeekbar.setMax(120);
        ddeSeekbar.setProgress(0);
        ddeSeekbar.setText("");
        ddeSeekbar.enable(true);
        ddeSeekbar.setOnSeekBarChangeListener(new OnSeekbarListener(ddeSeekbar));
        ddeSeekbar.setMinusVisibility(false);
        ddeSeekbar.setPlusVisibility(false);
        ddeSeekbar.setMinValueVisibility(true);
        ddeSeekbar.setMaxValueVisibility(true);
        ddeSeekbar.setLeftBoundaryText("-20");
        ddeSeekbar.setRightBoundaryText("100");
        ddeValueTv.setText("" + (ddeSeekbar.getProgress() - 20));


        // Progress 0 to 16 stands for ACE -8 to 8 with an offset of 8, so progress 8 is ACE 0.
        aceSeekbar.setMax(16);
        aceSeekbar.setProgress(0);
        aceSeekbar.setText("");
        aceSeekbar.enable(true);
        aceSeekbar.setOnSeekBarChangeListener(new OnSeekbarListener(aceSeekbar));
        aceSeekbar.setMinusVisibility(false);
        aceSeekbar.setPlusVisibility(false);
        aceSeekbar.setMinValueVisibility(true);
        aceSeekbar.setMaxValueVisibility(true);
        aceSeekbar.setLeftBoundaryText("-8");
        aceSeekbar.setRightBoundaryText("8");
        aceValueTv.setText("" + (aceSeekbar.getProgress() - 8));


        // SSO, contrast and brightness use progress directly as the camera value, with no offset;
        // SSO covers 0 to 100.
        ssoSeekbar.setMax(100);
        ssoSeekbar.setText("");
        ssoSeekbar.setProgress(0);
        ssoSeekbar.enable(true);
        ssoSeekbar.setOnSeekBarChangeListener(new OnSeekbarListener(ssoSeekbar));
        ssoSeekbar.setMinusVisibility(false);
        ssoSeekbar.setPlusVisibility(false);
        ssoSeekbar.setMinValueVisibility(true);
        ssoSeekbar.setMaxValueVisibility(true);
        ssoSeekbar.setLeftBoundaryText("0");
        ssoSeekbar.setRightBoundaryText("100");
        ssoValueTv.setText("" + ssoSeekbar.getProgress());

        // Contrast covers 0 to 255.
        contrastSeekbar.setMax(255);
        contrastSeekbar.setText("");
        contrastSeekbar.enable(true);
        contrastSeekbar.setProgress(0);
        contrastSeekbar.setOnSeekBarChangeListener(new OnSeekbarListener(contrastSeekbar));
        contrastSeekbar.setMinusVisibility(false);
        contrastSeekbar.setPlusVisibility(false);
        contrastSeekbar.setMinValueVisibility(true);
        contrastSeekbar.setMaxValueVisibility(true);
        contrastSeekbar.setLeftBoundaryText("0");
        contrastSeekbar.setRightBoundaryText("255");
        contrastValueTv.setText("" + contrastSeekbar.getProgress());

        // Brightness covers 0 to 16383, one camera unit per slider step.
        brightnessSeekbar.setMax(16383);
        brightnessSeekbar.setText("");
        brightnessSeekbar.enable(true);
        brightnessSeekbar.setProgress(0);
        brightnessSeekbar.setOnSeekBarChangeListener(new OnSeekbarListener(brightnessSeekbar));
        brightnessSeekbar.setMinusVisibility(false);
        brightnessSeekbar.setPlusVisibility(false);
        brightnessSeekbar.setMinValueVisibility(true);
        brightnessSeekbar.setMaxValueVisibility(true);
        brightnessSeekbar.setLeftBoundaryText("0");
        brightnessSeekbar.setRightBoundaryText("16383");
        brightnessValueTv.setText("" + brightnessSeekbar.getProgress());
    }


    /**
     * One listener per slider; it keeps its own slider and compares it by identity with the fields
     * to choose which label and key to use, rather than using the seekBar argument.
     */
    private class OnSeekbarListener implements SeekBar.OnSeekBarChangeListener {

        private SeekBar seekbar;

        OnSeekbarListener(SeekBar bar) {
            seekbar = bar;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i) {
            // Only the label changes while dragging; subtracting the same offset that updateWidget
            // adds shows the camera value, so DDE progress 0 shows -20.
            if (seekbar == ddeSeekbar) {
                ddeValueTv.setText("" + (i - 20));
            } else if (seekbar == aceSeekbar) {
                aceValueTv.setText("" + (i - 8));
            } else if (seekbar == ssoSeekbar) {
                ssoValueTv.setText("" + i);
            } else if (seekbar == contrastSeekbar) {
                contrastValueTv.setText("" + i);
            } else if (seekbar == brightnessSeekbar) {
                brightnessValueTv.setText("" + i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar, int i) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar, int i) {
            // The camera is written once per gesture, on release, with progress converted back to
            // camera units; ACE progress 3 is sent as -5.
            if (seekbar == ddeSeekbar) {
                updateValueToCamera(seekbar, ddeKey, i - 20);
            } else if (seekbar == aceSeekbar) {
                updateValueToCamera(seekbar, aceKey, i - 8);
            } else if (seekbar == ssoSeekbar) {
                updateValueToCamera(seekbar, ssoKey, i);
            } else if (seekbar == contrastSeekbar) {
                updateValueToCamera(seekbar, contrastKey, i);
            } else if (seekbar == brightnessSeekbar) {
                updateValueToCamera(seekbar, brightnessKey, i);
            }
        }

        @Override
        public void onPlusClicked(SeekBar seekBar) {

        }

        @Override
        public void onMinusClicked(SeekBar seekBar) {

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor the event bus is skipped.
        if (isInEditMode()) {
            return;
        }
        // Events are observed on the main thread because the handler changes views and starts
        // animations; the subscription goes into the base class's subscription list.
        subscription.add(UXSDKEventBus.getInstance()
                .register(Events.ThermalCameraSceneSettingPanelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.ThermalCameraSceneSettingPanelEvent>() {
                    @Override
                    public void call(Events.ThermalCameraSceneSettingPanelEvent thermalCameraSceneSettingPanelEvent) {
                        // A show event first points the panel at the event's camera index, and
                        // animates only if not already visible, so repeated show events don't
                        // restart the slide.
                        if (thermalCameraSceneSettingPanelEvent.isShouldShow()) {
                            ThermalCameraSceneSettingPanel.this.setKeyIndex(thermalCameraSceneSettingPanelEvent.getKeyIndex());
                            if (ThermalCameraSceneSettingPanel.this.getVisibility() != View.VISIBLE) {
                                animateShow();
                            }
                        } else {
                            // A hide event calls destroy before animating out; the INVISIBLE check
                            // likewise keeps a repeated hide from replaying the animation.
                            ThermalCameraSceneSettingPanel.this.destroy();
                            if (ThermalCameraSceneSettingPanel.this.getVisibility() != View.INVISIBLE) {
                                animateHide();
                            }
                        }
                    }
                }));
    }

    /**
     * Stores each reported value in its matching field; a null value or key is ignored, keeping
     * the last known value, and keys other than the six are dropped. The casts expect Integer for
     * the five numeric keys and ThermalScene for the scene key.
     */
    @Override
    public void transformValue(Object object, DJIKey djiKey) {
        if (djiKey == null || object == null) {
            return;
        }
        DJILog.d(TAG, "transformValue " + object + " key " + djiKey.toString());

        if (djiKey.equals(ddeKey)) {
            ddeValue = (Integer) object;
        } else if (djiKey.equals(aceKey)) {
            aceValue = (Integer) object;
        } else if (djiKey.equals(ssoKey)) {
            ssoValue = (Integer) object;
        } else if (djiKey.equals(contrastKey)) {
            contrastValue = (Integer) object;
        } else if (djiKey.equals(brightnessKey)) {
            brightnessValue = (Integer) object;
        } else if (djiKey.equals(sceneKey)) {
            scene = (SettingsDefinitions.ThermalScene) object;
        }
    }

    /**
     * Sends one setting through KeyManager with a value already converted to camera units; without
     * a KeyManager instance nothing is sent and the slider stays where the user left it.
     */
    protected void updateValueToCamera(SeekBar seekBar, DJIKey key, int value) {
        KeyManager keyManager = KeyManager.getInstance();
        if (keyManager != null) {
            keyManager.setValue(key, value, new SetCallback() {
                @Override
                public void onSuccess() {
                    DJILog.d(TAG, "set " + key.toString() + " value " + value + "" + " successful");
                }

                @Override
                public void onFailure(DJIError error) {
                    DJILog.e(TAG, "set " + key.toString() + " value " + value + "" + " failed " + error.getDescription());
                    // On failure the slider goes back to its previous progress so it does not keep
                    // showing a value the camera rejected.
                    seekBar.restorePreviousProgress();
                }
            });
        }
    }

    /**
     * Copies a stored value onto its slider, adding back the offset: DDE 50 becomes progress 70,
     * and ACE -8 becomes progress 0. It relies on transformValue having already stored the value
     * for the same key.
     */
    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey == null) {
            return;
        }
        if (djiKey.equals(ddeKey)) {
            ddeSeekbar.setProgress(ddeValue + 20);
        } else if (djiKey.equals(aceKey)) {
            aceSeekbar.setProgress(aceValue + 8);
        } else if (djiKey.equals(ssoKey)) {
            ssoSeekbar.setProgress(ssoValue);
        } else if (djiKey.equals(contrastKey)) {
            contrastSeekbar.setProgress(contrastValue);
        } else if (djiKey.equals(brightnessKey)) {
            brightnessSeekbar.setProgress(brightnessValue);
        } else if (djiKey.equals(sceneKey)) {
            // Every slider is re-enabled first, so switching scenes clears whatever the previous
            // scene disabled.
            ddeSeekbar.enable(true);
            aceSeekbar.enable(true);
            ssoSeekbar.enable(true);
            contrastSeekbar.enable(true);
            brightnessSeekbar.enable(true);
            // MANUAL disables ACE and SSO, leaving DDE, contrast and brightness adjustable; the
            // three profiles disable contrast and brightness instead; any other scene, including
            // null, leaves all five enabled.
            if (scene == SettingsDefinitions.ThermalScene.MANUAL) {
                aceSeekbar.enable(false);
                ssoSeekbar.enable(false);
            } else if (scene == SettingsDefinitions.ThermalScene.PROFILE_1 || scene == SettingsDefinitions.ThermalScene.PROFILE_2 || scene == SettingsDefinitions.ThermalScene.PROFILE_3) {
                contrastSeekbar.enable(false);
                brightnessSeekbar.enable(false);
            }

        }

    }


}
