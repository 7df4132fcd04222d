/*
 * Uploads an item's file to a remote ingest endpoint in three phases. First, a form post sends the
 * item's manifest and returns an upload configuration. Next, the file is cut into temporary block
 * files, and each is posted as a multipart request with a SHA-256 checksum. Finally, a closing
 * post completes the request. postFile drives this chain and calls splitFile, postBlock and
 * computeChecksumAndSize inside it. Progress reaches the caller as byte deltas, and block files
 * are deleted after each accepted post and again when the chain ends.
 */
package com.selbenex.evidencemedia.api

import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.evidencemedia.common.retrofit.EvidenceHolder
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.evidencemedia.model.upload.Success
import com.selbenex.evidencemedia.model.upload.UploadConfig
import com.selbenex.evidencemedia.model.upload.UploadItem
import com.selbenex.pilotkit.common.formatter.DateFormatter
import com.selbenex.pilotkit.model.storage.megabytesToBytes

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.File
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import okio.HashingSink
import okio.blackholeSink
import okio.buffer
import okio.sink
import okio.source

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The upload endpoints used to upload [UploadItem.Xml] and deliver the evidence media file.
 * @param holder Provides the [retrofit][retrofit2.Retrofit] used to create [service].
 */
class UploadApi(holder: EvidenceHolder) : EvidenceComponent {
    /**
     * The service is created on first use, so the Retrofit instance is not touched until a call is
     * made.
     */
    private val service by lazy { holder.retrofit.create(Service::class.java) }

    /**
     * Convenience function for posting an [UploadItem] by uploading the metadata and delivering the
     * file. Specifically, the metadata is uploaded via [init] and the multipart file is delivered
     * via [block] and then confirmed via [postComplete].
     *
     * The file is split in smaller chunks, where the chunk size is bounded by the configuration
     * returned from the API.
     * @param item The file and metadata to upload.
     * @param onUpload Called with the number of bytes uploaded since the previous call.
     * @return A [Completable] that returns complete when the item is uploaded.
     */
    fun postFile(item: UploadItem, onUpload: (Long) -> Unit): Completable {
        // Counts the bytes already reported to onUpload; the block callbacks and the final
        // doOnComplete share it, so the reported total stays equal to the file length.
        var running = 0L
        // Splitting runs inside flatMapCompletable, so temp files are made only after the init
        // response has been parsed into a configuration.
        return Single.just(item)
            .map { UploadItem.Xml(it) }
            .flatMap { service.init(item.session.agencyDomain, it, item.session.authorization) }
            .map { UploadConfig.fromJson(it) }
            .flatMapCompletable { config ->
                val blocks = splitFile(
                    originalFile = item.file.absolutePath,
                    // check if block size is in range
                    splitSize = BLOCK_SIZE.coerceIn(config.minBlockSize, config.maxBlockSize)
                )
                // Builds one Completable per block; concat subscribes them one at a time in index
                // order, so blocks post sequentially and a failing block stops later blocks and
                // postComplete.
                buildList {
                    blocks.forEachIndexed { ndx, block ->
                        postBlock(
                            session = item.session,
                            requestId = config.requestId,
                            file = File(block),
                            blockNumber = ndx
                        )
                            .doOnSuccess {
                                // A block is reported only while the sum stays below the file
                                // length, so the last block is reported by doOnComplete. For
                                // example, with a 25 MB file and 10 MB blocks, the first two
                                // blocks bring running to 20. The 5 MB third block would reach 25,
                                // which is not below 25, so it is skipped here and reported as 25
                                // minus 20 at completion.
                                if (running + it < item.file.length()) {
                                    running += it
                                    onUpload(it)
                                }
                            }
                            .ignoreElement()
                            .let { add(it) }
                    }
                }
                    .let { Completable.concat(it) }
                    .andThen(postComplete(item.session, config.requestId))
                    .doFinally { blocks.forEach { File(it).delete() } }
            }
            .doOnComplete { if (running < item.file.length()) onUpload(item.file.length() - running) }
    }

    /**
     * Computes the total number of bytes and a hash of all those bytes. This is used to check that
     * the server received the block of bytes.
     */
    private fun computeChecksumAndSize(file: File): Pair<String, Long> =
        HashingSink.sha256(blackholeSink()).use { encodingSink ->
            file.source().buffer().use { source ->
                val totalBytes = source.readAll(encodingSink)
                // readAll pushes every byte through the hashing sink into a sink that discards
                // them, so the hash is complete when read here.
                encodingSink.hash.hex() to totalBytes
            }
        }

