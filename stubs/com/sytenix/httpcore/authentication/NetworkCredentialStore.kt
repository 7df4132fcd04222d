// Generated stand-in for the map SDK's NetworkCredentialStore.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreNetworkCredentialStore
import com.sytenix.internal.wrapping.WrappingFactory

public open class NetworkCredentialStore internal constructor(internal val coreNetworkCredentialStore: CoreNetworkCredentialStore) {
    internal companion object Factory : WrappingFactory<CoreNetworkCredentialStore, NetworkCredentialStore>(::NetworkCredentialStore)
}
