// Stand-in for the drone SDK's SetRIDEnablePacket: switches the remote ID broadcast on or off; the aircraft answers in the same shape.
package com.ixteto.IxtetoNet2.rid.message;

import com.google.gson.JsonObject;
import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.message.MsgHead;

import org.json.JSONObject;

public class SetRIDEnablePacket extends BaseMsgPacket {
    private boolean enable;
    public int varify_status;
    public int broadcast_mode;
    public int broadcast_frequency;
    public int broadcast_channel;
    public int broadcast_rate;

    public SetRIDEnablePacket(boolean enable) {
        this.enable = enable;
    }

    public SetRIDEnablePacket(MsgHead head, byte[] body) {
        setHead(head);
        setBody(body);
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = MsgType.AU_RID_ENABLE_REQ;
    }

    @Override
    protected String loadBody() {
        JsonObject params = new JsonObject();
        params.addProperty("enable", enable ? 1 : 0);
        params.addProperty("varify_status", varify_status);
        params.addProperty("broadcast_mode", broadcast_mode);
        params.addProperty("broadcast_frequency", broadcast_frequency);
        params.addProperty("broadcast_channel", broadcast_channel);
        params.addProperty("broadcast_rate", broadcast_rate);
        JsonObject body = new JsonObject();
        body.add("params", params);
        return body.toString();
    }

    /** The reply's type, the key under which this request's callback waits. */
    @Override
    public int getType() {
        return MsgType.AU_RID_ENABLE_RESP;
    }

    @Override
    public BaseMsgPacket parseBody() {
        JSONObject params = getBodyJson().optJSONObject("params");
        if (params != null) {
            enable = params.optInt("enable") == 1;
        }
        return this;
    }

    public boolean isEnable() {
        return enable;
    }
}
