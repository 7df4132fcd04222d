package com.selbenex.ixteto15system

import com.ixteto.IxtetoNet2.aircraft.megaphone.MegaphoneManager
import com.ixteto.IxtetoNet2.aircraft.megaphone.message.MegaphoneCmdPacket
import com.ixteto.IxtetoNet2.core.PacketDisPatcher
import com.ixteto.IxtetoNet2.core.message.MsgHead
import com.ixteto.sdk.StandInAircraft
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.ixteto15system.model.accessory.Spotlight
import com.selbenex.ixteto15system.model.aircraft.Ixteto15Aircraft
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.ui.pill.SimplePillButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** With the older SDK's stand-in aircraft on, its spotlight shows as the Ixteto 1.5 plugin's accessory, and its pill button turns the light on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class Ixteto15AccessoryTest {

    @Test
    fun spotlightShows_pillButtonTurnsItOn_commandReplyKeepsIt() {
        val aircraft = Ixteto15PartsTest.connect() as Ixteto15Aircraft
        var accessory: Accessory? = null
        aircraft.accessoryManager.accessory.subscribe { accessory = it.value }
        await { accessory is Spotlight }
        var button: SimplePillButton? = null
        (accessory as Spotlight).pillButton.subscribe { button = it as SimplePillButton }
        await { button != null }
        button!!.trigger()
        await { button!!.isEnabled }
        assertEquals(100, StandInAircraft.spotlight)

        // A megaphone command reply (type 818) carries no heartbeat: the spotlight stays, and an upload call still reads the last work mode.
        PacketDisPatcher.getInstance().receive(MegaphoneCmdPacket(MsgHead().apply { msg_type = 818 }, "{}".toByteArray()))
        MegaphoneManager.instance().uploadAudioRecoderFile(null)
        assertTrue(accessory is Spotlight)
    }
}
