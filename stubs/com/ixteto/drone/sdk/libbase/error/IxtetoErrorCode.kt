// Stand-in for the drone SDK's enum IxtetoErrorCode (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.libbase.error

enum class IxtetoErrorCode(val value: Int) {
    NORMAL(0),
    UNKNOWN(-1),
    COMMAND_CANCEL(1),
    TIMEOUT(2),
    DISCONNECTED(3),
    COMMAND_FAILED(4),
    COMMAND_IS_NOT_SUPPORTED_FOR_CURRENT_VERSION(5),
    GET_RECENT_SMALL_THUMBNAIL_FAILURE(6),
    COMMON_PARSER_PARAMETER_FAILED(7),
    PANORAMA_FAILURE(8),
    ;
}
