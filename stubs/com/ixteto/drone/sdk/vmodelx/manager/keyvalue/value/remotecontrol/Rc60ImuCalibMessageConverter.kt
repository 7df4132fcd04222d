// Stand-in for the drone SDK's converter Rc60ImuCalibMessageConverter: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.Rc60ImuCalibMessageBean

class Rc60ImuCalibMessageConverter : IxtetoBeanConvert<Rc60ImuCalibMessageBean>(object : TypeToken<Rc60ImuCalibMessageBean>() {}.type)
