// Stand-in for the map SDK's factory of Location wrappers.
package com.sytenix.location

import com.sytenix.internal.jni.CoreLocation
import com.sytenix.internal.wrapping.SubtypeFactory

public abstract class LocationFactory : SubtypeFactory<CoreLocation, Location>()
