// Stand-in for the drone SDK's RemoteIdPacket: the remote ID heartbeat.
package com.ixteto.IxtetoNet2.rid.message;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.message.MsgHead;
import com.ixteto.IxtetoNet2.rid.data.RemoteIDHeartbeat;

public class RemoteIdPacket extends BaseMsgPacket {
    private RemoteIDHeartbeat heartbeat;

    public RemoteIdPacket(MsgHead head, byte[] body) {
        setHead(head);
        setBody(body);
    }

    @Override
    protected void loadHead() {
    }

    @Override
    protected String loadBody() {
        return null;
    }

    @Override
    public BaseMsgPacket parseBody() {
        String params = getBodyJson().optString("params", null);
        heartbeat = params == null ? null : messageParser.getObject(params, RemoteIDHeartbeat.class);
        return this;
    }

    public RemoteIDHeartbeat getHeartbeat() {
        return heartbeat;
    }
}
