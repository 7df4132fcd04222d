// Stand-in for the drone SDK's QueryRidDataBlockAckPacket: which remote ID data blocks are set, as bits.
package com.ixteto.IxtetoNet2.rid.message;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.message.MsgHead;

public class QueryRidDataBlockAckPacket extends BaseMsgPacket {
    private int dataBlockStatus;

    public QueryRidDataBlockAckPacket(MsgHead head, byte[] body) {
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
        dataBlockStatus = getBodyJson().optInt("status");
        return this;
    }

    public Integer getDataBlockStatus() {
        return dataBlockStatus;
    }
}
