package com.sytenix.httpcore.authentication

import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreTokenCredential
import com.sytenix.internal.wrapping.WrappingFactory
import java.util.concurrent.CancellationException

/**
 * A username and password credential to be used for ArcGIS Token logins.
 *
 * Useful for authenticating to ArcGIS servers using ArcGIS Token logins.
 */
public class TokenCredential internal constructor(internal val coreTokenCredential: CoreTokenCredential) :
    ArcGISCredential(coreTokenCredential) {

    /**
     * Gets the time (in minutes) until the token expires.
     *
     * @return the time until the token expires, in minutes, or `null` if no positive interval is available.
     */
    public val tokenExpirationInterval: Int?
        get() {
            // Return null when core reports a non-positive interval.
            return coreTokenCredential.tokenExpirationInterval.takeIf { it > 0 }
        }

    /**
     * Gets the token information such as the access token and its expiration date.
     *
     * @return a [Result] holding the [TokenInfo] that represents the issued token.
     */
    public suspend fun getTokenInfo(): Result<TokenInfo> {
        // runCatching also catches the NullPointerException thrown by !! when a core value does
        // not convert, so a missing task or token surfaces as a failed Result rather than a throw.
        val result = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreTokenCredential.tokenInfoAsync)!!.await { coreElement ->
                TokenInfo.Factory.convertToPublic(coreElement.valueAsTokenInfo)!!
            }
        }
        // Cancellation is propagated instead of being wrapped in the result.
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    public companion object {

        /**
         * Creates a [TokenCredential] from a url. Optionally may use a requested expiration
         * interval. A null value for the requested expiration interval uses the default.
         *
         * @param url the URL
         * @param username the username
         * @param password the password
         * @param tokenExpirationInterval an interval after which the token expires
         * @return a [Result] holding a [TokenCredential] object on a successful completion
         */
        public suspend fun create(
            url: String,
            username: String,
            password: String,
            tokenExpirationInterval: Int? = null,
        ): Result<TokenCredential> {
            // Null and negative intervals both reach core as 0, for example -15 becomes 0 and 30
            // stays 30. Only positive values are sent as a requested interval.
            val result = runCatching {
                CoreTaskWrapper.Factory.convertToPublic(
                    CoreTokenCredential.createAsync(
                        url,
                        username,
                        password,
                        tokenExpirationInterval?.coerceAtLeast(0) ?: 0
                    )
                )!!.await { coreElement ->
                    Factory.convertToPublic(coreElement.valueAsTokenCredential)!!
                }
            }
            // runCatching also traps CancellationException, so it is rethrown here. Otherwise a
            // cancelled coroutine would return a failure Result and keep running as if the call
            // had simply failed.
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            return result
        }

        /**
         * Creates a [TokenCredential] from a url of a network-secured resource. Only the url
         * and username are needed. Optionally may use a requested expiration interval. A null
         * value for the requested expiration interval uses the default.
         *
         * @param url the URL of the network-secured resource
         * @param username the username used to connect to the resource
         * @param tokenExpirationInterval an interval after which the token expires
         * @return a [Result] holding a TokenCredential object
         */
        public suspend fun createNetworkSecured(
            url: String,
            username: String,
            tokenExpirationInterval: Int? = null,
        ): Result<TokenCredential> {
            // Same pattern as create, without a password. The interval is clamped the same way,
            // with null and negatives sent as 0.
            val result = runCatching {
                CoreTaskWrapper.Factory.convertToPublic(
                    CoreTokenCredential.createNetworkSecuredAsync(url, username, tokenExpirationInterval?.coerceAtLeast(0) ?: 0)
                )!!.await { coreElement ->
                    Factory.convertToPublic(coreElement.valueAsTokenCredential)!!
                }
            }
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            return result
        }

        /**
         * Creates a [TokenCredential] from an authentication challenge.
         *
         * @param challenge An [ArcGISAuthenticationChallenge] obtained from a network challenge
         * @param username the user's name
         * @param password the password used for the authentication challenge
         * @param tokenExpirationInterval an interval after which the token expires
         * @return a [Result] holding a [TokenCredential] object
         */
        public suspend fun createWithChallenge(
            challenge: ArcGISAuthenticationChallenge,
            username: String,
            password: String,
            tokenExpirationInterval: Int? = null,
        ): Result<TokenCredential> {
            // The challenge is passed as its core object. Interval clamping and cancellation
            // handling match create.
            val result = runCatching {
                CoreTaskWrapper.Factory.convertToPublic(
                    CoreTokenCredential.createWithChallengeAsync(
                        challenge.coreArcGISAuthenticationChallenge, username, password,
                        tokenExpirationInterval?.coerceAtLeast(0) ?: 0
                    )
                )!!.await { coreElement ->
                    Factory.convertToPublic(coreElement.valueAsTokenCredential)!!
                }
            }
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            return result
        }
    }

    /**
     * Wraps a core credential in the public type. The create functions use it to convert the value
     * each async task completes with.
     */
    internal object Factory : WrappingFactory<CoreTokenCredential, TokenCredential>(::TokenCredential)
}
