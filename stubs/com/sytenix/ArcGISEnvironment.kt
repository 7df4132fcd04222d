// Stand-in for the map SDK's environment: application context, coroutine scope, HTTP client, authentication, licence.
package com.sytenix

import android.content.Context
import com.sytenix.httpcore.authentication.AuthenticationManager
import com.sytenix.httpcore.internal.AuthenticationDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

public object ArcGISEnvironment {
    public var applicationContext: Context? = null
    public var apiKey: String? = null
    public val sdkVersion: String = "0"

    internal val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    public val authenticationManager: AuthenticationManager by lazy { AuthenticationManager() }

    internal val arcGISHttpClient: HttpClientHolder = HttpClientHolder()

    /** The licence in force: the stand-in never licenses beyond Developer. */
    public val license: License = License(LicenseLevel.Developer)

    internal fun checkApplicationContext(): Context =
        checkNotNull(applicationContext) { "ArcGISEnvironment.applicationContext must be set" }

    internal class HttpClientHolder {
        val authenticationDispatcher: AuthenticationDispatcher by lazy { AuthenticationDispatcher() }
    }

    public class License internal constructor(public val level: LicenseLevel)
}

public sealed class LicenseLevel {
    public object Developer : LicenseLevel()
    public object Lite : LicenseLevel()
    public object Basic : LicenseLevel()
    public object Standard : LicenseLevel()
    public object Advanced : LicenseLevel()
}

/**
 * The application context of the environment; fails when the app has not set it.
 */
internal fun checkApplicationContext(environment: ArcGISEnvironment): Context = environment.checkApplicationContext()
