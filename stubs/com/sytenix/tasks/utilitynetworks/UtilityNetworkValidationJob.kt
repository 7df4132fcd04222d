// Stand-in for the map SDK's UtilityNetworkValidationJob.
package com.sytenix.tasks.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityNetworkValidationJob
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityNetworkValidationJob internal constructor(internal val coreUtilityNetworkValidationJob: CoreUtilityNetworkValidationJob) {
    internal companion object Factory : WrappingFactory<CoreUtilityNetworkValidationJob, UtilityNetworkValidationJob>(::UtilityNetworkValidationJob)
}
