/*
 * Serves files from the file cache for request URIs that end in .xml. Other URIs get a 404. The
 * full request URI is the cache key. When the cache has no entry, or the lookup fails, the
 * response is a 500 instead of the file.
 */
package com.selbenex.pilotcore.service.httpd

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.utility.FileCache
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest
import io.reactivex.rxjava3.core.Single

class GremsyVioHandler
(
    private val cache: FileCache
): RequestHandler, PilotCoreComponent
{
    companion object
    {
        const val PATH = "Gremsy"
    }

    override fun handle(
        ctx: ChannelHandlerContext?,
        msg: FullHttpRequest?
    ) {
        // A null request returns without writing any response.
        val uri = msg?.uri() ?: return
        when {
            uri.endsWith(".xml", ignoreCase = true) -> processXmlRequest(
                ctx = ctx,
                req = msg
            )
            else -> handleNotFound(ctx)
        }
    }

    // The whole URI, for example "/Gremsy/a.xml", is the lookup key. A missing entry becomes a
    // failed Single, so the caller answers it through the error branch.
    private fun processDataRequest(localUrl: String): Single<ByteArray> = cache.get(localUrl) ?: Single.error(Exception("Could not find file in cache"))

    private fun processXmlRequest(
        ctx: ChannelHandlerContext?,
        req: FullHttpRequest
    )
    {
        val localUrl = req.uri()
        processDataRequest(
            localUrl = localUrl
        ).execute(
            {
                // The first callback answers any failure with a 500. The second writes the bytes
                // as application/xml.
                handleError(ctx)
            },
            {
                respond(
                    ctx = ctx,
                    data = it,
                    contentType = "application/xml"
                )
            }
        )
    }
}
