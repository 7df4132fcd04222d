// Generated stand-in for the map SDK's ArcGISCredentialStore.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreArcGISCredentialStore
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcGISCredentialStore internal constructor(internal val coreArcGISCredentialStore: CoreArcGISCredentialStore) {
    internal companion object Factory : WrappingFactory<CoreArcGISCredentialStore, ArcGISCredentialStore>(::ArcGISCredentialStore)
}
