// Stand-in for the drone SDK's lamp command type LampCommand: any lamp command's number on the wire.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

interface LampCommand {
    val value: Int
}
