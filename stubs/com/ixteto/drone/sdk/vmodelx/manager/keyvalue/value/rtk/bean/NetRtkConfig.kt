// Stand-in for the drone SDK's NetRtkConfig: the network RTK account in use (no caller reads a member yet).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean

class NetRtkConfig
