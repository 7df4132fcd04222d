// Stand-in for the drone SDK's ILiveDeckBatteryListener: hears a LiveDeck's battery level.
package com.ixteto.IxtetoNet2.core.connection;

public interface ILiveDeckBatteryListener {
    void getBatteryLevel(int level);
}
