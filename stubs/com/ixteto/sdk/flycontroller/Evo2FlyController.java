// Stand-in for com.ixteto.sdk.flycontroller.Evo2FlyController of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.flycontroller;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.flycontroller.AuxiliaryLedState;
import com.ixteto.common.flycontroller.visual.AvoidanceRadarInfo;
import com.ixteto.common.flycontroller.visual.VisualMainFlyState;
import com.ixteto.common.flycontroller.visual.VisualSettingInfo;
import com.ixteto.common.flycontroller.visual.VisualSettingSwitchblade;
import com.ixteto.sdk.StandInAircraft;

/**
 * The EVO II flight controller: obstacle sensing and the accessory lights. With the stand-in aircraft on, it keeps its
 * visual settings (avoidance and landing protection on, the bottom LED on auto to start) and reports them each step.
 */
public class Evo2FlyController extends IxtetoFlyController {
    private volatile CallbackWithOneParam<VisualSettingInfo> visualSettingInfoListener;

    private volatile CallbackWithOneParam<AvoidanceRadarInfo> avoidanceRadarInfoListener;

    public void setVisualSettingInfoListener(CallbackWithOneParam<VisualSettingInfo> listener) {
        // held for the drone to call; with none attached it never does
        visualSettingInfoListener = listener;
    }

    public void setAvoidanceRadarInfoListener(CallbackWithOneParam<AvoidanceRadarInfo> listener) {
        // held for the drone to call; with none attached it never does
        avoidanceRadarInfoListener = listener;
    }

    public void setVisualSettingEnable(VisualSettingSwitchblade switchblade, boolean enabled, CallbackWithNoParam callback) {
        set("visualEnable." + switchblade, enabled, callback);
    }

    public void setVisualSettingParams(VisualSettingSwitchblade switchblade, int value, CallbackWithNoParam callback) {
        set("visualParams." + switchblade, value, callback);
    }

    /** Hands the kept visual settings to the listener, as the drone link does. */
    public void reportVisualSettings() {
        CallbackWithOneParam<VisualSettingInfo> listener = visualSettingInfoListener;
        if (listener == null) return;
        VisualSettingInfo info = new VisualSettingInfo();
        info.setAvoidanceSystemEnable((Boolean) state.getOrDefault("visualEnable." + VisualSettingSwitchblade.AVOIDANCE_SYSTEM, true));
        info.setLandingProtectEnable((Boolean) state.getOrDefault("visualEnable." + VisualSettingSwitchblade.LANDING_PROTECT, true));
        info.setVisualMainFlyState(VisualMainFlyState.NORMAL);
        int led = (Integer) state.getOrDefault("visualParams." + VisualSettingSwitchblade.VISUAL_BOTTOM_LED, AuxiliaryLedState.AUTO.getValue());
        info.setAuxiliaryLedState(AuxiliaryLedState.UNKNOWN);
        for (AuxiliaryLedState each : AuxiliaryLedState.values()) if (each.getValue() == led) info.setAuxiliaryLedState(each);
        listener.onSuccess(info);
    }

    public void doNightCtrl(int value, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    /** Sets the spotlight's brightness (0 is off); with the stand-in aircraft on, its spotlight keeps it. */
    public void doSlightCtrl(int brightness, CallbackWithNoParam callback) {
        if (!StandInAircraft.on()) {
            notConnected(callback);
            return;
        }
        StandInAircraft.spotlight = brightness;
        callback.onSuccess();
    }
}
