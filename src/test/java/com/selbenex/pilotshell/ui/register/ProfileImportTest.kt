package com.selbenex.pilotshell.ui.register

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotshell.ui.register.Screens.destination
import com.selbenex.pilotshell.ui.register.Screens.look
import com.selbenex.pilotshell.ui.register.Screens.settle
import com.selbenex.pilotshell.ui.register.Screens.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A fresh install imports the pilot profiles that another build of the app (com.selbenex.pilot.blue) exports. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class ProfileImportTest {

    /**
     * The other build's ExportProvider (one app per JVM, so not the same instance): it answers the probe as that
     * provider does and hands what it exported: other-build-export.json, which this app's ExportProvider wrote after
     * Ada registered through the screens against the stand-in server (its URLs name that run's port).
     */
    class OtherBuild : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply {
            putString("arg_app_name", "Pilot Blue")
            putInt("arg_payload_version", 1)
            putInt("arg_pilot_db_version", 22)
            putInt("arg_num_profiles", 1)
        }

        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val file = File.createTempFile("export", ".json").apply { deleteOnExit() }
            file.writeText(javaClass.getResource("other-build-export.json")!!.readText())
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun freshInstallImportsTheOtherBuildsPilots() {
        Robolectric.buildContentProvider(OtherBuild::class.java).create("com.selbenex.pilot.blue")
        val activity = StartApp.startPilot()
        settle(60_000) { destination(activity) == "pilot" }
        settle(3000) { look(); "Ada Lovelace" in texts() }

        assertEquals("pilot", destination(activity))
        assertTrue(texts().toString(), "Ada Lovelace" in texts())
    }
}
