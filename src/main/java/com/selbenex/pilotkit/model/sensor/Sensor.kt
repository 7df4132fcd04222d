/*
 * Groups one sensor's name, label, video feed and control, plus an optional gimbal, frame listener
 * and control; video is visible and priority is Normal unless set.
 */
package com.selbenex.pilotkit.model.sensor

import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.model.sensor.videofeed.VideoControl
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed
import com.selbenex.pilotkit.model.streaming.FrameListener
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class Sensor(
    val name: String,
    val displayName: Resource,
    val gimbal: Gimbal?,
    val videoFeed: VideoFeed,
    val videoFrameListener: FrameListener?,
    val videoControl: VideoControl,
    val control: Control?,
    val isVideoVisible: Boolean = true,
    val priority: Priority = Priority.Normal
) {
    enum class Priority {
        Low, Normal
    }

    /**
     * Returns the plain name, not displayName, wherever the sensor is turned into text.
     */
    override fun toString(): String {
        return name
    }
}
