package com.selbenex.evidencemedia.api

import android.graphics.Bitmap
import android.util.Base64
import com.selbenex.evidencemedia.common.retrofit.EvidenceHolder
import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.prepare.Device
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.evidencemedia.model.upload.UploadItem
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.media.OnDownload
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.security.MessageDigest
import java.util.Date
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The evidence upload: the manifest built from the selected item goes out Base64-encoded in the
 * init form, the file follows in blocks no larger than the server allows, each with its own
 * checksum, and completeupload closes the request. Requests are answered in-process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class UploadApiTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val requests = mutableListOf<Request>()

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            requests += request
            val body = when {
                "action=initupload" in request.url.toString() ->
                    """{"xml":{"ingest":{"multipartfile":{"request":[{"id":"r1","parts":{"max_size":4,"min_size":1}}],"error":{"code":0,"message":""}}}}}"""
                else -> """{"xml":{"ingest":{"multipartfile":{"error":{"code":0,"message":""}}}}}"""
            }
            Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(body.toResponseBody("application/json".toMediaType()))
                .build()
        }
        .build()

    private val session = Session.LoggedIn("agency.example", "12-34", "Bearer t", "ab-12")

    private class Photo : MediaItem {
        override val id = "p1"
        override val createdAt = Date(0)
        override val location = StorageLocation.Internal
        override val mediaType = "jpg"
        override val size = 10L
        override val canDownload = true
        override fun thumbnail(): Single<Bitmap> = Single.never()
        override fun preview(): Single<Bitmap> = Single.never()
        override fun download(parent: File, target: File, onDownload: OnDownload) = Completable.complete()
        override fun delete() = Completable.complete()
    }

    private fun Request.text(): String = Buffer().also { body!!.writeTo(it) }.readUtf8()

    @Test
    fun postFile_sendsManifestThenBlocksThenComplete() {
        val bytes = "0123456789".toByteArray()
        val file = folder.newFile("p1").apply { writeBytes(bytes) }
        val item = UploadItem(file, session, Photo(), "0", "case-7", null, listOf(Category("Traffic")), Device("d7"))
        var uploaded = 0L

        UploadApi(EvidenceHolder(client)).postFile(item) { uploaded += it }.blockingAwait()

        val actions = requests.map { Regex("action=(\\w+)").find(it.url.toString())!!.groupValues[1] }
        assertEquals(listOf("initupload", "uploadpart", "uploadpart", "uploadpart", "completeupload"), actions)
        assertTrue(requests.all { it.url.host == "agency.example" && it.header("Authorization") == "Bearer t" })

        val form = requests[0].body as FormBody
        assertEquals("manifest_b64enc", form.name(0))
        val manifest = String(Base64.decode(form.value(0), 0))
        assertTrue(manifest, "<title>Axon Air Photo 1970-01-01T00:00:00Z</title>" in manifest)
        assertTrue(manifest, "<category>Traffic</category>" in manifest)
        assertTrue(manifest, "<external_id>case-7</external_id>" in manifest)
        assertTrue(manifest, "<owner_tid>ab12</owner_tid>" in manifest)
        assertTrue(manifest, "<content_type_mime>image/jpeg</content_type_mime>" in manifest)
        assertTrue(manifest, "<tid>device:d7@1234</tid>" in manifest)
        assertTrue(manifest, "type=\"taser_axon_air_media\"" in manifest)

        // Blocks of at most the server's 4 bytes, numbered from 0, each with the SHA-256 of its bytes.
        listOf(0 to "0123", 1 to "4567", 2 to "89").forEach { (number, chunk) ->
            val parts = (requests[number + 1].body as MultipartBody).parts.map { part ->
                Buffer().also { part.body.writeTo(it) }.readUtf8()
            }
            val digest = MessageDigest.getInstance("SHA-256").digest(chunk.toByteArray())
                .joinToString("") { "%02x".format(it) }
            assertEquals(listOf("r1", number.toString(), "sha2", digest, chunk), parts)
        }
        assertEquals("request_id=r1", requests[4].text())
        assertEquals(10L, uploaded)
    }
}
