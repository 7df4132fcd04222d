/*
 * Holds a command acknowledgement code plus one extra integer. The acknowledgement code is
 * returned as the error code, and the command counts as successful only when that code is zero.
 */
package com.ixteto.IxtetoNet2.aircraft.engine;

import com.ixteto.IxtetoNet2.aircraft.flycontroller.engine.CommandInfoInternal;

public class HomeCmdParams implements CommandInfoInternal {

    private int command_ack;

    /**
     * Only stored and returned here; neither errorCode nor isSuccess reads it.
     */
    private int data0;

    public int getCommand_ack() {
        return command_ack;
    }

    public void setCommand_ack(int command_ack) {
        this.command_ack = command_ack;
    }

    public int getData0() {
        return data0;
    }

    public void setData0(int data0) {
        this.data0 = data0;
    }

    @Override
    public int errorCode() {
        return command_ack;
    }

    @Override
    public boolean isSuccess() {
        return this.command_ack == 0;
    }
}
