// Stand-in for the map SDK's location data source of the device: it starts and stops, and reports no fixes itself.
package com.sytenix.location

import android.content.Context
import com.sytenix.internal.jni.CoreSystemLocationDataSource

public class SystemLocationDataSource(@Suppress("unused") private val context: Context) :
    LocationDataSource(CoreSystemLocationDataSource()) {

    override suspend fun onStart(): Result<Unit> = Result.success(Unit)

    override suspend fun onStop() = Unit
}
