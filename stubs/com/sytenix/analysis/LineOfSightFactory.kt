// Stand-in for the map SDK's factory of LineOfSight wrappers.
package com.sytenix.analysis

import com.sytenix.internal.jni.CoreLineOfSight
import com.sytenix.internal.wrapping.SubtypeFactory

public abstract class LineOfSightFactory : SubtypeFactory<CoreLineOfSight, LineOfSight>()
