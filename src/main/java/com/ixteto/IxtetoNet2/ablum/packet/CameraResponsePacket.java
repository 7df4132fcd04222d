/*
 * Holds a received response message whose head and byte body are passed in by the caller. Its head
 * type is set to 0x615, and parsing only logs the body as a string and returns the same instance.
 */
package com.ixteto.IxtetoNet2.ablum.packet;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.message.MsgHead;
import com.ixteto.util.log.IxtetoLog;

public class CameraResponsePacket extends BaseMsgPacket {

    public CameraResponsePacket(MsgHead msg_head, byte[] date){
        this.setHead(msg_head);
        this.setBody(date);
    }

    @Override
    protected void loadHead() {
        this.msg_head.msg_type = 0x615;
    }

    @Override
    protected String loadBody() {
        return null;
    }

    @Override
    public BaseMsgPacket parseBody() throws Exception {
        IxtetoLog.debug_i("tag_c " + getClass().getSimpleName(),"parseBody="+getBodyString());
        return this;
    }
}
