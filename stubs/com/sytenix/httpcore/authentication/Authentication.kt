// Stand-in for the map SDK's authentication: challenges, responses, handlers, credentials and credential stores.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreArcGISAuthenticationChallenge
import com.sytenix.internal.jni.CoreArcGISCredential
import com.sytenix.internal.jni.CoreArcGISCredentialStore
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.io.JsonSerializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

public sealed class NetworkAuthenticationType {
    public object UsernamePassword : NetworkAuthenticationType()
    public object ServerTrust : NetworkAuthenticationType()
    public object ClientCertificate : NetworkAuthenticationType()
}

public class NetworkAuthenticationChallenge(
    public val hostname: String,
    public val networkAuthenticationType: NetworkAuthenticationType,
    public val cause: Throwable? = null
)

public sealed class NetworkAuthenticationChallengeResponse {
    public class ContinueWithCredential(public val credential: NetworkCredential) : NetworkAuthenticationChallengeResponse()
    public object ContinueAndFail : NetworkAuthenticationChallengeResponse()
    public object Cancel : NetworkAuthenticationChallengeResponse()
}

public interface NetworkAuthenticationChallengeHandler {
    public suspend fun handleNetworkAuthenticationChallenge(challenge: NetworkAuthenticationChallenge): NetworkAuthenticationChallengeResponse
}

public abstract class NetworkCredential internal constructor()

public class PasswordCredential(public val username: String, public val password: String) : NetworkCredential()

/**
 * The network credentials given for hosts, kept in memory.
 */
public class NetworkCredentialStore {
    private val credentials = mutableMapOf<String, NetworkCredential>()

    public fun add(host: String, credential: NetworkCredential) {
        credentials[host] = credential
    }

    public fun get(host: String): NetworkCredential? = credentials[host]

    public fun removeAll(): Unit = credentials.clear()
}

public class ArcGISAuthenticationChallenge internal constructor(internal val coreArcGISAuthenticationChallenge: CoreArcGISAuthenticationChallenge) {
    public val requestUrl: String get() = coreArcGISAuthenticationChallenge.requestUrl

    internal fun continueWithCredential(credential: ArcGISCredential) = coreArcGISAuthenticationChallenge.answer("credential")
    /**
     * The error is dropped here, so the challenge gets the same plain "fail" answer as
     * continueAndFail, whereas in the SDK the request fails with the error that was given.
     */
    internal fun continueAndFailWithError(error: Throwable) = coreArcGISAuthenticationChallenge.answer("fail")
    internal fun continueAndFail() = coreArcGISAuthenticationChallenge.answer("fail")
    internal fun cancel() = coreArcGISAuthenticationChallenge.answer("cancel")

    internal companion object Factory : WrappingFactory<CoreArcGISAuthenticationChallenge, ArcGISAuthenticationChallenge>(::ArcGISAuthenticationChallenge)
}

public sealed class ArcGISAuthenticationChallengeResponse {
    public class ContinueWithCredential(public val credential: ArcGISCredential) : ArcGISAuthenticationChallengeResponse()
    public class ContinueAndFailWithError(public val error: Throwable) : ArcGISAuthenticationChallengeResponse()
    public object ContinueAndFail : ArcGISAuthenticationChallengeResponse()
    public object Cancel : ArcGISAuthenticationChallengeResponse()
}

public interface ArcGISAuthenticationChallengeHandler {
    public suspend fun handleArcGISAuthenticationChallenge(challenge: ArcGISAuthenticationChallenge): ArcGISAuthenticationChallengeResponse
}

public open class ArcGISCredential internal constructor(internal val coreArcGISCredential: CoreArcGISCredential) : JsonSerializable {
    /**
     * Only the server URL is written, so a credential read back through fromJsonOrNull holds no
     * token, whereas the SDK's credential JSON keeps the token data.
     */
    override fun toJson(): String = "{\"url\":\"${coreArcGISCredential.url}\"}"

    public companion object Factory : WrappingFactory<CoreArcGISCredential, ArcGISCredential>(::ArcGISCredential) {
        public fun fromJsonOrNull(json: String): ArcGISCredential? = runCatching {
            ArcGISCredential(CoreArcGISCredential(Json.parseToJsonElement(json).jsonObject["url"]!!.jsonPrimitive.content))
        }.getOrNull()
    }
}

/**
 * The ArcGIS credentials given for servers, kept in memory.
 */
public class ArcGISCredentialStore internal constructor(internal val coreArcGISCredentialStore: CoreArcGISCredentialStore) {
    public constructor() : this(CoreArcGISCredentialStore())

    /**
     * The key of a stored credential: the server URL.
     */
    public data class Key(val url: String) : JsonSerializable {
        override fun toJson(): String = "{\"url\":\"$url\"}"

        public companion object {
            public fun fromJsonOrNull(json: String): Key? =
                runCatching { Key(Json.parseToJsonElement(json).jsonObject["url"]!!.jsonPrimitive.content) }.getOrNull()
        }
    }

    internal companion object Factory : WrappingFactory<CoreArcGISCredentialStore, ArcGISCredentialStore>(::ArcGISCredentialStore)
}

public interface PersistentArcGISCredentialStore {
    public suspend fun add(entry: Entry)
    public suspend fun remove(entry: Entry)
    public suspend fun update(entry: Entry)
    public suspend fun removeAll()
    public suspend fun getCredentials(): List<Entry>

    public data class Entry(val key: ArcGISCredentialStore.Key, val credential: ArcGISCredential)
}

public class OAuthUserLoginPrompt internal constructor(internal val coreOAuthUserLoginPrompt: com.sytenix.internal.jni.CoreOAuthUserLoginPrompt) {
    internal companion object Factory : WrappingFactory<com.sytenix.internal.jni.CoreOAuthUserLoginPrompt, OAuthUserLoginPrompt>(::OAuthUserLoginPrompt)
}

public class PortalNetworkSecuredInquiry internal constructor(internal val corePortalNetworkSecuredInquiry: com.sytenix.internal.jni.CorePortalNetworkSecuredInquiry) {
    public val portalUrl: String get() = corePortalNetworkSecuredInquiry.portalUrl

    internal fun respond(isNetworkSecured: Boolean) = corePortalNetworkSecuredInquiry.respond(isNetworkSecured)

    internal fun respond(error: Throwable) = corePortalNetworkSecuredInquiry.respond(false)

    internal companion object Factory : WrappingFactory<com.sytenix.internal.jni.CorePortalNetworkSecuredInquiry, PortalNetworkSecuredInquiry>(::PortalNetworkSecuredInquiry)
}

/**
 * Shared preferences for a credential store. No encryption library is on the class path, so the
 * preferences are the application's private ones.
 */
internal fun createEncryptedSharedPreferencesAndDeleteOnFailure(name: String, context: android.content.Context, keyAlias: String): android.content.SharedPreferences =
    context.getSharedPreferences(name, android.content.Context.MODE_PRIVATE)
