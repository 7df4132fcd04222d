package com.selbenex.pilotcore.common.content

import android.net.Uri
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Another app probes the manifest's export provider and reads the export of the stored organizations and pilots. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class ExportProviderTest {

    @Test
    fun probeAndExport() {
        val resolver = StartApp.startPilot().contentResolver

        val probe = resolver.call(Uri.parse("content://com.selbenex.pilot"), "probe-compatibility", null, null)!!
        assertEquals(0, probe.getInt("arg_num_profiles"))

        val export = resolver.openInputStream(Uri.parse("content://com.selbenex.pilot/export"))!!.bufferedReader()
        // The export is written from the IO dispatcher, and Robolectric's pipe is a file read as it stands: read on
        // until the whole export has come.
        var text = ""
        val deadline = System.currentTimeMillis() + 20_000
        while (!text.endsWith("}") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            text += export.readText()
        }
        assertEquals("{\"organizations\":[],\"pilots\":[]}", text)
    }
}
