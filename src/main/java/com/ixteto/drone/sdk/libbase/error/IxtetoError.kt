/*
 * Pairs an IxtetoErrorCode with a text description. The companion offers shared ready-made
 * instances for common outcomes such as success, cancel, timeout, disconnection and command
 * failures.
 */
package com.ixteto.drone.sdk.libbase.error

/**
 * Both fields are var, so changing a shared companion instance changes it for every holder of that
 * instance.
 */
class IxtetoError(var errorCode: IxtetoErrorCode, var desc: String) {

    override fun toString(): String {
        return "errorCode:$errorCode == $desc"
    }


    companion object {
        /**
         * NORMAL carries the success code, so an IxtetoError can report success as well as
         * failure.
         */
        val NORMAL = IxtetoError(IxtetoErrorCode.NORMAL, "common success")
        val COMMON_UNKNOWN = IxtetoError(IxtetoErrorCode.UNKNOWN, "Server error")
        val COMMON_CANCEL = IxtetoError(IxtetoErrorCode.COMMAND_CANCEL, "The command is canceled")
        val COMMON_TIMEOUT = IxtetoError(IxtetoErrorCode.TIMEOUT, "The execution of this process has timed out")
        val COMMON_DISCONNECTED = IxtetoError(IxtetoErrorCode.DISCONNECTED, "Disconnected")
        /**
         * This uses the same DISCONNECTED code as COMMON_DISCONNECTED, so only desc tells the two
         * apart.
         */
        val COMMON_DISCARD = IxtetoError(IxtetoErrorCode.DISCONNECTED, "discard")
        val COMMAND_FAILED = IxtetoError(IxtetoErrorCode.COMMAND_FAILED, "The command failed")
        val COMMAND_IS_NOT_SUPPORTED_FOR_CURRENT_VERSION = IxtetoError(
            IxtetoErrorCode.COMMAND_IS_NOT_SUPPORTED_FOR_CURRENT_VERSION,
            "The current version does not support this command"
        )
        val GET_RECENT_SMALL_THUMBNAIL_FAILURE = IxtetoError(
            IxtetoErrorCode.GET_RECENT_SMALL_THUMBNAIL_FAILURE,
            "get recent small thumbnail failure"
        )

        val COMMON_PARSER_PARAMETER_FAILED = IxtetoError(
            IxtetoErrorCode.COMMON_PARSER_PARAMETER_FAILED,
            "The parser command is failed"
        )

        //全景相关
        val PANORAMA_SEND_MISSION_FAILURE =IxtetoError(IxtetoErrorCode.PANORAMA_FAILURE,"panorama send mission failure")
        /**
         * The send, start and stop panorama errors all use PANORAMA_FAILURE, so only desc
         * separates them.
         */
        val PANORAMA_FLY_START_FAILURE =IxtetoError(IxtetoErrorCode.PANORAMA_FAILURE,"panorama fly start failure")
        val PANORAMA_FLY_STOP_FAILURE =IxtetoError(IxtetoErrorCode.PANORAMA_FAILURE,"panorama fly stop failure")

    }


}
