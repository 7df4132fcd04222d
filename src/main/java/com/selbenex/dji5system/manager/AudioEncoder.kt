/*
 * Converts the first audio track of a content Uri into Opus data. MediaCodec decodes the track
 * into 16-bit PCM chunks, stereo is averaged to mono, and other rates are linearly resampled to 48
 * kHz. The result is cut into fixed frames for OpusEncoder, whose callback writes each packet to
 * the output file. Work runs on the io scheduler, and the Single succeeds with the file once input
 * ends and the encoder queue has drained. A doFinally step releases the decoder, extractor and
 * descriptor after completion, error or disposal.
 */
package com.selbenex.dji5system.manager

import android.content.Context
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import dji.v5.common.recorder.AudioConfig
import dji.v5.common.recorder.OpusEncoder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.BufferedOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ArrayBlockingQueue
import kotlin.math.min

class AudioEncoder : Dji5Component {

    /**
     * Nothing runs until subscription, and each subscription decodes the input again and
     * overwrites opusFile.
     */
    fun reencodeMp3File(
        context: Context,
        mp3FileUri: Uri,
        opusFile: File
    ): Single<File> {
        return Single.create<File> { emitter ->
            val playbackPipe = openExtractor(context, mp3FileUri)
            // If no audio track or decoder can be set up, the error is emitted and the extractor
            // and descriptor are released before returning, so the output file is never opened.
            val audioDecoder = try {
                getDecoder(playbackPipe.first)
            } catch (e: Exception) {
                emitter.tryOnError(e)
                playbackPipe.first.release()
                playbackPipe.second?.close()
                return@create
            }

            val opusOutputStream = BufferedOutputStream(opusFile.outputStream())
            // Set only on the success path, so doFinally can tell whether the encoder and stream
            // still need releasing.
            var outputClosed = false
            // A staging buffer of 12 frames (46080 bytes) holds PCM across decoder chunks until a
            // whole frame is available, and it stays in write mode between calls.
            var rollingBuffer = ByteBuffer.allocate(FRAME_BYTES * 12)
            val sourceChannels = audioDecoder.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val sourceRate = audioDecoder.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)

            // Configure Opus encoder
            val audioEncoder = OpusEncoder().apply {
                val config = AudioConfig().apply {
                    audioChannelCount = TARGET_CH
                    audioSampleRate = TARGET_RATE
                    bufferSize = FRAME_BYTES
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT
                }
                config(config)
                start()

                // Each encoded packet is appended to the output stream as given, and empty packets
                // are skipped.
                setEncodedDataCallback { audioData, len ->
                    if (len > 0) opusOutputStream.write(audioData, 0, len)
                }
            }

            // Access the Opus encoder's internal queue via reflection for back-pressure
            val internalQueueField =
                audioEncoder.javaClass.declaredFields.firstOrNull { it.name == "co_a" }?.apply {
                    isAccessible = true
                }
            // This is null if the field is missing or is not an ArrayBlockingQueue, and in that
            // case both the throttle and the final drain wait are skipped.
            val encoderQueue =
                internalQueueField?.get(audioEncoder) as? ArrayBlockingQueue<*>
            if (encoderQueue == null) DsLog.e("Unable to access OpusEncoder queue. Back-pressure throttling disabled.")

            // Flips the buffer to read mode, sends every whole frame, then compacts so that a
            // partial frame stays at the front; for example, 5000 buffered bytes send one
            // 3840-byte frame and keep 1160.
            fun maybeEncode() {
                rollingBuffer.flip()
                while (rollingBuffer.remaining() >= FRAME_BYTES) {
                    val chunk = ByteArray(FRAME_BYTES)
                    rollingBuffer.get(chunk)
                    audioEncoder?.putData(chunk)
                    // After each frame, waits in 50 ms steps while 20 or more items sit in the
                    // encoder's queue.
                    while ((encoderQueue?.size ?: 0) >= 20) Thread.sleep(50)
                }
                rollingBuffer.compact()
            }

            // Extracted chunks to opusEncoder
            var disposable = getDecodedBytes(audioDecoder, playbackPipe.first)
                .doOnComplete {
                    // A trailing partial frame is zero-padded so that it is still encoded; for
                    // example, 1000 leftover bytes get 2840 zero bytes.
                    if (rollingBuffer.position() > 0) {
                        val pad = FRAME_BYTES - rollingBuffer.position()
                        if (pad > 0) {
                            rollingBuffer.put(ByteArray(pad))
                        }
                        maybeEncode()
                    }

                    // Wait for encoder queue to go to zero
                    while (!(encoderQueue?.isEmpty() ?: true)) {
                        Thread.sleep(10)
                    }
                    // Give the Opus encoder time to finish encoding
                    Thread.sleep(ENCODER_SETTLE_MS)

                    with(audioEncoder) {
                        release()
                    }
                    opusOutputStream.apply {
                        flush()
                        close()
                    }
                    outputClosed = true
                    if (!emitter.isDisposed) emitter.onSuccess(opusFile)
                }
                .doFinally {
                    // Runs after completion, error or disposal; the encoder and stream are
                    // released here only when the success path has not already done so.
                    audioDecoder.apply {
                        stop()
                        release()
                    }
                    playbackPipe.first.release()
                    playbackPipe.second?.close()
                    if (!outputClosed) {
                        audioEncoder.release()
                        runCatching { opusOutputStream.close() }
                    }
                    DsLog.d("Re-encoding complete")
                }
                .subscribe(
                    { pcm ->
                        if (pcm.isEmpty()) return@subscribe

                        // Only exactly two channels are downmixed, and any other channel count
                        // passes through unchanged.
                        var processedPcm = if (sourceChannels == 2) {
                            downmixToMono16(pcm)
                        } else pcm

                        if (sourceRate != TARGET_RATE)
                            processedPcm =
                                resample16(processedPcm, sourceRate, TARGET_RATE, TARGET_CH)

                        val pcmLength = processedPcm.size
                        var pcmIndex = 0
                        // Whole frames are copied one at a time, each followed by maybeEncode, so
                        // the buffer holds less than one frame after every call and never
                        // overflows.
                        while (pcmLength - pcmIndex >= FRAME_BYTES) {
                            rollingBuffer.put(processedPcm, pcmIndex, FRAME_BYTES)
                            pcmIndex += FRAME_BYTES
                            maybeEncode()
                        }

                        // A tail shorter than a frame stays buffered until later chunks complete
                        // it or completion pads it.
                        var remaining = pcmLength - pcmIndex
                        while (remaining > 0) {
                            val space = rollingBuffer.remaining()
                            if (space == 0) { maybeEncode(); continue }
                            val copyLen = min(space, remaining)
                            rollingBuffer.put(processedPcm, pcmIndex, copyLen)
                            pcmIndex += copyLen
                            remaining -= copyLen
                            maybeEncode()
                        }
                    },
                    { error ->
                        emitter.tryOnError(error)
                    }
                )
            // Disposing the Single disposes the decode subscription, which ends the decode loop
            // through its isDisposed check.
            emitter.setDisposable(disposable)
        }.subscribeOn(Threads.ioScheduler)
    }

    /** ---- Helpers ---- **/
    private fun openExtractor(ctx: Context, uri: Uri): Pair<MediaExtractor, ParcelFileDescriptor?> {
        // A null descriptor throws here, and the descriptor is returned so the caller can close it
        // together with the extractor.
        val pfd = ctx.contentResolver.openFileDescriptor(uri, "r")!!
        val ex = MediaExtractor().apply { setDataSource(pfd.fileDescriptor) }
        return ex to pfd
    }

    /**
     * Selects the first track whose MIME type starts with audio/, so later reads return only that
     * track; returns null if there is none.
     */
    private fun getAudioTrackIndex(extractor: MediaExtractor): Int? {
        val index = (0 until extractor.trackCount).firstOrNull { i ->
            extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        }?.also {
            extractor.selectTrack(it)
        }
        if (index == null) DsLog.d("No audio track found in provided file")
        return index
    }

    private fun getDecoder(extractor: MediaExtractor): MediaCodec {
        val index = getAudioTrackIndex(extractor) ?: throw IllegalArgumentException("Selected file does not contain an audio track")
        val format = extractor.getTrackFormat(index)
        val mime = format.getString(MediaFormat.KEY_MIME) ?: throw IllegalArgumentException("Selected audio track does not declare a MIME type")
        return MediaCodec.createDecoderByType(mime).apply {
            configure(format, null, null, 0)
            start()
        }
    }

    /**
     * Each pass offers at most one input sample without waiting, then waits up to 10 ms for
     * output, and negative output indices are ignored. Decoded bytes are copied before the codec
     * buffer is released. End of stream emits an empty array, then completes.
     */
    private fun getDecodedBytes(decoder: MediaCodec, extractor: MediaExtractor): Observable<ByteArray> = Observable.create { emitter ->
        val info = MediaCodec.BufferInfo()
        while (!emitter.isDisposed) {
            val inIdx = decoder.dequeueInputBuffer(0)
            if (inIdx >= 0) {
                val inBuf = decoder.getInputBuffer(inIdx)!!
                val size = extractor.readSampleData(inBuf, 0)
                // A negative size means the extractor has no samples left, so an empty input
                // buffer flagged as end of stream is queued.
                if (size < 0) {
                    decoder.queueInputBuffer(inIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                } else {
                    val pts = extractor.sampleTime
                    decoder.queueInputBuffer(inIdx, 0, size, pts, 0)
                    extractor.advance()
                }
            }
            val outIdx = decoder.dequeueOutputBuffer(info, 10_000)
            when {
                outIdx >= 0 -> {
                    val outBuf = decoder.getOutputBuffer(outIdx)!!
                    val chunk = ByteArray(info.size)
                    outBuf.position(info.offset); outBuf.limit(info.offset + info.size); outBuf.get(chunk)
                    decoder.releaseOutputBuffer(outIdx, false); emitter.onNext(chunk)
                    if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        emitter.onNext(ByteArray(0)); emitter.onComplete(); break
                    }
                }
            }
        }
    }

    /**
     * Treats input as interleaved little-endian 16-bit stereo and averages left and right; for
     * example, 8 bytes are 2 frames and yield 4 bytes, and a trailing partial frame is dropped.
     */
    private fun downmixToMono16(stereo: ByteArray): ByteArray {
        val frames = stereo.size / 2 / 2
        val out = ByteArray(frames * 2)
        var i = 0; var j = 0
        repeat(frames) {
            val l = (stereo[i].toInt() and 0xFF) or (stereo[i+1].toInt() shl 8)
            val r = (stereo[i+2].toInt() and 0xFF) or (stereo[i+3].toInt() shl 8)
            val m = ((l + r) / 2).coerceIn(-32768, 32767)
            out[j]   = (m and 0xFF).toByte()
            out[j+1] = ((m ushr 8) and 0xFF).toByte()
            i += 4; j += 2
        }
        return out
    }

    /**
     * Output frame i reads input position i / ratio and blends its two neighbouring frames, with
     * indices clamped at the last frame. For example, 44100 to 48000 Hz gives a ratio of about
     * 1.0884, so 1152 frames become 1254, and output frame 1 mixes 8% of input frame 0 with 92% of
     * frame 1.
     */
    private fun resample16(src: ByteArray, srcRate: Int, dstRate: Int, ch: Int): ByteArray {
        if (srcRate == dstRate) return src
        val ratio = dstRate.toDouble() / srcRate.toDouble()
        val inFrames = src.size / (2 * ch)
        val outFrames = ((inFrames * ratio + 0.5).toInt()).coerceAtLeast(1)
        val out = ByteArray(outFrames * ch * 2)
        for (c in 0 until ch) {
            var o = c * 2
            for (i in 0 until outFrames) {
                val x = i / ratio
                val x0 = x.toInt().coerceIn(0, inFrames - 1)
                val x1 = (x0 + 1).coerceAtMost(inFrames - 1)
                val f = (x - x0).coerceIn(0.0, 1.0)
                val v0 = readS16AtFrame(src, x0, c, ch)
                val v1 = readS16AtFrame(src, x1, c, ch)
                val v = (v0 * (1.0 - f) + v1 * f).toInt().coerceIn(-32768, 32767)
                out[o] = (v and 0xFF).toByte(); out[o+1] = ((v ushr 8) and 0xFF).toByte()
                o += ch * 2
            }
        }
        return out
    }

    /**
     * The high byte keeps its sign, so the little-endian sample ranges from -32768 to 32767.
     */
    private fun readS16AtFrame(buf: ByteArray, frame: Int, c: Int, ch: Int): Int {
        val i = (frame * ch + c) * 2
        val lo = buf[i].toInt() and 0xFF
        val hi = buf[i + 1].toInt()
        return lo or (hi shl 8)
    }

    companion object {
        /**
         * 1920 mono samples of 2 bytes each.
         */
        private const val FRAME_BYTES = 3840 // 40ms frame at 48kHz mono
        private const val TARGET_RATE = 48000
        private const val TARGET_CH   = 1
        private const val ENCODER_SETTLE_MS = 200L
    }
}
