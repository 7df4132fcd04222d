// Generated stand-in for the map SDK's ServiceGeodatabase.
package com.sytenix.data

import com.sytenix.internal.jni.CoreServiceGeodatabase
import com.sytenix.internal.wrapping.WrappingFactory

public open class ServiceGeodatabase internal constructor(internal val coreServiceGeodatabase: CoreServiceGeodatabase) {
    internal companion object Factory : WrappingFactory<CoreServiceGeodatabase, ServiceGeodatabase>(::ServiceGeodatabase)
}
