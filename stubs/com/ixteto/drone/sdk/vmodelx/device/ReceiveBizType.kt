// Stand-in for the drone SDK's socket traffic kinds ReceiveBizType (the upgrade socket runs on its own thread).
package com.ixteto.drone.sdk.vmodelx.device

enum class ReceiveBizType {
    COMMON,
    UPGRADE,
}
