package com.ixteto.drone.sdk.vmodelx.utils

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A resumed firmware download: the interceptor asks for the bytes after the partial file and
 * writes what the server sends into that file.
 */
@RunWith(RobolectricTestRunner::class)
class S3DownloadInterceptorTest {

    @Test
    fun aServerIgnoringTheRangeReplacesThePartialFile() {
        val file = File.createTempFile("firmware", ".bin").apply { writeText("OLD") }
        val interceptor = S3DownloadInterceptor(file.path, 0L, object : FileTransmitListener<File> {
            override fun onSuccess(result: File) {}
            override fun onProgress(sendLength: Long, totalLength: Long, speed: Long) {}
            override fun onFailed(code: IIxtetoCode, msg: String?) {}
        })
        // The server answers the ranged request with 200 and the whole file.
        val client = OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Content-Length", "8")
                .body("FULLBODY".toResponseBody("application/octet-stream".toMediaType())).build()
        }.build()

        client.newCall(Request.Builder().url("http://stand-in.invalid/firmware.bin").build()).execute().close()

        assertEquals("FULLBODY", file.readText())
        file.delete()
    }
}
