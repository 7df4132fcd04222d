/*
 * Wraps a received accessory acknowledgement: the constructor stores the head and raw body,
 * parseBody reads the JSON body's "command" and "params" strings, and getType derives a type code
 * from the command.
 */
package com.ixteto.IxtetoNet2.aircraft.base;

import android.text.TextUtils;

import com.ixteto.IxtetoNet2.aircraft.engine.CommonCmdParams;
import com.ixteto.IxtetoNet2.aircraft.flycontroller.engine.CommandInfoInternal;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.message.MsgHead;
import com.ixteto.util.log.IxtetoLog;

public class AccessoryAckPacket extends BaseMsgPacket {

    private CommandInfoInternal mBaseCmdParams;

    private String mCommand;

    public AccessoryAckPacket(MsgHead head, byte[] data) {
        setHead(head);
        setBody(data);
    }

    @Override
    public BaseMsgPacket parseBody() throws Exception {
        String bodyJsonStr = getBodyString();
        IxtetoLog.debug_i("CommonCmdRequestAck", "Accessory Command receiver " + bodyJsonStr);
        mCommand = getBodyJson().getString("command");
        String params = getBodyJson().getString("params");
        // The params string is mapped to CommonCmdParams but exposed as CommandInfoInternal; it
        // stays null until parseBody runs.
        mBaseCmdParams = messageParser.getObject(params, CommonCmdParams.class);
        return this;
    }

    @Override
    protected void loadHead() {
    }

    @Override
    public String loadBody() {
        return null;
    }

    @Override
    public int getType() {
        // Type is 0 for a null or empty command, so getType before parseBody gives 0; otherwise it
        // is the command's String hashCode.
        if (TextUtils.isEmpty(this.mCommand)) {
            return 0;
        }else{
            return mCommand.hashCode();
        }
    }

    public CommandInfoInternal getCommandInfoInternal() {
        return this.mBaseCmdParams;
    }
}
