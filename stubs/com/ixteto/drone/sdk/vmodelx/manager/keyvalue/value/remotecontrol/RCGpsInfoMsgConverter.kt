// Stand-in for the drone SDK's converter RCGpsInfoMsgConverter: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RCGpsInfoMsgBean

class RCGpsInfoMsgConverter : IxtetoBeanConvert<RCGpsInfoMsgBean>(object : TypeToken<RCGpsInfoMsgBean>() {}.type)
