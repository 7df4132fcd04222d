package com.selbenex.pilotcore.service.elevation

import android.app.Application
import com.selbenex.pilotcore.api.ElevationApi
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotcore.service.system.JsonSerializer
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.service.auth.AuthService
import java.io.File
import java.io.RandomAccessFile
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The elevation job: a terrain tile already in the cache is read without a download, and the
 * elevation between samples is interpolated from the four around it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseElevationServiceTest {

    @Test
    fun cachedTileGivesBilinearElevation() {
        val context = RuntimeEnvironment.getApplication()
        // Any call on it would mean a download was started.
        val auth = Proxy.newProxyInstance(
            AuthService::class.java.classLoader, arrayOf(AuthService::class.java)
        ) { _, method, _ -> throw AssertionError("unexpected ${method.name}") } as AuthService
        val service = BaseElevationService(
            auth,
            ElevationApi(SelbeNexHolder(lazy { auth }, context, OkHttpClient(), JsonSerializer())),
            context
        )

        // 1/8192 of a degree past the middle of the tile: 1800.439453125 samples in each axis.
        val fraction = 3600.0 / 8192
        val location = Location(47.5 + 1 / 8192.0, 8.5 + 1 / 8192.0)
        assertEquals("N47E008.hgt", BaseElevationService.getFilename(location))

        val directory = File(context.cacheDir, "elevation").apply { mkdirs() }
        RandomAccessFile(File(directory, "N47E008.hgt"), "rw").use { tile ->
            tile.setLength(3601L * 3601 * 2)
            // Rows run north to south: latitude index 1800 is row 1800, index 1801 is row 1799.
            fun put(row: Long, column: Long, value: Int) {
                tile.seek((row * 3601 + column) * 2)
                tile.writeShort(value)
            }
            put(1800, 1800, 100); put(1800, 1801, 200)
            put(1799, 1800, 300); put(1799, 1801, 400)
        }

        val south = 100 + 100 * fraction
        val north = 300 + 100 * fraction
        assertEquals(south + (north - south) * fraction, service.getElevation(location).blockingGet().value, 1e-6)
    }
}
