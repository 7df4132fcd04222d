/*
 * Maps integer result codes from 0 (NORMAL) to 9 to named constants, with UNKNOWN (-1) for
 * anything else.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class NestCodeEnum(var value: Int) {
    NORMAL(0),
    FAIL(1),
    BUSY(2),
    PARAM_ERROR(3),
    MESSAGE_PARSE_ERROR(4),
    UNKNOWN_SUBSCRIPTION_MESSAGE_TYPE(5),
    OVER_SUBSCRIBERS(6),
    SUBSCRIBER_TOO_OFTEN(7),
    NO_SUPPORT(8),
    NOT_MATCH_ERROR(9),
    UNKNOWN(-1);


    companion object {
        /**
         * Linear scan: findEnum(4) gives MESSAGE_PARSE_ERROR, and findEnum(10) gives UNKNOWN; code
         * 1, which NestDataUtil.isError tests for, is FAIL.
         */
        fun findEnum(value: Int): NestCodeEnum {
            values().forEach { NestCodeEnum ->
                if (NestCodeEnum.value == value) {
                    return NestCodeEnum
                }
            }
            return UNKNOWN
        }
    }
}
