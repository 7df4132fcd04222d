// Stand-in for the drone SDK's converter RcImuAngMessageConverter: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RcImuAngMsgBean

class RcImuAngMessageConverter : IxtetoBeanConvert<RcImuAngMsgBean>(object : TypeToken<RcImuAngMsgBean>() {}.type)
