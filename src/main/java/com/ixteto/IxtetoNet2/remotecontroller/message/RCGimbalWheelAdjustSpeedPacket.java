/*
 * Builds and parses the remote-controller message for gimbal wheel speed: a new packet has type 2
 * and no data, while setSpeed switches it to type 1 and appends the four bytes of the speed.
 * parseData reads a reply by type, storing a success flag for type 1 or a decoded speed for type
 * 2.
 */
package com.ixteto.IxtetoNet2.remotecontroller.message;

import com.ixteto.IxtetoNet2.utils.BytesUtils;

import org.json.JSONArray;

public class RCGimbalWheelAdjustSpeedPacket extends RCMsgPacket {

    private int speed;

    private boolean succ = false;

    public RCGimbalWheelAdjustSpeedPacket() {
        super();
        setType(2);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        setType(1);
        byte[] bytes = BytesUtils.getBytes(speed);
        addData(bytes[0]);
        addData(bytes[1]);
        addData(bytes[2]);
        addData(bytes[3]);
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isSucc() {
        return succ;
    }

    @Override
    public void parseData(int type, JSONArray jsonArr) throws Exception {
        switch (type) {
            case 1:
                succ = isResultSucc(jsonArr);
                break;
            case 2:
                speed = decodeResultFor4Byte(jsonArr);
                break;
            default:
                break;
        }
    }

    private static int decodeResultFor4Byte(JSONArray jsonArr) throws Exception {
        byte[] temp = new byte[4];
        // More than four entries throws ArrayIndexOutOfBoundsException; fewer leave the trailing
        // bytes zero.
        for (int i = 0; i < jsonArr.length(); i++) {
            temp[i] = (byte) jsonArr.getInt(i);
        }
        return BytesUtils.getInt(temp);
    }
}
