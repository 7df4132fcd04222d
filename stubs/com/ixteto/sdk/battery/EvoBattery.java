// Stand-in for com.ixteto.sdk.battery.EvoBattery of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.battery;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.battery.evo.EvoBatteryInfo;
import com.ixteto.sdk.StandInAircraft;
import com.ixteto.sdk.base.IxtetoComponent;

/** The drone's battery (with the stand-in aircraft on, it reports its state and keeps its thresholds). */
public class EvoBattery extends IxtetoComponent {
    private volatile CallbackWithOneParam<EvoBatteryInfo> batteryStateListener;
    private volatile float criticalThreshold = 0.1f;
    private volatile float lowThreshold = 0.2f;

    /** Hands the battery's state to the listener, as the drone link does. */
    public void report(EvoBatteryInfo info) {
        CallbackWithOneParam<EvoBatteryInfo> listener = batteryStateListener;
        if (listener != null) listener.onSuccess(info);
    }

    public void setBatteryStateListener(CallbackWithOneParam<EvoBatteryInfo> listener) {
        // held for the drone to call; with none attached it never does
        batteryStateListener = listener;
    }

    public void getVersion(CallbackWithOneParam<String> callback) {
        notConnected(callback);
    }

    public void getSerialNumber(CallbackWithOneParam<String> callback) {
        notConnected(callback);
    }

    public void getDischargeCount(CallbackWithOneParam<Integer> callback) {
        notConnected(callback);
    }

    public void getCriticalBatteryNotifyThreshold(CallbackWithOneParam<Float> callback) {
        if (StandInAircraft.on()) callback.onSuccess(criticalThreshold);
        else notConnected(callback);
    }

    public void setCriticalBatteryNotifyThreshold(float threshold, CallbackWithNoParam callback) {
        if (!StandInAircraft.on()) notConnected(callback);
        else { criticalThreshold = threshold; callback.onSuccess(); }
    }

    public void getLowBatteryNotifyThreshold(CallbackWithOneParam<Float> callback) {
        if (StandInAircraft.on()) callback.onSuccess(lowThreshold);
        else notConnected(callback);
    }

    public void setLowBatteryNotifyThreshold(float threshold, CallbackWithNoParam callback) {
        if (!StandInAircraft.on()) notConnected(callback);
        else { lowThreshold = threshold; callback.onSuccess(); }
    }
}
