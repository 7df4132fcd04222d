// Stand-in for the drone SDK's value UavDataEncryptionBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.bean

data class UavDataEncryptionBean(var enable: Int = 0, var cpPassword: String = "", var encryptionList: List<Int> = listOf())
