package com.selbenex.pilotkit.service.httpd

/**
 * A local HTTPD service to intercept and rewrite map tile requests.
 */
interface HttpdService {

    /**
     * Start the service
     */
    fun start()

    /**
     * Stop the service
     */
    fun stop()

    /**
     * Rewrite the map tile URL to include new URL, region or options.
     */
    fun rewriteUrl(tileUrl: String): String
}
