package com.selbenex.pilotcore.receiver

import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Parcel
import com.ixteto.internal.network.usb.host.UsbHost
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** With an Ixteto accessory attached, the app relays USB state to the receiver that the Ixteto SDK registered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class UsbReceiverTest {

    @Test
    fun usbStateReachesTheAccessoryMakersReceiver() {
        StartApp.startPilot()
        val app = RuntimeEnvironment.getApplication()
        val accessory = Parcel.obtain().run {
            listOf("com.ixteto", "remote", "controller", "1", null).forEach(::writeString)
            writeStrongBinder(null)
            setDataPosition(0)
            UsbAccessory.CREATOR.createFromParcel(this)
        }
        shadowOf(app.getSystemService(UsbManager::class.java)).setAttachedUsbAccessory(accessory)
        UsbHost.getInstance(app).initUsb()

        app.sendBroadcast(Intent("android.hardware.usb.action.USB_STATE"))
        StartApp.settle { false }

        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.ixteto.maxifly.usb.attach" })
    }
}
