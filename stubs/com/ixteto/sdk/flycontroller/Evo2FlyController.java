// Stand-in for com.ixteto.sdk.flycontroller.Evo2FlyController of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.flycontroller;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.flycontroller.visual.AvoidanceRadarInfo;
import com.ixteto.common.flycontroller.visual.VisualSettingInfo;
import com.ixteto.common.flycontroller.visual.VisualSettingSwitchblade;
import com.ixteto.sdk.StandInAircraft;

/** The EVO II flight controller: obstacle sensing and the accessory lights. */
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
        notConnected(callback);
    }

    public void setVisualSettingParams(VisualSettingSwitchblade switchblade, int value, CallbackWithNoParam callback) {
        notConnected(callback);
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
