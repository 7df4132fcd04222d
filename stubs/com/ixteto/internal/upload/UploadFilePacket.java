// Stand-in for the drone SDK's file data packet UploadFilePacket: one chunk of an upload, sent as its raw body.
package com.ixteto.internal.upload;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

public class UploadFilePacket extends BaseMsgPacket {
    public int uploadFileVersion;

    public UploadFilePacket(short from, short to, byte[] data) {
        msg_head.msg_src = from;
        msg_head.msg_dst = to;
        setBody(data);
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = 0x0332;
    }

    @Override
    protected String loadBody() {
        return null;
    }

    @Override
    public BaseMsgPacket parseBody() {
        return this;
    }
}
