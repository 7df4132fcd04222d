/*
 * Runs UploadApi.postFile against the in-process EvidenceServer, then checks the requests the
 * server recorded: the order of actions, the host and bearer header on each, the fields of the
 * decoded manifest, the content of each block and the body of completeupload. The server always
 * offers blocks of 1 to 4 bytes under request r1, so the file size sets the number of blocks: 10
 * bytes give three blocks and 8 bytes give two.
 */
package com.selbenex.evidencemedia.api

import android.graphics.Bitmap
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
 * The evidence upload request: the manifest built from the item goes out Base64-encoded in the
 * init form, the file follows in blocks no larger than the server allows, each with its own
 * checksum, and completeupload closes the request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class UploadApiTest {

    /**
     * Gives each test its own directory for the file to upload; the directory is removed after the
     * test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * JUnit builds a new test instance for each test method, so requests and blocks hold only this
     * test's calls.
     */
    private val server = EvidenceServer()

    /**
     * Its host and bearer token must appear on every request. The dashes in its two ids are
     * expected to be gone from the manifest's tids: 12-34 becomes 1234 and ab-12 becomes ab12.
     */
    private val session = Session.LoggedIn("agency.example", "12-34", "Bearer t", "ab-12")

    /**
     * A 10-byte media item created at the epoch. Date(0) gives the 1970-01-01T00:00:00Z in the
     * expected title, and its jpg type is expected to become image/jpeg.
     */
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

    @Test
    fun postFile_sendsManifestThenBlocksThenComplete() {
        val file = folder.newFile("p1").apply { writeBytes("0123456789".toByteArray()) }
        val item = UploadItem(file, session, Photo(), "0", "case-7", null, listOf(Category("Traffic")), Device("d7"))
        var uploaded = 0L

        // The callback receives counts of uploaded bytes, and their sum must reach the file's 10
        // bytes; blockingAwait throws if the Completable fails.
        server.api.postFile(item) { uploaded += it }.blockingAwait()

        assertEquals(listOf("initupload", "uploadpart", "uploadpart", "uploadpart", "completeupload"), server.actions)
        assertTrue(server.requests.all { it.url.host == "agency.example" && it.header("Authorization") == "Bearer t" })

        // The init form carries the manifest as its first field; EvidenceServer.manifests decodes
        // that same field back to text.
        assertEquals("manifest_b64enc", (server.requests[0].body as FormBody).name(0))
        val manifest = server.manifests.single()
        assertTrue(manifest, "<title>Axon Air Photo 1970-01-01T00:00:00Z</title>" in manifest)
        assertTrue(manifest, "<category>Traffic</category>" in manifest)
        assertTrue(manifest, "<external_id>case-7</external_id>" in manifest)
        assertTrue(manifest, "<owner_tid>ab12</owner_tid>" in manifest)
        assertTrue(manifest, "<content_type_mime>image/jpeg</content_type_mime>" in manifest)
        assertTrue(manifest, "<tid>device:d7@1234</tid>" in manifest)
        assertTrue(manifest, "type=\"taser_axon_air_media\"" in manifest)

        // Blocks of at most the server's 4 bytes, numbered from 0, each with the SHA-256 of its bytes.
        listOf("0123", "4567", "89").forEachIndexed { number, chunk ->
            val digest = MessageDigest.getInstance("SHA-256").digest(chunk.toByteArray())
                .joinToString("") { "%02x".format(it) }
            // The recorded parts of each block are, in this order, the request id, the block
            // number, the checksum kind, the hex digest and the data.
            assertEquals(listOf("r1", number.toString(), "sha2", digest, chunk), server.blocks[number])
        }
        // The fifth request closes upload r1 with a single form field.
        assertEquals("request_id=r1", Buffer().also { server.requests[4].body!!.writeTo(it) }.readUtf8())
        assertEquals(10L, uploaded)
    }

    @Test
    fun postFile_fileOfWholeBlocks_sendsNoEmptyBlock() {
        // 8 bytes split into exactly two 4-byte blocks, so a third uploadpart could only carry an
        // empty block.
        val file = folder.newFile("p1").apply { writeBytes("01234567".toByteArray()) }
        val item = UploadItem(file, session, Photo(), "0", "case-7", null, listOf(Category("Traffic")), Device("d7"))

        server.api.postFile(item) { }.blockingAwait()

        assertEquals(listOf("initupload", "uploadpart", "uploadpart", "completeupload"), server.actions)
    }
}
