/*
 * Serves local HTTP requests for JPEG, PNG and XML files by fetching the matching objects from the
 * organization's S3 bucket. handle picks a processor by file extension. Each processor goes
 * through processDataRequest, which maps the local URL to a bucket URL, checks the file cache and
 * otherwise downloads the object through a signed URL. Signed URLs live in the shared
 * urlToSignedUrlCache map, which is always accessed while synchronized on it, and are reused until
 * their Expires time passes. XML bodies are rewritten so that bucket addresses point back at this
 * local server.
 */
package com.selbenex.pilotcore.service.httpd

import android.net.Uri
import android.util.Log
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.substringBetween
import com.selbenex.pilotkit.common.utility.FileCache
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganization
import com.selbenex.pilotkit.model.storage.Pilot
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

class AwsHandler(
        pilot: Pilot,
        private val cache: FileCache,
        private val okHttpClient: OkHttpClient,
        private val organization: OpsHubOrganization?,
        private val urlToSignedUrlCache: MutableMap<String, String>
) : RequestHandler, PilotCoreComponent {

    companion object {
        const val PATH = "aws"

        const val TIMEOUT = 5L
        const val RETRIES = 2L

        const val EXPIRATION_PARAM = "Expires"
    }

    /**
     * Local address that rewriteXml puts into XML in place of bucket addresses; decodeUrl maps it
     * back to orgUrl.
     */
    private val hostUrl = "http://127.0.0.1:17283/$PATH/"
    private val orgUrl = "https://${pilot.orgId}.s3.amazonaws.com/"

    override fun handle(ctx: ChannelHandlerContext?, msg: FullHttpRequest?) {
        msg ?: return
        ctx ?: return
        when {
            // Extension matching ignores case, so ".PNG" or ".Jpeg" are handled too; any other
            // ending gets a not-found response.
            msg.uri().endsWith(".xml", true) -> processXmlRequest(ctx, msg)
            msg.uri().endsWith(".png", true) -> processPngRequest(ctx, msg)
            msg.uri().endsWith(".jpg", true) || msg.uri().endsWith(".jpeg", true) -> processJpegRequest(ctx, msg)
            else -> handleNotFound(ctx)
        }
    }

    /**
     * Example: "/aws/tiles/1.png" becomes orgUrl + "tiles/1.png". A full URL starting with hostUrl
     * has that prefix swapped for orgUrl; anything else that doesn't map to orgUrl is rejected by
     * processDataRequest.
     */
    private fun decodeUrl(url: String): String {
        return if (url.startsWith("/$PATH/")) {
            orgUrl + url.substringAfter("/$PATH/")
        } else {
            url.replace(hostUrl, orgUrl)
        }
    }

    /**
     * The call runs when this method is invoked, not on subscription. A non-success status, a
     * missing body or any thrown exception all become an error Single.
     */
    private fun getData(url: String): Single<ByteArray> {
        return try {
            val request = Request.Builder().url(url).get().build()
            val data = okHttpClient
                .newCall(request)
                .execute()
                .use { response ->
                    if (!response.isSuccessful) {
                        null
                    } else {
                        response.body?.use { it.bytes() }
                    }
                }

            if (data == null) {
                Single.error(Exception("Failed to make the request"))
            } else {
                Single.just(data)
            }
        } catch (e: Exception) {
            log.e("❗️ Error getting the data", e)
            Single.error(e)
        }
    }

    private fun processDataRequest(localUrl: String): Single<ByteArray> {
        val originalUrl = decodeUrl(localUrl)

        Log.d("AwsHandler", originalUrl)

        // Only objects of the organization's bucket are served
        if (!originalUrl.startsWith(orgUrl)) {
            return Single.error(Exception("The requested URL is not part of the organization"))
        }

        // Try to get the tile from the cache
        val cachedTile = cache.get(originalUrl)
        if (cachedTile != null) {
            return cachedTile
        }

        if (organization == null) {
            return Single.error(Exception("The connection is not active"))
        }

        // With no stored entry the URL has no Expires parameter, so the else branch requests a
        // fresh signed URL.
        val url = synchronized(urlToSignedUrlCache) { urlToSignedUrlCache[originalUrl] }.orEmpty()

        // Reuse the cached signed URL while it has not expired
        val expirationTimestamp = Uri.parse(url).getQueryParameter(EXPIRATION_PARAM)?.toLong()
        // Expires is in seconds, hence the division of milliseconds by 1000; e.g. Expires=1000 is
        // reused at 999 s and replaced at 1000 s.
        return if (expirationTimestamp != null && expirationTimestamp > (System.currentTimeMillis() / 1000)) {
            // Bytes are cached under the unsigned URL, so later requests hit the cache no matter
            // which signed URL fetched them.
            getData(url).flatMap { data ->
                cache.set(originalUrl, data)
            }
        } else {
            // Get a new one
            organization
                .getSignedTileUrl(originalUrl)
                .timeout(TIMEOUT, TimeUnit.SECONDS)
                .retry(RETRIES)
                .flatMap { signedUrl ->
                    synchronized(urlToSignedUrlCache) { urlToSignedUrlCache[originalUrl] = signedUrl }
                    // The signed URL is stored before the download, so it stays reusable until
                    // expiry even if this download fails. Signing gets up to three attempts, each
                    // cut off after five seconds.
                    getData(signedUrl)
                }
                .flatMap { data ->
                    cache.set(originalUrl, data)
                }
                .doOnError { error ->
                    log.e("Error getting the signed tile URL", error)
                }
        }
    }

    private fun processJpegRequest(ctx: ChannelHandlerContext, req: FullHttpRequest) {
        // Every failure, including a URL outside the bucket or no organization, ends in
        // handleError.
        processDataRequest(req.uri()).execute(
            onError = { handleError(ctx) },
            onSuccess = { respond(ctx, it, "image/jpeg") }
        )
    }

    private fun processPngRequest(ctx: ChannelHandlerContext, req: FullHttpRequest) {
        processDataRequest(req.uri()).execute(
            onError = { handleError(ctx) },
            onSuccess = { respond(ctx, it, "image/png") }
        )
    }

    private fun processXmlRequest(ctx: ChannelHandlerContext, req: FullHttpRequest) {
        // Bytes are decoded as UTF-8, rewritten, then re-encoded for the response.
        processDataRequest(req.uri())
            .flatMap { data ->
                rewriteXml(data.decodeToString())
            }
            .execute(
                onError = { handleError(ctx) },
                onSuccess = { respond(ctx, it.encodeToByteArray(), "application/xml") }
            )
    }

    private fun rewriteXml(xml: String): Single<String> {
        // When no bucket URL appears, the host to replace is taken from between the template
        // attribute opening and "imagery/tiles".
        val replaceableHost = if (xml.contains(orgUrl)) orgUrl else xml.substringBetween("template=\"", "imagery/tiles")
        return Single.just(xml.replace(replaceableHost, hostUrl))
    }
}
