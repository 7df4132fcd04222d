// Stand-in for the drone SDK's OperatorIdPacket: sets up the operator id that the remote ID broadcasts.
package com.ixteto.IxtetoNet2.rid.message;

import com.google.gson.JsonObject;
import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

public class OperatorIdPacket extends BaseMsgPacket {
    private final JsonObject params = new JsonObject();

    public OperatorIdPacket(int operatorType, String operatorId) {
        params.addProperty("operator_type", operatorType);
        params.addProperty("operator_id", operatorId);
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = MsgType.AU_OPERTATOR_ID_SETUP;
    }

    @Override
    protected String loadBody() {
        JsonObject body = new JsonObject();
        body.add("params", params);
        return body.toString();
    }

    /** The reply's type, the key under which this request's callback waits. */
    @Override
    public int getType() {
        return MsgType.AU_OPERTATOR_ID_ACK;
    }

    @Override
    public BaseMsgPacket parseBody() {
        return this;
    }
}
