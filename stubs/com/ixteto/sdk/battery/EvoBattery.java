// Stand-in for com.ixteto.sdk.battery.EvoBattery of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.battery;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.battery.evo.EvoBatteryInfo;
import com.ixteto.sdk.base.IxtetoComponent;

/** The drone's battery. */
public class EvoBattery extends IxtetoComponent {
    private volatile CallbackWithOneParam<EvoBatteryInfo> batteryStateListener;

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
        notConnected(callback);
    }

    public void setCriticalBatteryNotifyThreshold(float threshold, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getLowBatteryNotifyThreshold(CallbackWithOneParam<Float> callback) {
        notConnected(callback);
    }

    public void setLowBatteryNotifyThreshold(float threshold, CallbackWithNoParam callback) {
        notConnected(callback);
    }
}
