// Stand-in for the map SDK's factory of KmlNode wrappers.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKMLNode
import com.sytenix.internal.wrapping.SubtypeFactory

public abstract class KmlNodeFactory : SubtypeFactory<CoreKMLNode, KmlNode>()
