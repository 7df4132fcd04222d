package com.selbenex.pilotcore.service.httpd

import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.util.CharsetUtil

/**
 * The default methods build complete responses, so route handlers only decide which response to
 * send.
 */
interface RequestHandler
{
    /**
     * Handle a server request.
     *
     * @param ctx  The channel handler context.
     * @param msg  The full HTTP request.
     */
    fun handle(ctx: ChannelHandlerContext?, msg: FullHttpRequest?)

    /**
     * Return a 500 Internal Server Error response
     *
     * @param ctx  The channel handler context.
     */
    fun handleError(ctx: ChannelHandlerContext?)
    {
        // Create the response payload
        val content = Unpooled.copiedBuffer("ERROR", CharsetUtil.UTF_8)
        // Body and length come from the same buffer, so Content-Length matches the bytes sent:
        // "ERROR" is 5.
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.INTERNAL_SERVER_ERROR,
            content
        )

        // Set the headers
        response.headers()[HttpHeaderNames.CONTENT_TYPE] = "text/html"
        // The connection stays open after writing, so the client relies on Content-Length to find
        // the end of the body.
        response.headers()[HttpHeaderNames.CONTENT_LENGTH] = content.readableBytes()

        // Write the response
        ctx?.write(response)
        // write only queues the response. flush is what sends it.
        ctx?.flush()
    }

    /**
     * Return a 404 Page Not Found response
     *
     * @param ctx  The channel handler context.
     */
    fun handleNotFound(ctx: ChannelHandlerContext?)
    {
        // Create the response payload
        val content = Unpooled.copiedBuffer("NOT FOUND", CharsetUtil.UTF_8)
        // "NOT FOUND" is 9 bytes in UTF-8, which is the Content-Length sent.
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.NOT_FOUND,
            content
        )

        // Set the headers
        response.headers()[HttpHeaderNames.CONTENT_TYPE] = "text/html"
        response.headers()[HttpHeaderNames.CONTENT_LENGTH] = content.readableBytes()

        // Write the response
        ctx?.write(response)
        ctx?.flush()
    }

    /**
     * Return a 200 OK response
     *
     * @param ctx  The channel handler context.
     */
    fun respond(ctx: ChannelHandlerContext?, data: ByteArray, contentType: String)
    {
        // With no context, no buffer is allocated and nothing is sent.
        ctx ?: return

        // copiedBuffer copies the array, so the caller may reuse data after this returns.
        val content = Unpooled.copiedBuffer(data)
        val response = DefaultFullHttpResponse (
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            content
        )

        // Set the headers
        response.headers()[HttpHeaderNames.CONTENT_TYPE] = contentType
        // This is the byte length of data, e.g. a 2048-byte array gives "2048".
        response.headers()[HttpHeaderNames.CONTENT_LENGTH] = content.readableBytes()

        // Write the response
        ctx.writeAndFlush(response)
    }
}
