// Stand-in for the drone SDK's SetRidDataBlockAckPacket: the aircraft's answer to a data block write.
package com.ixteto.IxtetoNet2.rid.message;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.message.MsgHead;

public class SetRidDataBlockAckPacket extends BaseMsgPacket {
    private boolean success;

    public SetRidDataBlockAckPacket(MsgHead head, byte[] body) {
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
        success = getBodyJson().optInt("result", -1) == 0;
        return this;
    }

    /** A result of 0 is success. */
    public boolean isSuccess() {
        return success;
    }
}
