// Stand-in for the drone SDK's converter RockerCalibrationStateConvert: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.RockerCalibrationStateNtfyBean

class RockerCalibrationStateConvert : IxtetoBeanConvert<RockerCalibrationStateNtfyBean>(object : TypeToken<RockerCalibrationStateNtfyBean>() {}.type)
