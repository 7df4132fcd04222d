// Stand-in for the drone SDK's key label table ChineseConstants (log labels of key names); with no table a key is labelled by its name.
package com.ixteto.drone.sdk.vmodelx.utils

object ChineseConstants {
    fun getChineseKey(keyName: String): String = keyName
}
