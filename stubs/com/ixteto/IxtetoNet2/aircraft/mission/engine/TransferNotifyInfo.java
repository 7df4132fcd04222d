// Stand-in for the drone SDK's upload progress note TransferNotifyInfo (the drone's status code, 0 for success).
package com.ixteto.IxtetoNet2.aircraft.mission.engine;

public class TransferNotifyInfo {
    private int status;

    public TransferNotifyInfo(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
