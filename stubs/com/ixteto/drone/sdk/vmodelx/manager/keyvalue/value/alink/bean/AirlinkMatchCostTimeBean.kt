// Stand-in for the drone SDK's value AirlinkMatchCostTimeBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean

class AirlinkMatchCostTimeBean
