// Stand-in for the drone SDK's converter WarningAtomConvert: the value as Gson JSON (IxtetoBeanConvert).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import com.google.gson.reflect.TypeToken
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom

class WarningAtomConvert : IxtetoBeanConvert<WarningAtom>(object : TypeToken<WarningAtom>() {}.type)
