// Stand-in for the drone SDK's converter SetRouteWifiConvert: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.SetRouteWifiBean

class SetRouteWifiConvert : IxtetoBeanConvert<SetRouteWifiBean>(object : TypeToken<SetRouteWifiBean>() {}.type)
