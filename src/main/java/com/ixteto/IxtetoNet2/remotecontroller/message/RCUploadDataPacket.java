/*
 * Requests and decodes a type-14 upload of stick data: setMode appends a mode value, and parseData
 * turns any non-empty reply, whatever its type, into bytes and then into six integers. The result
 * is read with getInfo and stays null until a non-empty reply arrives.
 */
package com.ixteto.IxtetoNet2.remotecontroller.message;

import com.ixteto.IxtetoNet2.utils.IxtetoMathUtils;
import com.ixteto.IxtetoNet2.utils.BytesUtils;

import org.json.JSONArray;

public class RCUploadDataPacket extends RCMsgPacket {

    private int[] info;

    public RCUploadDataPacket() {
        super();
        setType(14);
    }

    public void setMode(int mode) {
        addData(mode);
    }

    public int[] getInfo() {
        return info;
    }

    @Override
    public void parseData(int type, JSONArray jsonArr) throws Exception {
        if (jsonArr == null || jsonArr.length() == 0){
            return;
        }
        byte[] temp = new byte[jsonArr.length()];
        for (int i = 0; i < temp.length; i++) {
            // The cast keeps the low eight bits, so 255 becomes -1.
            temp[i] = (byte)jsonArr.getInt(i);
        }
        info = decodeRemoteTKData(temp);
    }

    private static int[] decodeRemoteTKData(byte[] jsonArr) {
        int[] retArr = new int[6];
        // Only a 12-byte reply is decoded as six two-byte values; any other length yields six
        // zeros.
        if (jsonArr.length == 12) {
            for (int i = 0; i < 6; i++) {
                byte[] tmp = {jsonArr[i * 2], jsonArr[i * 2 + 1]};
                if (i < 4) {
                    retArr[i] = IxtetoMathUtils.convert(BytesUtils.getInt(tmp));
                } else if (i == 4) {
                    // The last two values swap places; the fifth one is stored unconverted
                    retArr[i + 1] = BytesUtils.getInt(tmp);
                } else {
                    retArr[i - 1] = IxtetoMathUtils.convert(BytesUtils.getInt(tmp));
                }
            }
        }
        return retArr;
    }
}
