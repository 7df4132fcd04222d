// Stand-in for the drone SDK's converter RCFactoryTestConvert: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RCFactoryTestBean

class RCFactoryTestConvert : IxtetoBeanConvert<RCFactoryTestBean>(object : TypeToken<RCFactoryTestBean>() {}.type)
