// Stand-in for the drone SDK's converter DroneUnlockNtfyConverter: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneUnlockNtfyBean

class DroneUnlockNtfyConverter : IxtetoBeanConvert<DroneUnlockNtfyBean>(object : TypeToken<DroneUnlockNtfyBean>() {}.type)
