/*
 * Carries a type-26 hardware test request: setTestMode records the mode and appends its value
 * followed by the codes as data. For a type-26 reply, parseData keeps and logs the raw array text;
 * other types are ignored.
 */
package com.ixteto.IxtetoNet2.remotecontroller.message;

import com.ixteto.common.remotecontroller.RemoteControllerHardwareTestMode;
import com.ixteto.util.log.IxtetoLog;

import org.json.JSONArray;

public class RCHardwareTestPacket extends RCMsgPacket {

    public RCHardwareTestPacket() {
        super();
        setType(26);
    }

    private RemoteControllerHardwareTestMode mMode;
    private String jsonArr;

    public RemoteControllerHardwareTestMode getMode() {
        return mMode;
    }

    public String getJsonArr() {
        return jsonArr;
    }

    public void setTestMode(RemoteControllerHardwareTestMode mode, int[] code) {
        setType(26);
        mMode = mode;
        addData(mode.getValue());
        // Codes follow the mode value in array order; an empty array sends the mode alone.
        for (int i = 0; i < code.length; i++) {
            addData(code[i]);
        }
    }

    @Override
    public void parseData(int type, JSONArray jsonArr) throws Exception {
        switch (type) {
            case 26:
                this.jsonArr = jsonArr.toString();
                IxtetoLog.d("RCHardwareTestPacket", "JSONArray " + jsonArr.toString());
                break;
            default:
                break;
        }

    }


}
