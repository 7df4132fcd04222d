// Stand-in for the map SDK's wrapper of a native task: awaits the task and converts its result.
package com.sytenix.internal

import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreTask
import com.sytenix.internal.wrapping.WrappingFactory

internal class CoreTaskWrapper private constructor(private val coreTask: CoreTask) {

    suspend fun await() {
        await { }
    }

    suspend fun <T> await(convert: (CoreElement) -> T): T {
        coreTask.error?.let { throw it.convertToPublic() }
        return (coreTask.result ?: CoreElement.none()).use(convert)
    }

    companion object Factory : WrappingFactory<CoreTask, CoreTaskWrapper>(::CoreTaskWrapper)
}

/**
 * The [CoreError] as an exception.
 */
internal fun com.sytenix.internal.jni.CoreError.convertToPublic(): Throwable = Exception(message)

@JvmName("convertErrorToPublic")
internal fun convertToPublic(coreError: com.sytenix.internal.jni.CoreError): Throwable = coreError.convertToPublic()
