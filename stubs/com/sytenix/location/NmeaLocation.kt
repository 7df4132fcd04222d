// Stand-in for the map SDK's location read from NMEA sentences.
package com.sytenix.location

import com.sytenix.internal.jni.CoreNmeaLocation

public class NmeaLocation internal constructor(internal val coreNmeaLocation: CoreNmeaLocation) : Location(coreNmeaLocation)
