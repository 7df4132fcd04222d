/*
 * Checks the extensions that turn the SDK's camera enums into the kit's AspectRatio and UI
 * resources. The aspect checks use assertSame, so a mapped ratio must be the very instance that
 * AspectRatio.of returns for the same two numbers. The label checks compare whole resource values,
 * so both the string id and its format arguments must match.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.media.PhotoAspectRatio
import com.ixteto.common.camera.media.VideoFps
import com.ixteto.common.camera.media.VideoResolution
import com.ixteto.common.camera.media.VideoResolutionAndFps
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The camera's photo and video settings as the kit shows them: the feed's aspect ratio and the
 * label of a resolution and frame rate.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CameraSettingExtensionTest {

    @Test
    fun photoAspectRatiosGroupByTheirReducedRatio() {
        assertSame(AspectRatio.of(16, 9), PhotoAspectRatio.Aspect_16_9_HDR.toAspectRatio())
        // 2720×1528 reduces to 340:191, which is not exactly 16:9 (about 1.780 against 1.778), yet
        // it maps to 16:9.
        assertSame(AspectRatio.of(16, 9), PhotoAspectRatio.Aspect_2720_1528.toAspectRatio())
        // 640×512 divided by 128 gives 5:4.
        assertSame(AspectRatio.of(5, 4), PhotoAspectRatio.Aspect_640_512.toAspectRatio())
        assertSame(AspectRatio.of(4, 3), PhotoAspectRatio.Aspect_4_3_xt.toAspectRatio())
        // UNKNOWN gets 4:3, the same ratio as Aspect_4_3_xt.
        assertSame(AspectRatio.of(4, 3), PhotoAspectRatio.UNKNOWN.toAspectRatio())
    }

    @Test
    fun videoSettingLabelShowsResolutionAndRateOrUnknown() {
        // The label puts the resolution as width×height, joined by the multiplication sign, and
        // the frame rate as its bare number.
        assertEquals(
            FormattedResource(R.string.video_resolution_framerate, "1920\u00d71080", "30"),
            VideoResolutionAndFps(VideoResolution.Resolution_1920x1080, VideoFps.FrameRate_30ps).toResource()
        )
        // An UNKNOWN frame rate yields the unknown label, even when the resolution is known.
        assertEquals(
            LocalizedResource(R.string.common_unknown),
            VideoResolutionAndFps(VideoResolution.Resolution_1920x1080, VideoFps.UNKNOWN).toResource()
        )
        // 4096×2160 divided by 16 gives 256:135.
        assertSame(
            AspectRatio.of(256, 135),
            VideoResolutionAndFps(VideoResolution.Resolution_4096x2160, VideoFps.FrameRate_30ps).toAspectRatio()
        )
    }
}
