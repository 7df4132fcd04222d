// Stand-in for the drone SDK's converter IxtetoAdsbReportConvert: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert

class IxtetoAdsbReportConvert : IxtetoBeanConvert<AdsbReportBean>(object : TypeToken<AdsbReportBean>() {}.type)
