// Stand-in for the drone SDK's reply matcher FrequencyJudgment: hands on the reply whose "seq" equals the request's.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

abstract class FrequencyJudgment<T>(private val seq: Int?) : CommonCallbacks.KeyListener<T> {

    abstract fun action(any: T)

    @Suppress("UNCHECKED_CAST")
    override fun onValueChange(oldValue: T?, newValue: T) {
        val value = newValue ?: return
        val replySeq = (value::class.memberProperties.find { it.name == "seq" } as? KProperty1<Any, *>)?.get(value) as Int?
        if (seq != null && replySeq == seq) action(value)
    }
}
