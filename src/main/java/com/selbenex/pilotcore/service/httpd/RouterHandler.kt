/*
 * Netty's last pipeline stage picks a handler for each aggregated request by its URI prefix. It
 * needs a URI, a pilot and a file cache, and answers 404 if any of them is null. A fresh
 * AwsHandler or GremsyVioHandler is created for every request. All of them share the one
 * signed-URL map passed in.
 */
package com.selbenex.pilotcore.service.httpd

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.utility.FileCache
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganization
import com.selbenex.pilotkit.model.storage.Pilot
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.FullHttpRequest
import okhttp3.OkHttpClient

/**
 * Router for HTTPD requests.
 *
 * @property fileCache   The file cache.
 * @property organization  The organization.
 * @property okHttpClient  The OkHttp3 client.
 * @property pilot   The pilot account.
 * @property urlToSignedUrlCache  Cache of URLs to signed URLs.
 */
class RouterHandler
(
    private val fileCache: FileCache?,

    private val organization: OpsHubOrganization?,

    private val okHttpClient: OkHttpClient,

    private val pilot: Pilot?,

    private val urlToSignedUrlCache: MutableMap<String, String>

) : SimpleChannelInboundHandler<FullHttpRequest>(), RequestHandler, PilotCoreComponent
{
    companion object
    {
        // These are prefix checks only, so "/awsx" also goes to the AWS handler and "/Gremsyfoo"
        // to the Gremsy handler.
        const val AWS_ROUTE = "/aws"
        const val GREMSY_ROUTE = "/Gremsy"
    }

    // SimpleChannelInboundHandler calls this once for each FullHttpRequest produced by the
    // aggregator before it.
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        msg: FullHttpRequest
    )
    {
        handle(
            ctx = ctx,
            msg = msg
        )
    }

    // The checks run in order: URI, then pilot, then file cache. The first null gives a 404 and
    // nothing is routed.
    override fun handle(ctx: ChannelHandlerContext?, msg: FullHttpRequest?) {
        try {
            val uri = msg?.uri() ?: run {
                handleNotFound(ctx)
                return
            }
            pilot ?: run {
                handleNotFound(ctx)
                return
            }
            fileCache ?: run {
                handleNotFound(ctx)
                return
            }
            when {
                // /aws route for AWS requests
                uri.startsWith(AWS_ROUTE) -> {
                    // The organization may still be null here, because only the pilot and file
                    // cache are checked.
                    AwsHandler(
                        cache = fileCache,
                        pilot = pilot,
                        okHttpClient = okHttpClient,
                        organization = organization,
                        urlToSignedUrlCache = urlToSignedUrlCache
                    ).handle(
                        ctx, msg
                    )
                }

                uri.startsWith(GREMSY_ROUTE) -> {
                    GremsyVioHandler(
                        cache = fileCache
                    ).handle(
                        ctx = ctx,
                        msg = msg
                    )
                }
                else -> handleNotFound(ctx)
            }
        } catch (t: Throwable) {
            // Throwables are logged here and answered with a 500.
            log.e("Error while handling request", t)
            // This catches only what is thrown while handle runs. Failures reported later through
            // a handler's own callbacks never reach it.
            handleError(ctx)
        }
    }
}
