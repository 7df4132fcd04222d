/*
 * A single shared instance offers small predicates that classify raw integer action, result and
 * switch codes.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

class NestDataUtil {
    /**
     * Holder's instance is built the first time Holder is accessed, which getInstance triggers.
     */
    object Holder {
        val instance = NestDataUtil()
    }

    fun isShortCommand(actionType: Int): Boolean {
        return actionType == NestActionType.AUTO.value ||
                actionType == NestActionType.MANUAL.value ||
                actionType == NestActionType.STOP.value
    }

    fun isError(code: Int): Boolean {
        // Only exactly 1 counts as true; isOpen below uses the same test.
        return code == 1;
    }

    fun isOpen(code: Int): Boolean {
        return code == 1;
    }

    companion object {
        fun getInstance(): NestDataUtil = Holder.instance
    }
}
