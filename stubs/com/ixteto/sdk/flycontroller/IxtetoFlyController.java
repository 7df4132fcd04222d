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

/**
 * The drone's flight controller (with the stand-in aircraft on, it reports and flies home on it). With the stand-in
 * aircraft on it keeps its flight limits (starting at max height 120 m, max range 500 m, return height 60 m, horizontal
 * speed 10 m/s, beginner mode off; a set reads back) and its pilot lamps (both on), its parameter range manager reports
 * plain ranges for the limits, and a compass calibration runs through its horizontal and vertical turns to success, a
 * status a step, told to the calibration listener with each report.
 */
public class IxtetoFlyController extends IxtetoComponent {
    /** A calibration's statuses in turn, each held for STEPS_PER_STATUS reports; the last one stays. */
    private static final CalibrateCompassStatus[] CALIBRATION = {
        CalibrateCompassStatus.START_HORIZONTAL, CalibrateCompassStatus.HORIZONTAL_CALCULATE,
        CalibrateCompassStatus.START_VERTICAL, CalibrateCompassStatus.VERTICAL_CALCULATE, CalibrateCompassStatus.SUCCESS
    };
    private static final int STEPS_PER_STATUS = 3;

    private static final ParameterRangeManager RANGES = new ParameterRangeManager() {
        public RangePair<Float> getHeightRange() { return range(20, 800); }

        public RangePair<Float> getRangeOfMaxRange() { return range(20, 8000); }

        public RangePair<Float> getReturnHeightRange() { return range(20, 800); }

        public RangePair<Float> getHorizontalSpeedRange() { return range(1, 18); }
    };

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

    /** Starts a compass calibration and answers its first status. */
    public void startCalibrateCompass(CallbackWithOneParam<CalibrateCompassStatus> callback) {
        if (!StandInAircraft.on()) {
            notConnected(callback);
            return;
        }
        state.put("calibrationStep", 0);
        callback.onSuccess(CALIBRATION[0]);
    }

    public void calibrateCompass(CallbackWithOneParam<CalibrateCompassStatus> callback) {
        startCalibrateCompass(callback);
    }

    /** Hands the drone's state to the listener, and its compass status (a calibration a step on) to the calibration listener, as the drone link does. */
    public void report(EvoFlyControllerInfo info) {
        CallbackWithOneParam<EvoFlyControllerInfo> listener = flyControllerInfoListener;
        if (listener != null) listener.onSuccess(info);
        CallbackWithOneParam<CalibrateCompassStatus> calibration = calibrateCompassListener;
        if (calibration != null) calibration.onSuccess(calibrationStatus());
    }

    /** NORMAL until a calibration starts, then its statuses in turn, a step each report. */
    private CalibrateCompassStatus calibrationStatus() {
        Integer step = (Integer) state.get("calibrationStep");
        if (step == null) return CalibrateCompassStatus.NORMAL;
        state.put("calibrationStep", step + 1);
        return CALIBRATION[Math.min(step / STEPS_PER_STATUS, CALIBRATION.length - 1)];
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
        get("maxHeight", 120f, callback);
    }

    public void setMaxHeight(int height, CallbackWithNoParam callback) {
        set("maxHeight", (float) height, callback);
    }

    public void getMaxRange(CallbackWithOneParam<Float> callback) {
        get("maxRange", 500f, callback);
    }

    public void setMaxRange(int range, CallbackWithNoParam callback) {
        set("maxRange", (float) range, callback);
    }

    public void getMaxHorizontalSpeed(CallbackWithOneParam<Float> callback) {
        get("maxHorizontalSpeed", 10f, callback);
    }

    public void setMaxHorizontalSpeed(float speed, CallbackWithNoParam callback) {
        set("maxHorizontalSpeed", speed, callback);
    }

    public void getReturnHeight(CallbackWithOneParam<Float> callback) {
        get("returnHeight", 60f, callback);
    }

    public void setReturnHeight(int height, CallbackWithNoParam callback) {
        set("returnHeight", (float) height, callback);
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
        get("beginnerMode", false, callback);
    }

    public void setBeginnerModeEnable(boolean enabled, CallbackWithNoParam callback) {
        set("beginnerMode", enabled, callback);
    }

    /** Null until the drone has reported its limits, which it never does with none attached; the stand-in aircraft's plain ranges. */
    public ParameterRangeManager getParameterRangeManager() {
        return StandInAircraft.on() ? RANGES : null;
    }

    private static RangePair<Float> range(float from, float to) {
        return new RangePair<Float>() {
            public Float getValueFrom() { return from; }

            public Float getValueTo() { return to; }
        };
    }

    public interface ParameterRangeManager {
        RangePair<Float> getHeightRange();

        RangePair<Float> getRangeOfMaxRange();

        RangePair<Float> getReturnHeightRange();

        RangePair<Float> getHorizontalSpeedRange();
    }
}
