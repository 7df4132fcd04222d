// Stand-in for the drone SDK's PayloadIndexType: the mount position a payload manager serves (PayloadCenter keeps UP).
package com.ixteto.drone.sdk.vmodelx.module.payload

enum class PayloadIndexType {
    UP,
}
