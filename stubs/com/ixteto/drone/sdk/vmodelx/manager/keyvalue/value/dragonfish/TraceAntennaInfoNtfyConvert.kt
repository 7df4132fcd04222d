// Stand-in for the drone SDK's converter TraceAntennaInfoNtfyConvert: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.TraceAntennaInfoNtfyBean

class TraceAntennaInfoNtfyConvert : IxtetoBeanConvert<TraceAntennaInfoNtfyBean>(object : TypeToken<TraceAntennaInfoNtfyBean>() {}.type)
