// Stand-in for the drone SDK's status codes IxtetoStatusCode (the entries its callers name).
package com.ixteto.drone.sdk.libbase.error

enum class IxtetoStatusCode(override val code: Int, val msg: String) : IIxtetoCode {
    CHECK_SUCCESS(0, "check success"),
    PROTO_RESPONSE_SUCCESS(0, "success"),
    UNKNOWN(-1, "unknown error"),
    SYSTEM_ERROR(-2, "system error"),
    PARAMS_INVALID(-3, "invalid parameters"),
    REPEAT_REQUEST(-4, "repeated request"),
    CAN_NOT_GET(-5, "key can not get"),
    CAN_NOT_SET(-6, "key can not set"),
    DEVICE_DISCONNECTED(-7, "device disconnected"),
    DEVICE_DESTROYED(-8, "device destroyed"),
    RESPONSE_SEND_ERROR(-9, "send error"),
    PROTO_RESPONSE_TIMEOUT(-10, "response timeout"),
    PROTO_RESPONSE_PARSE_ERROR(-11, "response parse error"),
    PROTO_RESPONSE_EMPTY_DATA(-12, "response without data"),
    FILE_UPLOAD_FAILED(-13, "file upload failed"),
    FLY_ZONE_NOT_EXIST(-14, "fly zone does not exist"),
    FLY_ZONE_DRONE_ERROR(-15, "fly zone drone error"),
    FILE_GEN_SUCCESS(100, "file generated"),
    FILE_GEN_FAILED_PATH_EMPTY(101, "file path empty"),
    FILE_GEN_FAILED_CREATE_DIR_FAILED(102, "create dir failed"),
    FILE_GEN_FAILED_CREATE_DIR_ERROR(103, "create dir error"),
    FILE_GEN_FAILED_WAYPOINT_EMPTY(104, "waypoints empty"),
    FILE_GEN_UNKNOWN(105, "file generation failed"),
    DEVICE_LOG_OPERATION_SUCESS(200, "log operation success"),
    DEVICE_LOG_FILE_NOT_EXIST(201, "log file does not exist"),
    DEVICE_LOG_PACK_FAIR(202, "log pack failed"),
    DEVICE_LOG_FILE_READ_FAIR(203, "log file read failed"),
    DEVICE_LOG_FILE_TRANSFER_FAIR(204, "log file transfer failed"),
    DEVICE_LOG_FILE_STORAGE_NOT_ENOUGH(205, "log storage not enough"),
    DEVICE_LOG_PACK_QUERY(206, "log packing"),
    DEVICE_LOG_TIME_OUT(207, "log timeout");

    companion object {
        /** The entry with this code, else UNKNOWN. */
        @JvmStatic
        fun find(code: Int): IxtetoStatusCode = entries.firstOrNull { it.code == code } ?: UNKNOWN

        /** Maps a request's result code (a status code's own number) to its entry. */
        @JvmStatic
        fun getIxtetoStatusCodeByResult(code: Int): IxtetoStatusCode = find(code)

        /** The number that the mission-file writer returns for a FILE_GEN_* result: 0 for success, then 1, 2, ... */
        @JvmStatic
        fun getInnerCode(statusCode: IxtetoStatusCode): Int = statusCode.code - FILE_GEN_SUCCESS.code
    }
}
