// Stand-in for the drone SDK's upload progress packet UploadMissionFileNotifyPacket (type 0x0333).
package com.ixteto.IxtetoNet2.aircraft.mission.message;

import com.ixteto.IxtetoNet2.aircraft.mission.engine.TransferNotifyInfo;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

public class UploadMissionFileNotifyPacket extends BaseMsgPacket {
    private TransferNotifyInfo transferNotifyInfo;

    public TransferNotifyInfo getTransferNotifyInfo() {
        return transferNotifyInfo;
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = 0x0333;
    }

    @Override
    protected String loadBody() {
        return null;
    }

    @Override
    public BaseMsgPacket parseBody() {
        transferNotifyInfo = new TransferNotifyInfo(getBodyJson().optInt("status", -1));
        return this;
    }
}
