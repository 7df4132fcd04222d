// Stand-in for the drone SDK's RemoteCacheData: a remote controller's state cache (no caller reads a member yet).
package com.ixteto.drone.sdk.vmodelx.remotestate

class RemoteCacheData
