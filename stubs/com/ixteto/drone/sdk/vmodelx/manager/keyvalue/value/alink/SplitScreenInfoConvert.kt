// Stand-in for the drone SDK's converter SplitScreenInfoConvert: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.GimbalTransmissionBean

class SplitScreenInfoConvert : IxtetoBeanConvert<List<GimbalTransmissionBean>>(object : TypeToken<List<GimbalTransmissionBean>>() {}.type)
