// Stand-in for the drone SDK's SetSelfIDPacket: sets the remote ID self description.
package com.ixteto.IxtetoNet2.rid.message;

import com.google.gson.JsonObject;
import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

public class SetSelfIDPacket extends BaseMsgPacket {
    private final JsonObject params = new JsonObject();

    public SetSelfIDPacket(int descriptionType, String description) {
        params.addProperty("description_type", descriptionType);
        params.addProperty("description", description);
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = (short) 0x1112;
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
        return 0x1113;
    }

    @Override
    public BaseMsgPacket parseBody() {
        return this;
    }
}
