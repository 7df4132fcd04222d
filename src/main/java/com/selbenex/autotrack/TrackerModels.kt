/*
 * Runs either single-object tracking or object proposal on camera frames. onFrame copies each I420
 * frame into a Mat, drops frames that arrive while one is still in flight, and then, on a
 * coroutine in scope and under trackerLock, converts the frame to RGB. With no target it runs the
 * detector and reports normalized detections through onProposalUpdate. With a target it runs the
 * tracker and reports the normalized box, with the interval since the previous frame, through
 * onTargetUpdate. lockTarget starts the tracker on the latest RGB frame under the same mutex, so
 * initializing and updating never overlap.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.storage.ColorFormat
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.opencv.core.Core
import org.opencv.core.CvException
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfFloat
import org.opencv.core.MatOfInt
import org.opencv.core.MatOfRect2d
import org.opencv.core.Rect
import org.opencv.core.Rect2d
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.dnn.Dnn
import org.opencv.dnn.Net
import org.opencv.imgproc.Imgproc
import org.opencv.video.TrackerNano

/**
 * Minimum best-class score a candidate needs to be kept before non-maximum suppression.
 */
private const val CONF_THRESHOLD = 0.20f
/**
 * Side of the square network input; boxes are scaled back by frame size over this, e.g. a
 * 1280-wide frame gives scaleX 2.0.
 */
private const val YOLO_INPUT_SIZE = 640.0

/**
 * Both callbacks run on coroutines launched in scope, not on the thread that calls onFrame or
 * lockTarget.
 */
