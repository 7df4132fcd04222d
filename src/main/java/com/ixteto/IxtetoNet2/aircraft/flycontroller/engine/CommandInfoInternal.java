package com.ixteto.IxtetoNet2.aircraft.flycontroller.engine;

/**
 * Command result. CommonCmdParams and HomeCmdParams report success exactly when errorCode is 0.
 */
public interface CommandInfoInternal {

    /**
     * Get the error code
     *
     * @return command result
     */
    public int errorCode();
    /**
     *     Explain whether the operation is successful
     */
    public boolean isSuccess();
}
