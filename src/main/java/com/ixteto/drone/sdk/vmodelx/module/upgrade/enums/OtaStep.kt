/*
 * Lists the over-the-air update stages, each with a wire string and a display description.
 */
package com.ixteto.drone.sdk.vmodelx.module.upgrade.enums

/**
 * 升级状态
 */
enum class OtaStep(val value: String, val description: String = "") {
    Unknown("unknown:,", "未知"),
    Download("download_firmware", "下载固件"),
    Upgrade("upgrade_firmware", "更新固件")
}