class TrackerModels(
    private val scope: CoroutineScope,
    private val tracker: TrackerNano,
    private val detector: Net,
    private val onTargetUpdate: (Pair<AutoTracking.Box, Duration>?) -> Unit,
    private val onProposalUpdate: (List<Detection>) -> Unit,
) {
    /**
     * Set while a frame is in flight, so later frames are dropped rather than queued; every early
     * return in onFrame clears it, and so does the end of the launched coroutine.
     */
    private val isProcessingFrame = AtomicBoolean()

    /**
     * Serializes tracker init, tracker update, detector use and replacement of the stored RGB
     * frame.
     */
    private val trackerLock = Mutex()
    /**
     * Owns the most recent RGB frame; a replaced frame is released, and lockTarget uses this frame
     * as the tracker's initial image.
     */
    private val rgb = AtomicReference<Mat?>(null)
    @Volatile
    private var target: Rect? = null
    @Volatile
    private var frameWidth: Int = 0
    @Volatile
    private var frameHeight: Int = 0

    /**
     * Takes a box in fractions of the frame, or null to stop tracking; onTargetUpdate(null) fires
     * only when a target was actually cleared, so repeated clears don't notify twice.
     */
    fun lockTarget(box: AutoTracking.Box?) {
        scope.launch {
            trackerLock.withLock {
                val targetSource = rgb.get()
                if (box == null || targetSource == null || targetSource.size().empty()) {
                    if (target != null) {
                        target = null
                        onTargetUpdate(null)
                    }

                    if (box != null) {
                        DsLog.e("Attempted lock $box without RGB frame", tag = "OpenCV")
                    }

                    return@launch
                }

                // Fractions become pixels with truncation, e.g. x 0.25 on a 640-wide frame gives
                // 160.
                val newTarget =
                    Rect().apply {
                        x = (box.x * frameWidth).toInt()
                        y = (box.y * frameHeight).toInt()
                        width = (box.width * frameWidth).toInt()
                        height = (box.height * frameHeight).toInt()
                    }

                DsLog.w("targetSource: $newTarget $box", tag = "OpenCV")

                try {
                    // On failure any existing target is dropped, so the tracker is never updated
                    // after a failed init.
                    tracker.init(targetSource, newTarget)
                }
                catch (e: CvException) {
                    DsLog.e("Error starting tracker", e, "OpenCV")
                    if (target != null) {
                        target = null
                        onTargetUpdate(null)
                    }
                    return@launch
                }

                target = newTarget.clone()
                // Entering tracking mode clears proposals, since the detector doesn't run while a
                // target is set.
                onProposalUpdate(emptyList())
            }
        }
    }

    fun onFrame(
        buffer: ByteBuffer,
        width: Int,
        height: Int,
        format: ColorFormat,
        rotation: Int,
    ) {
        // Only one frame is processed at a time; a frame arriving before the previous coroutine
        // finishes is discarded.
        if (!isProcessingFrame.compareAndSet(false, true)) return

        if (format != ColorFormat.I420) {
            DsLog.e("only supporting YUV, format was $format", tag = "OpenCV")
            isProcessingFrame.set(false)
            return
        }

        // Interval since the previous frame that got past the checks above, reported with each
        // tracked box.
        val time = fps()

        DsLog.d("rendering YUV frame w/ rotation $rotation", tag = "OpenCV")

        var yuv: Mat? = null
        try {
            // I420 holds the Y plane plus quarter-size U and V planes, width columns by height
            // plus height/2 rows, e.g. 640x480 gives 720 rows; buffer.array() throws if the buffer
            // has no backing array, which the catch handles.
            yuv = Mat(height + height / 2, width, CvType.CV_8UC1)
            yuv.put(0, 0, buffer.array())
        } catch (e: Exception) {
            DsLog.e("error copying YUV frame", e, "OpenCV")
            yuv?.release()
            isProcessingFrame.set(false)
            return
        }

        // The YUV Mat is released and the busy flag cleared only after the locked work ends, so
        // the next frame is accepted only once this one is done.
        scope.launch {
            trackerLock.withLock {
                val rgb = updateRgb(yuv!!, width, height)
                if (rgb != null) {
                    if (target == null) {
                        updateProposals(rgb, width, height)
                    } else {
                        // tracker.update writes the new position into this Rect in place, so the
                        // field follows the object from frame to frame.
                        updateTarget(target, rgb, width, height, time)
                    }
                }
            }

            yuv?.release()
            isProcessingFrame.set(false)
        }
    }

    /**
     * Keeps the target only when the tracker both locates it and scores it above 0.62; otherwise
     * it clears the target so the next frame falls back to detection, and it reports null.
     */
    fun updateTarget(
        target: Rect?,
        rgb: Mat,
        width: Int,
        height: Int,
        time: Duration,
    ) {
        target ?: return

        val rect2box: AutoTracking.ManualBox? =
            try {
                val wasLocated = tracker.update(rgb, target)
                val score = tracker.trackingScore
                DsLog.d("target: $target wasLocated: $wasLocated score: $score", tag = "OpenCV")

                if (!(wasLocated && score > 0.62)) {
                    this.target = null
                    null
                } else {
                    // Pixels back to fractions, e.g. x 320 in a 640-wide frame gives 0.5.
                    AutoTracking.ManualBox(
                        target.x / width.toFloat(),
                        target.y / height.toFloat(),
                        target.width / width.toFloat(),
                        target.height / height.toFloat(),
                    )
                }
            } catch (e: Exception) {
                DsLog.e("tracking error", e, "OpenCV")
                this.target = null
                null
            }

        onTargetUpdate(rect2box?.let { it to time })
    }

    private fun updateProposals(
        rgb: Mat,
        width: Int,
        height: Int,
    ) {
        var blob: Mat? = null

        try {
            // Scales pixels to 0..1 and stretches the frame to 640x640 without cropping, so the x
            // and y scale factors can differ.
            blob =
                Dnn.blobFromImage(
                    rgb,
                    1.0 / 255.0,
                    Size(YOLO_INPUT_SIZE, YOLO_INPUT_SIZE),
                    Scalar(0.0),
                    /* swapRB = */ true,
                    /* crop = */ false,
                )

            detector.setInput(blob)

            val output = detector.forward()
            // The output is laid out [1, rowLength, candidates]; each candidate's column holds cx,
            // cy, w, h and then 80 class scores, so reshaping and transposing puts one candidate
            // per row.
            val dimensions = output.size(2)
            val classCount = output.size(1)
            val output2d = output.reshape(1, classCount)
            val transposedOutput = Mat()
            Core.transpose(output2d, transposedOutput)

            val boxes = mutableListOf<Rect2d>()
            val confidences = mutableListOf<Float>()
            val labels = mutableListOf<Int>()

            val scaleX = width.toDouble() / YOLO_INPUT_SIZE
            val scaleY = height.toDouble() / YOLO_INPUT_SIZE
            val row = FloatArray(classCount)
            for (i in 0 until dimensions) {
                transposedOutput.get(i, 0, row)

                // If every class score is 0, classId stays -1 and the candidate falls below the
                // threshold.
                var classConf = 0f
                var classId = -1
                for (j in 0 until 80) {
                    val conf = row[4 + j]
                    if (conf > classConf) {
                        classConf = conf
                        classId = j
                    }
                }

                if (classConf < CONF_THRESHOLD) continue
                if (!Detection.Classification.byCocoId.containsKey(classId)) continue

                val cx = row[0]
                val cy = row[1]
                val w = row[2]
                val h = row[3]
                // Converts the center to the top-left corner in frame pixels, e.g. cx 320, w 100
                // and scaleX 2 give x 540 and width 200.
                val x = (cx - w / 2) * scaleX
                val y = (cy - h / 2) * scaleY
                // These locals shadow the parameters only inside the loop; below it, width and
                // height are the frame size again.
                val width = w * scaleX
                val height = h * scaleY

                boxes.add(Rect2d(x, y, width, height))
                confidences.add(classConf)
                labels.add(classId)
            }

            transposedOutput.release()
            output2d.release()
            output.release()

            if (boxes.isEmpty()) {
                DsLog.d("Detected 0 relevant objects", tag = "OpenCV")
                onProposalUpdate(emptyList())
                return
            }

            val boxesMat = MatOfRect2d()
            boxesMat.fromList(boxes)

            val scoresMat = MatOfFloat()
            scoresMat.fromList(confidences)

            val classIdsMat = MatOfInt()
            classIdsMat.fromList(labels)

            val indices = MatOfInt()
            val scoreThreshold = 0.10f
            // Suppression only compares boxes with the same class id, and an overlap threshold of
            // 0 removes any lower-scoring box of that class that overlaps a kept one at all.
            Dnn.NMSBoxesBatched(boxesMat, scoresMat, classIdsMat, scoreThreshold, 0.0f, indices)

            if (indices.total() == 0L) {
                indices.release()
                boxesMat.release()
                scoresMat.release()
                classIdsMat.release()

                DsLog.d("Detected 0 relevant objects after NMS", tag = "OpenCV")
                onProposalUpdate(emptyList())
                return
            }

            val indexArray = indices.toArray()
            val detections = mutableListOf<Detection>()

            for (idx in indexArray) {
                // Indices point into boxes, confidences and labels, which were filled in step, one
                // entry per candidate.
                val classId = labels[idx]
                val classification = Detection.Classification.byCocoId[classId]

                if (classification == null) continue

                // Converted back to fractions of the frame size, matching what lockTarget expects.
                val box = boxes[idx]
                detections.add(
                    Detection(
                        classification = classification,
                        confidence = confidences[idx],
                        box = AutoTracking.ManualBox(
                            (box.x / width).toFloat(),
                            (box.y / height).toFloat(),
                            (box.width / width).toFloat(),
                            (box.height / height).toFloat(),
                        )
                    )
                )
            }


            indices.release()
            boxesMat.release()
            scoresMat.release()
            classIdsMat.release()

            DsLog.d("Detected ${detections.size} relevant objects", tag = "OpenCV")
            onProposalUpdate(detections)
        } catch (e: Exception) {
            DsLog.e("detection error", e, "OpenCV")
            onProposalUpdate(emptyList())
        } finally {
            // The blob is released on every path, including detector errors.
            blob?.release()
        }
    }

    /**
     * Returns the same Mat it stores in rgb, which stays valid until the next swap; that swap
     * happens under trackerLock, like this caller.
     */
    private fun updateRgb(
        yuvMat: Mat,
        width: Int,
        height: Int,
    ): Mat? {
        val rgb = Mat()

        return try {
            Imgproc.cvtColor(yuvMat, rgb, Imgproc.COLOR_YUV2RGB_I420, 3)
            frameWidth = width
            frameHeight = height
            this.rgb.getAndSet(rgb)?.release()
            rgb
        } catch (e: Exception) {
            DsLog.e("error updating RGB frame", e, "OpenCV")
            rgb.release()
            // On a failed conversion the stored frame is dropped, so lockTarget can't start the
            // tracker on an older frame.
            this.rgb.getAndSet(null)?.release()
            null
        }
    }

    private val lastCameraFrameNanos = AtomicLong()
    /**
     * Returns the interval since the previous call and logs the rate, e.g. 33,333,333 ns gives
     * about 30 fps.
     */
    private fun fps(): Duration {
        val nowNanos = System.nanoTime()
        val lastNanos = lastCameraFrameNanos.getAndSet(nowNanos)
        val difference = nowNanos - lastNanos
        val fps = 1.seconds.inWholeNanoseconds / difference.toDouble()
        DsLog.d("fps: $fps time spent: $difference", tag = "OpenCV")
        return difference.nanoseconds
    }
}
