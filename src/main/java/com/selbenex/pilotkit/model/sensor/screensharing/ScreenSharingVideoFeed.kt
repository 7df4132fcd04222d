/*
 * Marks a video feed that is also Destroyable, joining both contracts in one type.
 */
package com.selbenex.pilotkit.model.sensor.screensharing

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed

interface ScreenSharingVideoFeed : Destroyable, VideoFeed
