// Stand-in for the drone SDK's nest heartbeat AppHeartbeat (read from JSON; no caller reads a field).
package com.ixteto.common.manager

class AppHeartbeat
