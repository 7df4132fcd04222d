// Stand-in for the map SDK's StatisticsQueryParameters.
package com.sytenix.data

import com.sytenix.internal.jni.CoreStatisticsQueryParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class StatisticsQueryParameters internal constructor(internal val coreStatisticsQueryParameters: CoreStatisticsQueryParameters) {
    internal companion object Factory : WrappingFactory<CoreStatisticsQueryParameters, StatisticsQueryParameters>(::StatisticsQueryParameters)
}
