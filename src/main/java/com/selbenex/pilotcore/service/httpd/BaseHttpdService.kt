/*
 * Runs a loopback Netty HTTP server whose lifetime follows the pilot's login state. A login stores
 * the pilot, initialises the cache service, takes its file cache and starts the server. Any other
 * status clears the pilot and stops it. The organization, pilot, file cache, OkHttp client and
 * signed-URL map live here. HttpServerInitializer reads them for each new connection and hands
 * them to a RouterHandler. Tile URLs are rewritten to point at this server's /aws route.
 */
package com.selbenex.pilotcore.service.httpd

import com.sytenix.ArcGISEnvironment
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.utility.FileCache
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.caching.CacheService
import com.selbenex.pilotkit.service.httpd.HttpdService
import com.selbenex.pilotkit.service.hub.HubService
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.logging.LogLevel
import io.netty.handler.logging.LoggingHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import okhttp3.OkHttpClient

/**
 * Provides a local HTTP server that serves rewritten AWS tile requests.
 */
class BaseHttpdService
(
    authService: AuthService,

    client: OkHttpClient,

    hubService: HubService,

    private val cacheService: CacheService
)
    : HttpdService, PilotCoreComponent
{
    companion object {
        private const val ADDRESS = "127.0.0.1"
        /**
         * HOST has to stay in step with ADDRESS and PORT, because rewriteUrl builds every local
         * URL from it.
         */
        const val HOST = "http://127.0.0.1:17283"
        private const val PORT = 17283
    }

    // Stays null until the first login, and RouterHandler answers 404 while it is null.
    internal var awsFileCache: FileCache? = null

    private var bootstrap:ServerBootstrap? = null

    private var bossGroup:NioEventLoopGroup? = null

    private var workerGroup:NioEventLoopGroup? = null

    // The organization and pilot are captured per connection when it is initialised, so a channel
    // that is already open keeps the values it started with.
    internal var organization: OpsHubOrganization? = null

    internal var pilot: Pilot? = null

    // The same map instance goes to every RouterHandler, so each request on every connection reads
    // and writes one shared map.
    internal val urlToSignedUrlCache: MutableMap<String, String> = mutableMapOf()

    // newBuilder().build() makes a separate client that starts from the injected client's
    // configuration.
    internal val okHttpClient = client.newBuilder().build()

    init
    {
        // Registered once when the service is built, so every authentication challenge from the
        // mapping environment goes to AuthChallengeHandler.
        ArcGISEnvironment.authenticationManager.networkAuthenticationChallengeHandler = AuthChallengeHandler

        val subscriptions = listOf(
            hubService.organization
                .distinctUntilChanged()
                .subscribe { (organization) ->
                    this.organization = organization
                },
            authService.pilotStatus
                .distinctUntilChanged()
                .subscribe { status ->
                    when (status) {
                        is PilotStatus.LoggedIn -> {
                            this.pilot = status.pilot
                            cacheService.initialize()
                            awsFileCache = cacheService.get()
                            // The pilot and file cache are set before start(), so connections
                            // accepted by the new server see them.
                            start()
                        }

                        else -> {
                            this.pilot = null
                            // Clearing the pilot first makes any connection still being set up
                            // answer 404.
                            stop()
                        }
                    }
                }
        )

        CompositeDisposable(
            *subscriptions.toTypedArray()
        )
    }

    override fun rewriteUrl(tileUrl: String): String = "$HOST/aws/${tileUrl.substringAfter(".com/")}"

    override fun start()
    {
        // The running groups are shut down and kept as previousBoss/previousWorker before new ones
        // replace them, so the background task can wait for them to end.
        stop()
        val previousBoss = bossGroup
        val previousWorker = workerGroup
        val boss = NioEventLoopGroup(1)
        val worker = NioEventLoopGroup()
        bossGroup = boss
        workerGroup = worker
        // The task blocks an IO thread twice: first until the bind completes, then until the
        // server channel closes. That close happens when stop() shuts the groups down.
        Threads.ioScheduler.scheduleDirect {
            try {
                // Wait for the previous groups to finish so their server channel has released the port.
                previousBoss?.terminationFuture()?.sync()
                previousWorker?.terminationFuture()?.sync()
                val b = ServerBootstrap()
                this.bootstrap = b
                b.group(boss, worker)
                    .channel(NioServerSocketChannel::class.java)
                    .handler(LoggingHandler(LogLevel.DEBUG))
                    .childHandler(HttpServerInitializer(this))
                    .option(ChannelOption.SO_BACKLOG, 256)
                    .childOption(ChannelOption.SO_KEEPALIVE, true)

                // Start the server
                b.bind(ADDRESS, PORT).sync().channel().closeFuture().sync()
            } catch (e: Exception) {
                log.e("Error in data processing pipelinee", e)
            } finally {
                // This runs on normal close and also after a failed bind, so a group that never
                // served is not left running.
                boss.shutdownGracefully()
                worker.shutdownGracefully()
            }
        }
    }

    override fun stop()
    {
        bossGroup?.shutdownGracefully()
        workerGroup?.shutdownGracefully()
    }
}
