// Stand-in for the map SDK's factory of DynamicEntityDataSource wrappers.
package com.sytenix.realtime

import com.sytenix.internal.jni.CoreDynamicEntityDataSource
import com.sytenix.internal.wrapping.SubtypeFactory

public abstract class DynamicEntityDataSourceFactory : SubtypeFactory<CoreDynamicEntityDataSource, DynamicEntityDataSource>()
