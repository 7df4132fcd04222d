// Stand-in for the drone SDK's log switches IxtetoConfig (IxtetoLog.writeLogs sets whether debug logs are written).
package com.ixteto.util.log;

public class IxtetoConfig {
    public static volatile boolean IXTETO_DEBUG_LOG;
}
