// Stand-in for the drone SDK's RCMsgPacket: a remote controller request {"type", "data": [..]} and its reply of the same shape.
package com.ixteto.IxtetoNet2.remotecontroller.message;

import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RCMsgPacket extends BaseMsgPacket {
    private int type;
    private final JSONArray data = new JSONArray();

    /** Reads a reply's data for its type. */
    public abstract void parseData(int type, JSONArray jsonArr) throws Exception;

    public void setType(int type) {
        this.type = type;
    }

    public void addData(int value) {
        data.put(value);
    }

    /** A reply whose first value is 0 reports success. */
    protected boolean isResultSucc(JSONArray jsonArr) throws Exception {
        return jsonArr != null && jsonArr.length() > 0 && jsonArr.getInt(0) == 0;
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = MsgType.AU_CTRL_MSG_APP_PASSBY_MSG;
    }

    @Override
    protected String loadBody() {
        try {
            return new JSONObject().put("type", type).put("data", data).toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public BaseMsgPacket parseBody() throws Exception {
        JSONObject body = getBodyJson();
        parseData(body.optInt("type", type), body.optJSONArray("data"));
        return this;
    }
}
