// Stand-in for the map SDK's handlers of its engine's start and stop requests to a location data source. The
// stand-in engine makes no such requests: a data source starts and stops through its own calls.
package com.sytenix.location

internal suspend fun LocationDataSource.onStartCallback(@Suppress("UNUSED_PARAMETER") source: LocationDataSource) = Unit

internal suspend fun LocationDataSource.onStopCallback(@Suppress("UNUSED_PARAMETER") source: LocationDataSource) = Unit
