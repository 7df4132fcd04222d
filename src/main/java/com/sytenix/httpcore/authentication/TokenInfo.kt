package com.sytenix.httpcore.authentication

import com.sytenix.internal.coreextensions.instant
import com.sytenix.internal.jni.CoreTokenInfo
import com.sytenix.internal.platformextensions.coreDateTime
import com.sytenix.internal.wrapping.WrappingFactory
import java.time.Instant

/**
 * Describes an ArcGIS Token.
 *
 * This class is primarily useful for accessing the 'essentials' of a [TokenCredential].
 */
public class TokenInfo internal constructor(internal val coreTokenInfo: CoreTokenInfo) {

    /**
     * The given Instant is kept so expirationDate returns this exact value instead of converting
     * it back from core.
     */
    public constructor(accessToken: String, expirationDate: Instant, sslRequired: Boolean) : this(
        CoreTokenInfo(accessToken, expirationDate.coreDateTime, sslRequired)
    ) {
        this._expirationDate = expirationDate
    }

    /**
     * The actual token string.
     */
    public val accessToken: String
        get() {
            return coreTokenInfo.accessToken
        }

    /**
     * Null until the first read of expirationDate when the object was built from a core token.
     * After that it holds the converted value.
     */
    private var _expirationDate: Instant? = null

    /**
     * The expiration date of the token.
     */
    public val expirationDate: Instant
        get() {
            // returns the expiration date from the cached [_expirationDate]
            // if it is not null or else converts and fetches the date from core
            return _expirationDate ?: coreTokenInfo.expirationDate.instant.also {
                _expirationDate = it
            }
        }

    /**
     * Whether the token requires that https be used.
     */
    public val isSslRequired: Boolean
        get() {
            return coreTokenInfo.isSSLRequired
        }

    override fun equals(other: Any?): Boolean {
        return when {
            // Any non-TokenInfo, including null, is unequal.
            other == null || other !is TokenInfo -> {
                false
            }

            else -> {
                // Equality ignores the cached date and relies on the core tokens alone, so two
                // wrappers of equal core tokens are equal.
                coreTokenInfo.equals(other.coreTokenInfo)
            }
        }
    }

    override fun hashCode(): Int {
        // The core hash is narrowed to Int so it stays paired with equals, which also uses only
        // the core token.
        return coreTokenInfo.hash().toInt()
    }

    internal val isExpired: Boolean
        get() = coreTokenInfo.isExpired

    internal object Factory : WrappingFactory<CoreTokenInfo, TokenInfo>(::TokenInfo)
}
