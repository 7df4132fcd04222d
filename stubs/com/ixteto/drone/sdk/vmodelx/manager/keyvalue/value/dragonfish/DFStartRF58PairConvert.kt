// Stand-in for the drone SDK's converter DFStartRF58PairConvert: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.DFStartRF58PairBean

class DFStartRF58PairConvert : IxtetoBeanConvert<DFStartRF58PairBean>(object : TypeToken<DFStartRF58PairBean>() {}.type)
