// Stand-in for the drone SDK's PilotLocationPacket: tells the remote ID where the pilot is.
package com.ixteto.IxtetoNet2.rid.message;

import com.google.gson.JsonObject;
import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import android.location.Location;

public class PilotLocationPacket extends BaseMsgPacket {
    private final JsonObject params = new JsonObject();

    public PilotLocationPacket(Location location, int timeStamp) {
        params.addProperty("latitude", location.getLatitude());
        params.addProperty("longitude", location.getLongitude());
        params.addProperty("altitude", location.getAltitude());
        params.addProperty("time_stamp", timeStamp);
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = MsgType.AU_RID_RC_POSITION_NTFY;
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
        return MsgType.AU_RID_RC_POSITION_NTFY;
    }

    @Override
    public BaseMsgPacket parseBody() {
        return this;
    }
}
