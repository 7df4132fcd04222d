// Generated stand-in for the map SDK's Job.
package com.sytenix.tasks

import com.sytenix.internal.jni.CoreJob
import com.sytenix.internal.wrapping.WrappingFactory

public open class Job internal constructor(internal val coreJob: CoreJob) {
    internal companion object Factory : WrappingFactory<CoreJob, Job>(::Job)
}
