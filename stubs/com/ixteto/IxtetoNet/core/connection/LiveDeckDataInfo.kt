// Stand-in for the drone SDK's RC data packet LiveDeckDataInfo (a command and its parameter object, sent as Gson JSON).
package com.ixteto.IxtetoNet.core.connection

class LiveDeckDataInfo {
    var command: String? = null
    var objectParam: Any? = null
}
