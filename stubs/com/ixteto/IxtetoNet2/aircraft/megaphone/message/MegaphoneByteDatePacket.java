// Stand-in for the drone SDK's MegaphoneByteDatePacket: one frame of PCM audio for the megaphone.
package com.ixteto.IxtetoNet2.aircraft.megaphone.message;

import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

public class MegaphoneByteDatePacket extends BaseMsgPacket {

    public MegaphoneByteDatePacket(byte[] audioDates) {
        setBody(audioDates);
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = MsgType.AU_TRANS_ACC_VIDIO;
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
