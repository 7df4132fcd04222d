/*
 * Feeds incoming video frames into OpenCV-based tracking. On the first start call, a background
 * coroutine loads the native library. It then copies the NanoTrack and YOLO11n ONNX models from
 * assets into app storage when they are absent, builds the tracker and detector, and publishes
 * them together as one TrackerModels instance. Until that instance exists, onFrame drops frames
 * and lockTarget only logs an error. Callbacks push target boxes with durations into targetRelay
 * and detection lists into proposalRelay. Any uncaught exception in the scope's coroutines sets
 * isPanic to true.
 */
package com.selbenex.autotrack

import android.content.Context
import android.util.Log
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.model.streaming.FrameListener
import com.jakewharton.rxrelay3.BehaviorRelay
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.io.copyTo
import kotlin.io.resolve
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.opencv.android.OpenCVLoader
import org.opencv.dnn.Dnn
import org.opencv.dnn.Net
import org.opencv.video.TrackerNano
import org.opencv.video.TrackerNano_Params

const val TAG = "OpenCV"

class OpenCvFrameListener(
    private val context: Context
) : FrameListener {

    /**
     * Set once by the first start call and never cleared. Later start calls return early even if
     * that load failed.
     */
    private val isOpenCVLoaded = AtomicBoolean()
    /**
     * Stays null until the loading coroutine finishes. After that, onFrame and lockTarget forward
     * to it.
     */
    private val models = AtomicReference<TrackerModels?>(null)
    /**
     * The handler raises isPanic before delegating to the shared DsLog handler. This scope is also
     * handed to TrackerModels.
     */
    private val scope = CoroutineScope(
        Threads.defaultDispatcher +
        object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                isPanic.accept(true)
                DsLog.exceptionHandler.handleException(context, exception)
            }
        }
    )

    /**
     * Starts as an empty Optional. A BehaviorRelay replays its latest value to each new
     * subscriber.
     */
    internal val targetRelay = BehaviorRelay.createDefault<Optional<Pair<AutoTracking.Box, Duration>>>(Optional())
    internal val proposalRelay = BehaviorRelay.createDefault(listOf<Detection>())
    internal val isPanic = BehaviorRelay.createDefault(false)

    override fun stop() {
        super.stop()
    }

    override fun start() {
        // compareAndSet flips false to true atomically, so concurrent start calls launch at most
        // one load.
        if (!isOpenCVLoaded.compareAndSet(false, true)) return

        scope.launch {
            if (OpenCVLoader.initLocal()) {
                DsLog.i("OpenCV loaded successfully", tag = TAG)

                val filesDir = context.filesDir
                val backbone = filesDir.resolve("nanotrack_backbone_sim.onnx")
                val head = filesDir.resolve("nanotrack_head_sim.onnx")
                // If either NanoTrack file is missing, both are copied again. openFileOutput with
                // MODE_PRIVATE overwrites into filesDir, the same directory the resolved paths
                // point to.
                if (!backbone.exists() || !head.exists()) {
                    Log.i(TAG, "NanoTrack models missing, unpacking from assets")
                    context.assets.open("nanotrack_backbone_sim.onnx").use { input -> context.openFileOutput("nanotrack_backbone_sim.onnx", Context.MODE_PRIVATE).use { input.copyTo(it) } }
                    context.assets.open("nanotrack_head_sim.onnx").use { input -> context.openFileOutput("nanotrack_head_sim.onnx", Context.MODE_PRIVATE).use { input.copyTo(it) } }
                }

                val yolo = filesDir.resolve("yolo11n.onnx")
                if (!yolo.exists()) {
                    DsLog.i("YOLO11n model missing, unpacking from assets", tag = TAG)
                    context.assets.open("yolo11n.onnx").use { input -> context.openFileOutput("yolo11n.onnx", Context.MODE_PRIVATE).use { input.copyTo(it) } }
                }

                DsLog.i("Loading NanoTrack models", tag = TAG)
                // Both models are read from the copied files by their canonical paths.
                val nano = TrackerNano.create(TrackerNano_Params().apply {
                    set_backbone(backbone.canonicalPath)
                    set_neckhead(head.canonicalPath)
                })
                DsLog.i("NanoTrack models loaded!", tag = TAG)

                DsLog.i("Loading YOLO11n model", tag = TAG)
                val net = Dnn.readNetFromONNX(yolo.canonicalPath)
                // Inference is pinned to OpenCV's own backend running on the CPU.
                net.setPreferableBackend(Dnn.DNN_BACKEND_OPENCV)
                net.setPreferableTarget(Dnn.DNN_TARGET_CPU)
                DsLog.i("YOLO11n model loaded!", tag = TAG)

                // Published only after both the tracker and detector are built, so onFrame never
                // sees a half-initialised instance.
                models.set(TrackerModels(
                    scope = scope,
                    tracker = nano,
                    detector = net,
                    onTargetUpdate = { targetRelay.accept(Optional(it)) },
                    onProposalUpdate = { proposalRelay.accept(it) }
                ))
            } else {
                // models stays null in this branch, so every later frame is dropped.
                DsLog.e("Internal OpenCV library not found.", tag = TAG)
            }
        }
    }

    /**
     * A null target is passed through unchanged to the TrackerModels instance.
     */
    fun lockTarget(target: AutoTracking.Box?) {
        val instance = models.get()
        if (instance != null) {
            instance.lockTarget(target)
        } else DsLog.e("cannot lock target, waiting for initialization", tag = TAG)
    }

    override fun onFrame(
        buffer: ByteBuffer,
        width: Int,
        height: Int,
        format: ColorFormat,
        isDirect: Boolean,
        rotation: Int,
        stride: Int,
        sliceHeight: Int
    ) {
        // Reads the reference once, so the null check and the call use the same instance.
        // isDirect, stride and sliceHeight are not forwarded.
        val instance = models.get()
        if (instance != null) {
            instance.onFrame(buffer, width, height, format, rotation)
        } else Log.v(TAG, "dropping frame, waiting for initialization")
    }
}
