// Stand-in for the drone SDK's converter TracerWorkModeControlRspMessageConverter: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.tracer

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer.TracerWorkModeControlRspMessageBean

class TracerWorkModeControlRspMessageConverter : IxtetoBeanConvert<TracerWorkModeControlRspMessageBean>(object : TypeToken<TracerWorkModeControlRspMessageBean>() {}.type)
