// Stand-in for the drone SDK's UAVKeyMapProgressBean: the drone's key-map building progress. No
// caller reads a field of it; it is handed on to KeyMapProgressListener.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean

class UAVKeyMapProgressBean
