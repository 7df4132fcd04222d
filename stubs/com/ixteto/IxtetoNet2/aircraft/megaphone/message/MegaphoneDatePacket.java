// Stand-in for the drone SDK's MegaphoneDatePacket: a recorded PCM file for the megaphone, read whole into the body.
package com.ixteto.IxtetoNet2.aircraft.megaphone.message;

import com.ixteto.IxtetoNet2.constant.MsgType;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.util.log.IxtetoLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class MegaphoneDatePacket extends BaseMsgPacket {

    public MegaphoneDatePacket(FileInputStream audioPcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (FileInputStream in = audioPcm) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            IxtetoLog.e("MegaphoneDatePacket", e.toString());
        }
        setBody(out.toByteArray());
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
