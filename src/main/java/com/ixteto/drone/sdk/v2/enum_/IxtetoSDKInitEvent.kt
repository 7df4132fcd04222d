/*
 * Marks the start and the completion of SDK initialization, as passed to onInitProcess.
 */
package com.ixteto.drone.sdk.v2.enum_

/**
 * Description:初始化事件
 */
enum class IxtetoSDKInitEvent {
    START_TO_INITIALIZE,
    INITIALIZE_COMPLETE,
}
