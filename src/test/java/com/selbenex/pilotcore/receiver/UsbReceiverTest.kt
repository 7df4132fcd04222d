/*
 * Starts the app as a signed-in pilot on a device whose Build reports the controller's
 * manufacturer and model. It waits until the accessory maker's SDK reports that it is initialised,
 * then attaches a USB accessory and broadcasts a USB state change. The test passes once the app
 * has sent some broadcast with the SDK's attach action.
 */
package com.selbenex.pilotcore.receiver

import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Parcel
import com.ixteto.sdk10.IxtetoSDKManager.IxtetoSDKManager
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotshell.ui.mission.FromTheStart
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * On an Ixteto smart controller, a signed-in pilot's start brings up the Ixteto SDK; with an Ixteto accessory attached, the app
 * relays USB state to the receiver that the SDK registered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class UsbReceiverTest : FromTheStart() {

    @Test
    fun usbStateReachesTheAccessoryMakersReceiver() {
        // The Build values are set before start, so the app starts as it would on that controller.
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        start("rescue")
        await { IxtetoSDKManager.getInstance().isInited }
        val app = RuntimeEnvironment.getApplication()
        // UsbAccessory is built by writing values into a parcel in the order CREATOR reads them:
        // four strings, a null string, then a null binder.
        val accessory = Parcel.obtain().run {
            listOf("com.ixteto", "remote", "controller", "1", null).forEach(::writeString)
            writeStrongBinder(null)
            // Rewinds the parcel so createFromParcel reads from its first value.
            setDataPosition(0)
            UsbAccessory.CREATOR.createFromParcel(this)
        }
        // The shadow UsbManager now reports this accessory as attached.
        shadowOf(app.getSystemService(UsbManager::class.java)).setAttachedUsbAccessory(accessory)

        app.sendBroadcast(Intent("android.hardware.usb.action.USB_STATE"))
        StartApp.settle { false }

        // broadcastIntents holds every intent the app sent, including the USB_STATE one itself, so
        // only the attach action counts.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.ixteto.maxifly.usb.attach" })
    }
}
