/*
 * Plain holder for a single remote ID status integer, shown by toString.
 */
package com.ixteto.IxtetoNet2.rid.data;

public class RemoteIDHeartbeat{

    public int RemoteIDStatus;
    @Override
    public String toString() {
        return "RemoteIDHeartbeat{" +
                "RemoteIDStatus=" + RemoteIDStatus +
                '}';
    }
}
