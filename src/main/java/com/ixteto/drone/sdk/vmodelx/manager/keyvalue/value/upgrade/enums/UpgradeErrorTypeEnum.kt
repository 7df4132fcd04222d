package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums

/**
 * Negative codes are raised on this side (internal, proto parsing, response); codes from 0 up are
 * the sky end's own errors.
 */
enum class UpgradeErrorTypeEnum(var value: Int) {
    //固件升级错误码的内部字段
    CODE_UNKNOWN(-100),
    UPGRADE_TIME_OUT(-101),
    UPGRADE_UPLOAD_ERROR(-102),
    UPGRADE_DOWNLAOD_ERROR(-103),
    UPGRADE_REPEAT_ERROR(-104),

    //PROTO解析message的错误码
    PROTO_RESPONSE_PARSE_ERROR(-1),
    PROTO_RESPONSE_EMPTY_DATA(-2),
    PROTO_RESPONSE_TIMEOUT(-3),

    //PROTO response错误码
    RESPONSE_CODE_ERROR(-4),
    DEVICE_DISCONNECTED(-5),
    REPEAT_REQUEST(-6),
    //天空端错误码
    UPGRADE_ERR_NONE(0),            // 0无错误
    UPGRADE_ERR_FLY(1),             // 1飞行时升级
    UPGRADE_ERR_BUSY(2),            // 2飞机忙碌中
    UPGRADE_ERR_MD5(3),             // 3固件升级包md5校验失败
    UPGRADE_ERR_EXIST(4),           // 4不存在升级的无人机
    UPGRADE_ERR_LOBAT(5),           // 5可用电量低无法升级
    UPGRADE_ERR_MODEL(6),           // 6固件升级包与升级的无人机不匹配
    UPGRADE_ERR_SPACE(7),           // 7不足以下载新固件
    UPGRADE_ERR_HEAD(8),            // 8无效的升级包头
    UPGRADE_ERR_SIGN(9),            // 9升级包签名错误
    UPGRADE_ERR_SIZE(10),           // 10升级包大小与描述文件上的信息不匹配
    UPGRADE_ERR_PACKAGE(11),        // 11不合法的升级包
    UPGRADE_ERR_VERSION(12),        // 12禁升提示（请使用WEB工具升级）
    UPGRADE_ERR_LVERSION(13),       // 13禁止降级
    UPGRADE_ERR_REFUSE(14),         // 14 连接拒绝（没有连接或拔出流媒体连接线）
    UPGRADE_ERR_SPECIAL(15);        // 15  WIFI转接器处于特殊模式，请退出该模式（特指：免密方式）

    companion object {
        /**
         * Any code not listed, such as 16 or -7, maps to CODE_UNKNOWN.
         */
        fun findEnum(value: Int): UpgradeErrorTypeEnum {
            for (uete in values()) {
                if (uete.value == value) return uete
            }
            return CODE_UNKNOWN
        }
    }
}
