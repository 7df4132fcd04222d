// Stand-in for the drone SDK's OnRemoteIdListener: hears each remote ID heartbeat.
package com.ixteto.IxtetoNet2.rid;

import com.ixteto.IxtetoNet2.rid.data.RemoteIDHeartbeat;

public interface OnRemoteIdListener {
    void onRemoteId(RemoteIDHeartbeat heartbeat);
}
