/*
 * Stand-in for the app's backend and the outside servers that its jobs call (they can't be had here): one small
 * HTTP and WebSocket server on Netty. The parts of the server (REST, hubs, outside services) each add their routes
 * and sockets; what they answer comes from their state and the settings file, a JSON object that each part reads
 * its own section of. Start: README ("The stand-in server").
 */
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.DateFormatter
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory
import io.netty.handler.ssl.SslHandler
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** One HTTP request as a part of the server sees it. [query] holds the first value of each parameter; [secure]: over TLS. */
class Request(
    val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>,
    val body: ByteArray, val host: String, val secure: Boolean = false,
) {
    val text get() = String(body)
    fun header(name: String) = headers[name.lowercase()]
}

class Response(val status: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json",
               val headers: Map<String, String> = emptyMap()) {
    constructor(status: Int, text: String, type: String = "application/json") : this(status, text.toByteArray(), type)
}

/** One WebSocket connection: a part sets [onText] and [onClose] when it accepts it, and sends with [send]. */
class Socket(private val channel: Channel, val request: Request) {
    @Volatile var onText: (String) -> Unit = {}
    @Volatile var onClose: () -> Unit = {}
    fun send(text: String) { channel.writeAndFlush(TextWebSocketFrame(text)) }
    fun close() { channel.writeAndFlush(CloseWebSocketFrame()).addListener(ChannelFutureListener.CLOSE) }
}

/** A part of the server: answers the requests it knows (null lets the next part try) and accepts its sockets. */
interface Part {
    fun answer(request: Request): Response? = null
    /** True when this part takes the socket (and sets its callbacks). */
    fun accept(socket: Socket): Boolean = false
}

/** Who holds a token that sign-in gave (the REST part issues them; every part that needs a pilot checks them). */
class Session(val email: String, val orgId: String, val expiresAt: Long)

class Server(val settings: JsonObject) {

    val parts = mutableListOf<Part>()
    val sessions = ConcurrentHashMap<String, Session>()

    /** The session of the request's bearer token (or its access_token parameter, as hub sockets send it), if it is valid. */
    fun session(request: Request): Session? {
        val token = request.header("authorization")?.removePrefix("Bearer ") ?: request.query["access_token"] ?: return null
        return sessions[token]?.takeIf { it.expiresAt > System.currentTimeMillis() }
    }

    private val boss = NioEventLoopGroup(1)
    private val workers = NioEventLoopGroup(4)

