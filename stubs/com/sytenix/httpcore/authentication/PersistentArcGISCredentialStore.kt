// Generated stand-in for the map SDK's PersistentArcGISCredentialStore.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CorePersistentArcGISCredentialStore
import com.sytenix.internal.wrapping.WrappingFactory

public open class PersistentArcGISCredentialStore internal constructor(internal val corePersistentArcGISCredentialStore: CorePersistentArcGISCredentialStore) {
    internal companion object Factory : WrappingFactory<CorePersistentArcGISCredentialStore, PersistentArcGISCredentialStore>(::PersistentArcGISCredentialStore)
}
