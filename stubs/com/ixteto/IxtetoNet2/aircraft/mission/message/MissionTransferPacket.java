// Stand-in for the drone SDK's mission transfer request packet MissionTransferPacket (type 0x0331); its reply carries the drone's status.
package com.ixteto.IxtetoNet2.aircraft.mission.message;

import com.ixteto.IxtetoNet2.aircraft.mission.engine.MissionFileInfo;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

public class MissionTransferPacket extends BaseMsgPacket {
    private final MissionFileInfo info;
    private int status;

    public MissionTransferPacket(MissionFileInfo info) {
        this.info = info;
    }

    public int getStatus() {
        return status;
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = 0x0331;
    }

    @Override
    protected String loadBody() {
        return String.valueOf(info);
    }

    @Override
    public BaseMsgPacket parseBody() {
        status = getBodyJson().optInt("status", -1);
        return this;
    }
}
