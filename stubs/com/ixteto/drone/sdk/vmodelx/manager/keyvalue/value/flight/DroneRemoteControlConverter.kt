// Stand-in for the drone SDK's converter DroneRemoteControlConverter: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneRemoteControlBean

class DroneRemoteControlConverter : IxtetoBeanConvert<DroneRemoteControlBean>(object : TypeToken<DroneRemoteControlBean>() {}.type)
