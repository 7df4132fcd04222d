// Stand-in for the map SDK's factory of LocationDataSource wrappers.
package com.sytenix.location

import com.sytenix.internal.jni.CoreLocationDataSource
import com.sytenix.internal.wrapping.SubtypeFactory

public abstract class LocationDataSourceFactory : SubtypeFactory<CoreLocationDataSource, LocationDataSource>()
