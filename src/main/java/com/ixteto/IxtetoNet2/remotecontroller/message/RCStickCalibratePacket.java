/*
 * Decodes a type-25 stick calibration reply: parseData looks up the calibration from a status
 * entry and attaches the whole array to it for the getter.
 */
package com.ixteto.IxtetoNet2.remotecontroller.message;

import com.ixteto.common.remotecontroller.RemoteControllerStickCalibration;

import org.json.JSONArray;

public class RCStickCalibratePacket extends RCMsgPacket {

    private RemoteControllerStickCalibration remoteControllerStickCalibration;

    public RCStickCalibratePacket() {
        super();
        setType(25);
    }

    public RemoteControllerStickCalibration getRemoteControllerStickCalibration() {
        return remoteControllerStickCalibration;
    }

    @Override
    public void parseData(int type, JSONArray jsonArr) throws Exception {
        switch (type) {
            case 25:
                // The calibration status is carried at index 16
                int status = jsonArr.getInt(16);
                remoteControllerStickCalibration = RemoteControllerStickCalibration.find(status);
                remoteControllerStickCalibration.setJsonArray(jsonArr);
                break;
        }
    }
}
