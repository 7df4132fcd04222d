// Stand-in for the drone SDK's mesh type SingleDeviceBean (its callers only pass it on).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

class SingleDeviceBean
