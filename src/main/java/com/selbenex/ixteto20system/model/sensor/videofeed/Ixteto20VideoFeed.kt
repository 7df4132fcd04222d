/*
 * Combines display-mode camera control and video feed into one type for this system.
 */
package com.selbenex.ixteto20system.model.sensor.videofeed

import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed

interface Ixteto20VideoFeed : DisplayModeCamera, VideoFeed
