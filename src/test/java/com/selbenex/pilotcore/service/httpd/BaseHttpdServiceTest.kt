/*
 * Starts the app's local HTTP service from the Koin graph with a pilot and a file cache that holds
 * one entry, then fetches three paths over OkHttp and checks each status code and the body. The
 * service's pilot and awsFileCache are set before start is called, and start is called twice
 * before any request. The fetch helper keeps retrying while the server is not yet accepting
 * connections. stop runs in a finally block, so the server is stopped even when an assertion
 * fails.
 */
package com.selbenex.pilotcore.service.httpd

import com.selbenex.pilot.PilotApplication
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.caching.CacheService
import com.selbenex.pilotkit.service.httpd.HttpdService
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException

/** With a pilot logged in, the app's local server on 127.0.0.1:17283 answers Gremsy .xml requests from the file cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class BaseHttpdServiceTest {

    /**
     * Wraps a plain value in the EncryptedString that the Pilot fields need.
     */
    private fun text(value: String) = EncryptedString(value)

    private val pilot = Pilot(
        "p1", null, text("Eagle"), text("e@x.test"), null, null, null, null, null, text("A"), text("B"),
        "o1", text("Org"), text(""), null, text("id"), text("refresh"), text(""), text(""), text(""),
        text(""), text(""), text(""), null
    )

    /**
     * Tries up to 50 times, 100 ms apart (about 5 s), swallowing each IOException. The call after
     * the loop lets its exception escape, so a server that never comes up fails with the real
     * error.
     */
    private fun OkHttpClient.fetch(path: String): Response {
        val request = Request.Builder().url(BaseHttpdService.HOST + path).build()
        repeat(50) {
            try {
                // repeat's lambda is inline, so this return leaves fetch itself on the first call
                // that succeeds.
                return newCall(request).execute()
            } catch (e: IOException) {
                Thread.sleep(100) // the server binds on the IO scheduler
            }
        }
        return newCall(request).execute()
    }

    @Test
    fun gremsyXmlIsServedFromTheCache() {
        val koin = PilotCoreComponent.koinApplication.koin
        val service = koin.get<HttpdService>() as BaseHttpdService
        val cacheService = koin.get<CacheService>()
        cacheService.initialize()
        val cache = cacheService.get()
        // blockingGet waits for the write to finish, so the entry is in the cache before the
        // server starts.
        cache.set("/Gremsy/vio.xml", "<vio/>".toByteArray()).blockingGet()
        service.pilot = pilot
        service.awsFileCache = cache
        service.start()
        // The second start must leave a working server, not a failed bind or a stopped one.
        service.start() // a second LoggedIn (a refreshed token) restarts the server
        try {
            val client = OkHttpClient()
            client.fetch("/Gremsy/vio.xml").use {
                assertEquals(200, it.code)
                assertEquals("<vio/>", it.body!!.string())
            }
            // An .xml path with no cached entry answers 500, while a path that does not end in
            // .xml answers 404.
            client.fetch("/Gremsy/other.xml").use { assertEquals(500, it.code) }
            client.fetch("/Gremsy/vio.json").use { assertEquals(404, it.code) }
        } finally {
            service.stop()
        }
    }
}
