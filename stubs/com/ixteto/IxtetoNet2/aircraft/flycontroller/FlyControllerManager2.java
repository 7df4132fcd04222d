// Stand-in for the drone SDK's FlyControllerManager2: hands RTK correction data on to the flight controller.
package com.ixteto.IxtetoNet2.aircraft.flycontroller;

import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.PacketDisPatcher;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.error.IxtetoError;

public class FlyControllerManager2 {
    private static final FlyControllerManager2 INSTANCE = new FlyControllerManager2();

    public static FlyControllerManager2 getInstance() {
        return INSTANCE;
    }

    public void uploadRTKData(byte[] data, CallbackWithNoParam callback) {
        BaseMsgPacket packet = new BaseMsgPacket() {
            @Override
            protected void loadHead() {
                msg_head.msg_type = MsgType.AU_MAV_FMU_RTK_DATA;
            }

            @Override
            protected String loadBody() {
                return null;
            }

            @Override
            public BaseMsgPacket parseBody() {
                return this;
            }
        };
        packet.setBody(data);
        boolean sent = PacketDisPatcher.getInstance().send(packet);
        if (callback != null) {
            if (sent) {
                callback.onSuccess();
            } else {
                callback.onFailure(IxtetoError.NOT_CONNECTED);
            }
        }
    }
}
