// Stand-in for the drone SDK's UVAIdPacket: sets up the UAV id that the remote ID broadcasts.
package com.ixteto.IxtetoNet2.rid.message;

import com.google.gson.JsonObject;
import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.rid.data.RemoteIdMarketRegion;
import com.ixteto.IxtetoNet2.rid.data.RemoteIdUAVId;

public class UVAIdPacket extends BaseMsgPacket {
    private final JsonObject params = new JsonObject();

    public UVAIdPacket(RemoteIdMarketRegion region, RemoteIdUAVId uavIdType, String uavId) {
        params.addProperty("region", region.getValue());
        params.addProperty("uav_id_type", uavIdType.getValue());
        params.addProperty("uav_id", uavId);
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = MsgType.AU_REMOTEID_UAV_ID_SETUP;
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
        return MsgType.AU_REMOTEID_UAV_ID_ACK;
    }

    @Override
    public BaseMsgPacket parseBody() {
        return this;
    }
}