    /** Listens on [port] of this machine (0: any free port), over TLS with [ssl] if given; returns the port. */
    fun listen(port: Int, ssl: SSLContext? = null): Int {
        val channel = ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel::class.java)
            .childHandler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    if (ssl != null) ch.pipeline().addLast(SslHandler(ssl.createSSLEngine().apply { useClientMode = false }))
                    ch.pipeline().addLast(HttpServerCodec(), HttpObjectAggregator(256 shl 20), Handler(ssl != null))
                }
            })
            .bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port)).sync().channel()
        return (channel.localAddress() as InetSocketAddress).port
    }

    fun stop() {
        boss.shutdownGracefully()
        workers.shutdownGracefully()
    }

    private inner class Handler(private val secure: Boolean) : SimpleChannelInboundHandler<Any>() {
        private var handshaker: WebSocketServerHandshaker? = null
        private var socket: Socket? = null

        override fun channelRead0(ctx: ChannelHandlerContext, msg: Any) {
            when (msg) {
                is FullHttpRequest -> request(ctx, msg)
                is TextWebSocketFrame -> socket?.onText?.invoke(msg.text())
                // SignalR's Java client sends its (UTF-8) messages as binary frames.
                is BinaryWebSocketFrame -> socket?.onText?.invoke(msg.content().toString(Charsets.UTF_8))
                is PingWebSocketFrame -> ctx.writeAndFlush(PongWebSocketFrame(msg.content().retain()))
                is CloseWebSocketFrame -> handshaker?.close(ctx.channel(), msg.retain())
            }
        }

        override fun channelInactive(ctx: ChannelHandlerContext) {
            socket?.onClose?.invoke()
            socket = null
        }

        @Deprecated("Deprecated in Java")
        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            ctx.close()
        }

        private fun request(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
            val decoder = QueryStringDecoder(msg.uri())
            val body = ByteArray(msg.content().readableBytes()).also { msg.content().readBytes(it) }
            val request = Request(
                msg.method().name(), decoder.path(), decoder.parameters().mapValues { it.value.first() },
                msg.headers().associate { it.key.lowercase() to it.value }, body,
                msg.headers()[HttpHeaderNames.HOST]?.substringBefore(':') ?: "", secure,
            )
            if (msg.headers()[HttpHeaderNames.UPGRADE].equals("websocket", ignoreCase = true)) {
                val url = (if (secure) "wss://" else "ws://") + msg.headers()[HttpHeaderNames.HOST] + decoder.path()
                val shaker = WebSocketServerHandshakerFactory(url, null, true, 1 shl 24).newHandshaker(msg)
                val socket = Socket(ctx.channel(), request)
                if (shaker == null || parts.none { it.accept(socket) })
                    return write(ctx, parts.firstNotNullOfOrNull { it.answer(request) } ?: Response(404))
                handshaker = shaker
                this.socket = socket
                shaker.handshake(ctx.channel(), msg)
                return
            }
            val response = try {
                parts.firstNotNullOfOrNull { it.answer(request) } ?: Response(404)
            } catch (e: Exception) {
                e.printStackTrace()
                Response(500, e.toString(), "text/plain")
            }
            write(ctx, response)
        }

        private fun write(ctx: ChannelHandlerContext, response: Response) {
            val out = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(response.status), Unpooled.wrappedBuffer(response.body)
            )
            out.headers().set(HttpHeaderNames.CONTENT_TYPE, response.type)
            out.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.body.size)
            out.headers().set(HttpHeaderNames.DATE, DateFormatter.format(Date())) // from this machine's clock, as HTTP servers send it
            response.headers.forEach { (name, value) -> out.headers().set(name, value) }
            ctx.writeAndFlush(out)
        }
    }

    companion object {
        fun settings(file: File): JsonObject = JsonParser.parseString(file.readText()).asJsonObject

        /** A file that the settings name from the repository's root (the tests run in build/app). */
        fun file(name: String): File = File(name).takeIf { it.isAbsolute || it.exists() } ?: File("../..", name)

        /** TLS with the key store of the settings' "tls" section (the build makes it with keytool). */
        fun tls(settings: JsonObject): SSLContext {
            val tls = settings.getAsJsonObject("tls")
            val password = tls.get("password").asString.toCharArray()
            val keys = KeyStore.getInstance("PKCS12").apply { file(tls.get("keyStore").asString).inputStream().use { load(it, password) } }
            return SSLContext.getInstance("TLS").apply {
                init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers, null, null)
            }
        }
    }
}

/** The README's command: `server.ServerKt [settings.json]`; serves until the process ends. */
fun main(args: Array<String>) {
    val settings = Server.settings(File(args.firstOrNull() ?: "stubs/server/settings.json"))
    val server = Server(settings).apply { parts += parts(this) }
    val port = server.listen(settings.get("port").asInt)
    println("Stand-in server on http://localhost:$port")
    println("The app's plain backend (api.flightops.example) on http port " + server.listen(80))
    println("Outside services on https port " + server.listen(settings.getAsJsonObject("tls").get("port").asInt, Server.tls(settings)))
    Thread.currentThread().join()
}

/** The parts of the server, in the order in which they are asked. */
fun parts(server: Server): List<Part> = listOf(
    Weather(),
    SafeSky(server),
    ElneVia(),
    SpeedTest(),
    Hex(server),
    Bucket(server),
    Mapbox(server),
    ArcGisOnline(),
    Apps(server),
    Evidence(server),
    OpsHub(server),
    DsrHub(server),
    MediaServer(),
    SignIn(server),
    Api(server),
)
