// Stand-in for the map SDK's StatisticsQueryResult.
package com.sytenix.data

import com.sytenix.internal.jni.CoreStatisticsQueryResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class StatisticsQueryResult internal constructor(internal val coreStatisticsQueryResult: CoreStatisticsQueryResult) {
    internal companion object Factory : WrappingFactory<CoreStatisticsQueryResult, StatisticsQueryResult>(::StatisticsQueryResult)
}
