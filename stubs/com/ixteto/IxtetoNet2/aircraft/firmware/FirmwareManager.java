// Stand-in for com.ixteto.IxtetoNet2.aircraft.firmware.FirmwareManager of the older drone SDK generation, which no registry serves.
package com.ixteto.IxtetoNet2.aircraft.firmware;

import com.ixteto.IxtetoNet2.aircraft.firmware.bean.FirmwareDeviceInfo;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.error.IxtetoError;
import java.util.List;

/** Reads the firmware versions of the drone's components over the drone link. */
public class FirmwareManager {
    private static final FirmwareManager INSTANCE = new FirmwareManager();

    public static FirmwareManager instance() {
        return INSTANCE;
    }

    public void getDeviceFirmwareInfo(CallbackWithOneParam<List<FirmwareDeviceInfo.VersionBean>> callback) {
        callback.onFailure(IxtetoError.NOT_CONNECTED);
    }
}
