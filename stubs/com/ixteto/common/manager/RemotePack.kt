// Stand-in for the drone SDK's heartbeat reply to the nest RemotePack (the app's control mode).
package com.ixteto.common.manager

class RemotePack(var controlMode: Int)
