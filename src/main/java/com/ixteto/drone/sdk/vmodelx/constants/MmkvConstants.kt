/*
 * Gathers the string keys under which settings are stored in Mmkv; keys marked deprecated still
 * exist but are flagged for deletion, while the rest carry no such mark.
 */
package com.ixteto.drone.sdk.vmodelx.constants

object MmkvConstants {


    /**
     *deive 版本信息
     */
    @Deprecated(message = "delete")
    const val DRONE_VERSION = "drone_version"
    @Deprecated(message = "delete")
    const val DURATION_SYSTRACE = "duration_systrace" //抓取systrace 时长

    @Deprecated(message = "delete")
    const val SHOW_HARDWARE_INFO = "show_hardware_info" //显示硬件信息

    /**
     * 部分页面切换语言被利用 将该语言存储于Mmkv
     */
    @Deprecated(message = "delete")
    const val IS_ENGLISH = "is_english"

    @Deprecated(message = "delete")
    const val PLATFORM_SELECT = "platform_select"

    /**
     * Unlike most keys above, these two carry no deprecation mark.
     */
    const val COMMAND_CENTER_BUILDIN_SERVER = "command_center_buildin_server"
    const val GIMBAL_DEVICE_TYPE = "gimbal_device_type"

    /**
     * 云台注编号注入  通过动态云台切换 存储 编号在Mmkv
     */
    @Deprecated(message = "delete")
    const val GIMBAL_DEVICE_TYPE_INDEX = "gimbal_device_type_index"

    /**
     * 双控连接状态
     */
    @Deprecated(message = "delete")
    const val IS_CONNECTED= "is_connected"

    @Deprecated(message = "delete")
    const val DRONES_LIST_DISPLAY = "drones_list_display"

    /**
     * IP 地址
     */
    const val IP = "IP"

    /**
     * 是否为模拟设备
     */
    const val IS_MOCK_DEVICE = "isMockDevice"

    const val REPORT_CONTROL="report_control"

    @Deprecated(message = "delete")
    const val DRONE_UPGRADE_AREA_URL="drone_upgrade_area_url"

    @Deprecated(message = "delete")
    const val DRONE_UPGRADE_AREA_URL_INDEX="drone_upgrade_area_url_index"

    /**
     * 云端自动上传
     */
    const val CLOUD_AUTO_UPLOAD="cloud_auto_upload"

    /**
     * adsb开启状态
     */
    const val ADSB_OPEN_STATUS="adsb_open_status"

    /**
     * 优先展示等级
     */
    const val ADSB_SHOW_LEVEL="adsb_show_level"

    /**
     * Stored apart from DRONE_COUNTRY_CODE because the key strings differ, so the two values can
     * disagree.
     */
    const val DRONE_COUNTRY_CODE_SDK="drone_country_code_sdk"

    /**
     * 国家码，动态切换
     */
    const val DRONE_COUNTRY_CODE="drone_country_code"

    /**
     * SDK Debug
     */
    const val IS_USE_DEBUG_DATA_FOR_APP="isUseDebugDataForApp"
}
