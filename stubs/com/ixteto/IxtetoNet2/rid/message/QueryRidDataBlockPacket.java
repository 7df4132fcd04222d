// Stand-in for the drone SDK's QueryRidDataBlockPacket: asks which remote ID data blocks are set.
package com.ixteto.IxtetoNet2.rid.message;

import com.google.gson.JsonObject;
import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

public class QueryRidDataBlockPacket extends BaseMsgPacket {
    private final JsonObject params = new JsonObject();

    public QueryRidDataBlockPacket() {
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = MsgType.AU_RID_DATABLOCK_STATUS_QUERY;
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
        return MsgType.AU_RID_DATABLOCK_STATUS_QUERY_ACK;
    }

    @Override
    public BaseMsgPacket parseBody() {
        return this;
    }
}
