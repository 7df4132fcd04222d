/*
 * Drives BaseUploadService.submit with proxy-built settings, prepare and select services and the
 * UploadApi of the in-process EvidenceServer. It then polls the service's item lists until every
 * item is done or failed and each hide or delete has run. The media items write their bytes to the
 * download target and record deletes, and the select proxy records hides. The tests can therefore
 * check which of the two followed each upload, and that a failing download does not stop the other
 * items. The manifests the server decoded show what the form put into each upload.
 */
package com.selbenex.evidencemedia.service.upload

import android.graphics.Bitmap
import com.selbenex.evidencemedia.api.EvidenceServer
import com.selbenex.evidencemedia.model.prepare.Device
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.evidencemedia.service.prepare.PrepareService
import com.selbenex.evidencemedia.service.select.SelectService
import com.selbenex.evidencemedia.storage.AxonDefault
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.media.OnDownload
import com.selbenex.pilotkit.model.media.VideoMediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Submitting the selected media: each item is downloaded to the cache, uploaded with a manifest
 * built from the form, then hidden or deleted as the setting says; a failed item does not stop the
 * others.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BaseUploadServiceTest {

    /**
     * One server per test instance, so manifests holds only this test's uploads.
     */
    private val server = EvidenceServer()
    private val hidden = mutableListOf<String>()
    private val deleted = mutableListOf<String>()

    /**
     * A media item whose download writes its text to the target and reports its full size. When
     * fails is set, the download throws instead, so the item never reaches the server.
     */
    private open inner class Photo(
        override val id: String,
        private val bytes: String,
        override val mediaType: String = "jpg",
        private val fails: Boolean = false,
    ) : MediaItem {
        override val createdAt = Date(0)
        override val location = StorageLocation.SdCard
        override val size = bytes.length.toLong()
        override val canDownload = true
        override fun thumbnail(): Single<Bitmap> = Single.never()
        override fun preview(): Single<Bitmap> = Single.never()
        override fun download(parent: File, target: File, onDownload: OnDownload) = Completable.fromAction {
            if (fails) throw IOException("card removed")
            target.writeText(bytes)
            onDownload(size)
        }
        override fun delete() = Completable.fromAction { deleted += id }
    }

    /**
     * A Photo of type mp4 that also implements VideoMediaItem; its playback members do nothing.
     */
    private inner class Video(id: String, bytes: String) : Photo(id, bytes, "mp4"), VideoMediaItem {
        override val totalTime = 1f
        override val currentTime: Observable<Float> = Observable.never()
        override val isPlaying: Observable<Boolean> = Observable.never()
        override fun play() = Completable.complete()
        override fun stop() = Completable.complete()
        override fun pause() = Completable.complete()
        override fun scrub(time: Float) = Completable.complete()
    }

    /**
     * Builds an implementation of the interface that answers each call by looking up the method's
     * JVM name in answers; a method missing from the map makes getValue throw. A call without
     * arguments gets an empty array, because the proxy passes null in that case.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> answering(type: Class<T>, answers: Map<String, (Array<out Any?>) -> Any?>): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            answers.getValue(method.name)(args ?: emptyArray())
        } as T

    /**
     * The keys are JVM getter names, so getDeleteAfterUpload answers the deleteAfterUpload
     * property. No media manager is given, and hide only records the item's id.
     */
    private fun service(deleteAfterUpload: Boolean) = BaseUploadService(
        answering(AxonDefault::class.java, mapOf("getDeleteAfterUpload" to { _ -> Observable.just(deleteAfterUpload) })),
        answering(PrepareService::class.java, mapOf("getSession" to { _ ->
            Observable.just(Session.LoggedIn("agency.example", "12-34", "Bearer t", "ab-12"))
        })),
        answering(SelectService::class.java, mapOf(
            "getMediaManager" to { _ -> Observable.just(Optional(null)) },
            "hide" to { args -> hidden += (args[0] as MediaItem).id },
        )),
        server.api,
        RuntimeEnvironment.getApplication(),
    )

    private fun BaseUploadService.awaitFinished(count: Int) {
        // Polls every 20 ms and fails the test once 10 seconds have passed.
        val end = System.currentTimeMillis() + 10_000
        // An item is done once uploaded; its delete or hide runs after that.
        while (doneItems.value!!.size + failItems.value!!.size < count || pendingItems.value!!.isNotEmpty()
            || hidden.size + deleted.size < doneItems.value!!.size
        ) {
            assertTrue("upload did not finish", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun submit_uploadsEachSelectedItemThenHidesIt() {
        val service = service(deleteAfterUpload = false)

        service.submit(listOf(Photo("p1", "abc"), Video("v1", "defghi")), "", "Bridge", emptyList(), Device(""))
        service.awaitFinished(2)

        assertEquals(listOf("p1", "v1"), service.doneItems.value!!.map { it.id })
        assertEquals(listOf("p1", "v1"), hidden)
        assertTrue(deleted.isEmpty())
        // abc and defghi make 3 + 6 = 9 bytes, and that total must show in the overall count, the
        // downloaded count and the uploaded count.
        assertEquals(9L, service.totalBytes.value)
        assertEquals(9L, service.downloadBytes.value)
        assertEquals(9L, service.uploadBytes.value)

        // The manifests come in the order of the initupload requests, so the first belongs to the
        // photo and the second to the video.
        val (photo, video) = server.manifests
        // Items are numbered in the order selected; a blank id leaves external_id out, a device
        // without id makes the entity "other".
        assertTrue(photo, "<source_file_id>0</source_file_id>" in photo)
        assertTrue(video, "<source_file_id>1</source_file_id>" in video)
        assertTrue(video, "<content_type_mime>video/mp4</content_type_mime>" in video)
        listOf(photo, video).forEach { manifest ->
            assertTrue(manifest, "<title>Bridge</title>" in manifest)
            assertFalse(manifest, "external_id" in manifest)
            // No categories were given, so the categories element is left out.
            assertFalse(manifest, "<categories>" in manifest)
            assertTrue(manifest, "type=\"other\"" in manifest)
        }
    }

    @Test
    fun submit_deletesWhenSetAndMovesFailedItemsToFailed() {
        val service = service(deleteAfterUpload = true)

        // The download of p1 throws, so only p2 is uploaded; with deleteAfterUpload on, p2 is
        // deleted rather than hidden.
        service.submit(listOf(Photo("p1", "abc", fails = true), Photo("p2", "de")), "case-7", "", emptyList(), Device("d7"))
        service.awaitFinished(2)

        assertEquals(listOf("p1"), service.failItems.value!!.map { it.id })
        assertEquals(listOf("p2"), service.doneItems.value!!.map { it.id })
        assertEquals(listOf("p2"), deleted)
        assertTrue(hidden.isEmpty())
        // Only p2 sent a manifest: its case id goes in as external_id, and its blank title falls
        // back to the default photo title.
        assertTrue(server.manifests.single().let { "<external_id>case-7</external_id>" in it && "Axon Air Photo" in it })
    }
}
