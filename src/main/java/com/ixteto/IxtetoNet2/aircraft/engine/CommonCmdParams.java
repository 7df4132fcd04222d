/*
 * Carries a command acknowledgement code, which is also returned as the error code; the command
 * counts as successful only when that code is zero.
 */
package com.ixteto.IxtetoNet2.aircraft.engine;

import com.ixteto.IxtetoNet2.aircraft.flycontroller.engine.CommandInfoInternal;

public class CommonCmdParams implements CommandInfoInternal {

    private int command_ack;

    public int getCommand_ack() {
        return command_ack;
    }

    public void setCommand_ack(int command_ack) {
        this.command_ack = command_ack;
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
