/*
 * Starts the pilot app, takes SpeakerAudioService from its Koin container, and takes one audio
 * through add, rename and delete. It reads the audios stream after each change. Each write is
 * awaited before the read, so the first value from audios must already show that write.
 */
package com.selbenex.pilotcore.service

import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.storage.AudioType
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import com.selbenex.pilotkit.service.audio.SpeakerAudioService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's speaker audio service keeps the pilot's speaker texts in the database: added, renamed, removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class SpeakerAudioServiceTest {

    @Test
    fun speakerAudiosAreKept() {
        StartApp.startPilot()
        val service = PilotCoreComponent.koinApplication.koin.get<SpeakerAudioService>()
        val audio = SpeakerAudio("a1", "Clear the area", AudioType.TTS, "Please clear the area", null)

        service.addAudio(audio).blockingAwait()
        // The renamed copy keeps id a1, and the assertion below shows it replaced the entry rather
        // than adding a second one.
        service.updateAudio(audio.copy(name = "Leave the area")).blockingAwait()
        assertEquals(listOf(audio.copy(name = "Leave the area")), service.audios.blockingFirst())

        service.deleteAudio(audio).blockingAwait()
        // Deleting leaves an empty list rather than no value.
        assertEquals(emptyList<SpeakerAudio>(), service.audios.blockingFirst())
    }
}
