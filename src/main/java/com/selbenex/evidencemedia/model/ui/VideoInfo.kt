/*
 * Holds a video's play state with its current and total time as floats.
 */
package com.selbenex.evidencemedia.model.ui

data class VideoInfo(val isPlaying: Boolean, val currentTime: Float, val totalTime: Float)
