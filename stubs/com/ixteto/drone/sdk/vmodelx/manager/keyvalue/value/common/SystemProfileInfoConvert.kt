// Stand-in for the drone SDK's converter SystemProfileInfoConvert: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean

class SystemProfileInfoConvert : IxtetoBeanConvert<List<DroneVersionItemBean>>(object : TypeToken<List<DroneVersionItemBean>>() {}.type)
