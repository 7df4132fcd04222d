// Stand-in for com.ixteto.sdk.flycontroller.IxtetoFlyController of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.flycontroller;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.RangePair;
import com.ixteto.common.flycontroller.LedPilotLamp;
import com.ixteto.common.flycontroller.FlyControllerVersionInfo;
import com.ixteto.common.flycontroller.CalibrateCompassStatus;
import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo;
import com.ixteto.sdk.StandInAircraft;
import com.ixteto.sdk.base.IxtetoComponent;

/** The drone's flight controller (with the stand-in aircraft on, it reports and flies home on it). */
public class IxtetoFlyController extends IxtetoComponent {
    private volatile CallbackWithOneParam<EvoFlyControllerInfo> flyControllerInfoListener;

    private volatile CallbackWithOneParam<CalibrateCompassStatus> calibrateCompassListener;

    public void setFlyControllerInfoListener(CallbackWithOneParam<EvoFlyControllerInfo> listener) {
        // held for the drone to call; with none attached it never does
        flyControllerInfoListener = listener;
    }

    public void setCalibrateCompassListener(CallbackWithOneParam<CalibrateCompassStatus> listener) {
        // held for the drone to call; with none attached it never does
        calibrateCompassListener = listener;
    }

    public void startCalibrateCompass(CallbackWithOneParam<CalibrateCompassStatus> callback) {
        notConnected(callback);
    }

    public void calibrateCompass(CallbackWithOneParam<CalibrateCompassStatus> callback) {
        notConnected(callback);
    }

    /** Hands the drone's state to the listener, as the drone link does. */
    public void report(EvoFlyControllerInfo info) {
        CallbackWithOneParam<EvoFlyControllerInfo> listener = flyControllerInfoListener;
        if (listener != null) listener.onSuccess(info);
    }

    public void getSerialNumber(CallbackWithOneParam<String> callback) {
        if (StandInAircraft.on()) callback.onSuccess("STANDIN" + Integer.toHexString(hashCode()).toUpperCase());
        else notConnected(callback);
    }

    public void getVersionInfo(CallbackWithOneParam<FlyControllerVersionInfo> callback) {
        notConnected(callback);
    }

    /** The front and rear pilot lamps; with the stand-in aircraft on, both start on. */
    public void getLedPilotLamp(CallbackWithOneParam<LedPilotLamp> callback) {
        get("ledPilotLamp", LedPilotLamp.ALL_ON, callback);
    }

    public void setLedPilotLamp(LedPilotLamp lamp, CallbackWithNoParam callback) {
        set("ledPilotLamp", lamp, callback);
    }

    public void getMaxHeight(CallbackWithOneParam<Float> callback) {
        notConnected(callback);
    }

    public void setMaxHeight(int height, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getMaxRange(CallbackWithOneParam<Float> callback) {
        notConnected(callback);
    }

    public void setMaxRange(int range, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void setMaxHorizontalSpeed(float speed, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getReturnHeight(CallbackWithOneParam<Float> callback) {
        notConnected(callback);
    }

    public void setReturnHeight(int height, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void goHome(CallbackWithNoParam callback) {
        if (!StandInAircraft.on()) notConnected(callback);
        else { StandInAircraft.goHome(); callback.onSuccess(); }
    }

    public void cancelReturn(CallbackWithNoParam callback) {
        if (!StandInAircraft.on()) notConnected(callback);
        else { StandInAircraft.cancelReturn(); callback.onSuccess(); }
    }

    public void isBeginnerModeEnable(CallbackWithOneParam<Boolean> callback) {
        notConnected(callback);
    }

    public void setBeginnerModeEnable(boolean enabled, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    /** Null until the drone has reported its limits, which it never does with none attached. */
    public ParameterRangeManager getParameterRangeManager() {
        return null;
    }

    public interface ParameterRangeManager {
        RangePair<Float> getHeightRange();

        RangePair<Float> getRangeOfMaxRange();

        RangePair<Float> getReturnHeightRange();

        RangePair<Float> getHorizontalSpeedRange();
    }
}
