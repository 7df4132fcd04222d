package com.selbenex.pilotcore.service.httpd

import io.netty.channel.ChannelInitializer
import io.netty.channel.socket.SocketChannel
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpServerCodec

/**
 * Netty channel initializer for the HTTPD service.
 *
 * This configures the pipeline with our codecs.
 *
 * @property service  The HTTPD service.
 */
internal class HttpServerInitializer
(
    private val service: BaseHttpdService
): ChannelInitializer<SocketChannel>()
{
    // This runs once per accepted connection. Later logins and logouts do not change connections
    // that are already open.
    override fun initChannel(ch: SocketChannel?)
    {
        // With no channel, no pipeline is set up.
        val p = ch?.pipeline() ?: return
        // Order matters here. The codec decodes the bytes and the aggregator joins the parts into
        // the FullHttpRequest that RouterHandler expects.
        p.addLast(
            HttpServerCodec(), // Codec for encoding/decoding HTTP requests and responses
            HttpObjectAggregator(Int.MAX_VALUE), // Maximum content length of the aggregated content
            RouterHandler(
                fileCache = service.awsFileCache,
                organization = service.organization,
                okHttpClient = service.okHttpClient,
                pilot = service.pilot,
                urlToSignedUrlCache = service.urlToSignedUrlCache
            ) // Custom handler for processing HTTP requests
        )
    }
}
