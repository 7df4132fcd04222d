// Generated stand-in for the map SDK's JobStatus.
package com.sytenix.tasks

import com.sytenix.internal.jni.CoreJobStatus
import com.sytenix.internal.wrapping.WrappingFactory

public open class JobStatus internal constructor(internal val coreJobStatus: CoreJobStatus) {
    internal companion object Factory : WrappingFactory<CoreJobStatus, JobStatus>(::JobStatus)
}