    /**
     * Hashes one block file, posts it with the request id, its zero-based block number, the
     * algorithm name and the digest, and emits the block's byte count.
     */
    private fun postBlock(
        session: Session.LoggedIn,
        requestId: String,
        file: File,
        blockNumber: Int
    ): Single<Long> {
        // Set inside the create lambda and read in the final map, which runs only after that
        // lambda has succeeded.
        var size = 0L // so we can use it after it's set without nesting further

        // Single.create defers the hashing until subscription; retry(10) resubscribes from here,
        // so each attempt re-reads and re-hashes the file.
        return Single.create<Pair<String, RequestBody>> { emitter ->
            val (digest, totalBytes) = computeChecksumAndSize(file)
            // The body streams from the file when the request is written, not when it is built.
            val part = file.asRequestBody("application/octet-stream".toMediaType())
            size = totalBytes
            emitter.onSuccess(digest to part)
        }
            .flatMap { (digest, requestBody) ->
                service.block(
                    domain = session.agencyDomain,
                    requestId = MultipartBody.Part.createFormData(
                        name = "request_id",
                        value = requestId
                    ),
                    blockNumber = MultipartBody.Part.createFormData(
                        name = "file_block_number",
                        value = blockNumber.toString()
                    ),
                    checksumAlg = MultipartBody.Part.createFormData(
                        name = "block_checksum_alg",
                        value = "sha2"
                    ),
                    checksum = MultipartBody.Part.createFormData(
                        name = "block_checksum",
                        value = digest
                    ),
                    fileStream = MultipartBody.Part.createFormData(
                        name = "filestream",
                        filename = "filestream",
                        body = requestBody
                    ),
                    authorization = session.authorization
                )
            }
            .map { Success.fromJson(it) }
            .retry(10)
            .map {
                // The block file is deleted only after the server reports success; the doFinally
                // in postFile removes any block files left after a failure.
                file.delete()
                size
            }
    }

    /**
     * Tells the server that all blocks are sent; the parsed reply is dropped, so only an error
     * changes the outcome.
     */
    private fun postComplete(session: Session.LoggedIn, requestId: String): Completable =
        service.complete(domain = session.agencyDomain, requestId, session.authorization)
            .map { Success.fromJson(it) }
            .ignoreElement()

    /**
     * Copies the file into sequential files named after its path plus "_N.temp", each holding up
     * to splitSize bytes, and returns their paths in order; an empty file yields an empty list.
     */
    private fun splitFile(originalFile: String, splitSize: Long): List<String> =
        buildList {
            // The sequence is lazy: lastOrNull drives it until takeWhile returns false, while one
            // buffered source keeps its position from one temp file to the next.
            File(originalFile).source().buffer().use { source ->
                generateSequence(0) { it + 1 }
                    .map { "${originalFile}_$it.temp" }
                    .takeWhile { temp ->
                        var totalBytesRead = 0L
                        // Opening the sink creates the temp file even if no bytes follow.
                        File(temp).sink().buffer().use { sink ->
                            do {
                                // Asks only for the bytes still missing from this block, so a
                                // block never exceeds splitSize. A read may return fewer bytes,
                                // and the loop continues until the block is full or the source
                                // ends.
                                val read = source.read(
                                    sink = sink.buffer,
                                    byteCount = splitSize - totalBytesRead
                                )
                                // -1 means the source is exhausted.
                                if (read == -1L) break
                                totalBytesRead += read
                            } while (totalBytesRead in 1 until splitSize)

                            sink.emit()
                            // Only files that received bytes are returned.
                            if (totalBytesRead > 0) add(temp)
                        }
                        // Removes the empty file made by the final pass; returning false then ends
                        // takeWhile.
                        if (totalBytesRead == 0L) File(temp).delete()
                        totalBytesRead > 0
                    }
                    .lastOrNull()
            }
        }

    /**
     * Each URL is absolute, so Retrofit uses it in place of the base URL, with the session's
     * domain substituted for the host.
     */
    private interface Service {
        /**
         * Sends the manifest as a form-encoded field and expects the JSON that
         * UploadConfig.fromJson parses.
         */
        @FormUrlEncoded
        @POST("https://{domain}/$STANDARD_URL&action=initupload&format=json")
        fun init(
            @Path("domain") domain: String,
            @Field("manifest_b64enc") manifest: UploadItem.Xml,
            @Header("Authorization") authorization: String
        ): Single<UploadConfig.Json>

        /**
         * Sends the request id, block number, checksum algorithm, checksum and file bytes as
         * separate multipart parts.
         */
        @Multipart
        @POST("https://{domain}/$STANDARD_URL&action=uploadpart&format=json")
        fun block(
            @Path("domain") domain: String,
            @Part requestId: MultipartBody.Part,
            @Part blockNumber: MultipartBody.Part,
            @Part checksumAlg: MultipartBody.Part,
            @Part checksum: MultipartBody.Part,
            @Part fileStream: MultipartBody.Part,
            @Header("Authorization") authorization: String
        ): Single<Success.Json>

        /**
         * Closes the upload identified by the request id returned from init.
         */
        @FormUrlEncoded
        @POST("https://{domain}/$STANDARD_URL&action=completeupload&format=json")
        fun complete(
            @Path("domain") domain: String,
            @Field("request_id") requestId: String,
            @Header("Authorization") authorization: String
        ): Single<Success.Json>
    }

    companion object {
        /**
         * The preferred block size; postFile clamps it into the server's range, for example to 5
         * MB if the maximum is 5 MB. coerceIn throws if the minimum exceeds the maximum.
         */
        private val BLOCK_SIZE = 10L.megabytesToBytes()
        /**
         * Shared path and query prefix of all three endpoints; each call appends its own action.
         */
        private const val STANDARD_URL = "index.aspx?class=Ingest&proc=MultiPartFile"

        /** Formats dates as UTC timestamps. */
        val formatter = DateFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
    }
}
