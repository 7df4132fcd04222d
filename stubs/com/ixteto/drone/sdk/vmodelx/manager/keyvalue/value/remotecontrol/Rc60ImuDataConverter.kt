// Stand-in for the drone SDK's converter Rc60ImuDataConverter: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.Rc60ImuDataBean

class Rc60ImuDataConverter : IxtetoBeanConvert<Rc60ImuDataBean>(object : TypeToken<Rc60ImuDataBean>() {}.type)
