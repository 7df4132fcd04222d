package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

class FrequencyReportKeyListener(
    private val isCallbackInvoked: Ref.BooleanRef,
    private val paramSeq: Int?,
    private val keyManager: KeyManager,
    private val timeoutRunnable: Runnable,
    private val key: IxtetoKey.ActionKey<*, *>,
    private val callback: CommonCallbacks.CompletionCallbackWithParam<Any?>?
) : CommonCallbacks.KeyListener<Any?> {

    /**
     * Handles only the first value whose seq matches paramSeq. After that, later changes are
     * ignored.
     */
    override fun onValueChange(oldValue: Any?, newValue: Any?) {
        // Early return if the callback has already been invoked
        if (isCallbackInvoked.element) {
            return
        }
        // seq is read by reflection from a property named "seq". A null newValue is ignored. A value
        // without that property gives null, which matches only a null paramSeq.
        if (newValue == null) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        val seq = (newValue!!::class.memberProperties.find { it.name == "seq" } as? KProperty1<Any, *>)?.get(newValue) as Int?

        // Proceed only if the sequence number matches
        if (seq == paramSeq) {
            // The flag is set before dispatch, and it is held in a Ref, so any holder of the same
            // Ref sees it.
            isCallbackInvoked.element = true

            // Drops the pending timeout so it cannot fire after success.
            keyManager.handler.removeCallbacks(timeoutRunnable)
            keyManager.handler.post { callback?.onSuccess(newValue) }

            keyManager.cancelListen(key.keyInfo.getResponseKey() as IxtetoKey<Any?>, this)
        }
    }
}
