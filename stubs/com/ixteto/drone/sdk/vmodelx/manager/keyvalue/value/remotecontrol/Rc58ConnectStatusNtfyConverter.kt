// Stand-in for the drone SDK's converter Rc58ConnectStatusNtfyConverter: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RC58ConnectStatusNtfyBean

class Rc58ConnectStatusNtfyConverter : IxtetoBeanConvert<RC58ConnectStatusNtfyBean>(object : TypeToken<RC58ConnectStatusNtfyBean>() {}.type)
