/*
 * Holds one upload message's type, destination, file number, payload and progress. Status takes
 * one of the four STATUS_ constants.
 */
package com.ixteto.internal.upload

data class NodeData(
        var msgType: Short,
        var msgDst: Short,
        var fileNo: Int,
        @Transient
        var bytes: ByteArray? = null,
        var len: Int = bytes?.size ?: 0,
        var progress: Int = 0,
        var speed: Float = 0f,
        var status: Int = NodeData.STATUS_ING) {

    companion object {
        public const val STATUS_ING = 0
        public const val STATUS_ITEM = 1
        public const val STATUS_FINISH = 2
        public const val STATUS_CANCEL = 3
    }

    /**
     * Prints both shorts in hex and leaves out the payload bytes.
     */
    override fun toString(): String {
        return "NodeData(msgType=${Integer.toHexString(msgType.toInt())},msgDst=${Integer.toHexString(msgDst.toInt())},fileNo=$fileNo,len=$len,process=$progress,speed=$speed,status=$status)"
    }
}
