// Stand-in for the map SDK's JobMessage.
package com.sytenix.tasks

import com.sytenix.internal.jni.CoreJobMessage
import com.sytenix.internal.wrapping.WrappingFactory

public open class JobMessage internal constructor(internal val coreJobMessage: CoreJobMessage) {
    internal companion object Factory : WrappingFactory<CoreJobMessage, JobMessage>(::JobMessage)
}
