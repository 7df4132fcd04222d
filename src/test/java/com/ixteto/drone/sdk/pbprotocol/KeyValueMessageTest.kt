/*
 * Exercises the SDK's protobuf message path without a drone. A BaseProtoMsg built with a key's
 * converter is serialized, parsed and passed through MessageProcessor.transformResponseMsg, and
 * its payload is then unpacked with AnyUtil. A second test sends over a pair of loopback UDP
 * sockets to show where ProtoSocketService sends after updateSendPort. A third test joins a reply
 * whose pieces sit in pieceMap out of order.
 */
package com.ixteto.drone.sdk.pbprotocol

import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.HeaderType
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AirLinkKey
import ixteto.protocol.CommonMessage.ParameterInt32
import ixteto.protocol.DroneBaseParamModel.DroneParamMessageRequest
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.DroneBaseParamModel.ParameterType
import ixteto.protocol.IxtetoMessageOuterClass.IxtetoMessage
import ixteto.protocol.IxtetoMessageOuterClass.RspMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * A key's value on its way to the drone and back: packed by the key's converter into a set
 * request, sent as bytes and read back as the receiving side sees it; and a reply split into pieces
 * put together again.
 */
@RunWith(RobolectricTestRunner::class)
class KeyValueMessageTest {

    @Test
    fun keySetRequestTravelsAsBytesAndConvertsBack() {
        val keyInfo = AirLinkKey.keyAirLinkVideoScreenClose
        val converter = keyInfo.typeConverter
        val paramId = ParameterType.AIRLINK_VIDEO_SCREEN_SWITCH_MSG.number
        // The assertion below shows that 3 and 9 come back swapped between the source and target
        // device ids.
        val request = BaseProtoMsg(2, 7, HeaderType.REQUEST, 3, 9, paramId, keyInfo.componentType)
        request.createSetIxtetoMessage(converter.getParameterMessageType(), converter.pack(true))

        val bytes = request.ixtetoMessage!!.toByteArray()
        // The service is only constructed and never opened. transformResponseMsg is applied
        // directly to the parsed message.
        val received = MessageProcessor(ProtoSocketService("127.0.0.1", 0, 0, 1024, Type.DEV_REMOTER))
            .transformResponseMsg(IxtetoMessage.parseFrom(bytes))!!

        // the receiver sees the sender as its target
        assertEquals(
            listOf<Any>(2, 7, HeaderType.REQUEST, 9, 3, keyInfo.componentType),
            with(received) { listOf(msgType, messageSequence, headType, targetDeviceId, sourceDeviceId, componentId) }
        )
        // The request's data is an Any wrapping DroneParamMessageRequest. single() fails the test
        // if it holds zero parameters or more than one.
        val param = AnyUtil.unpackMessage(received.ixtetoMessage!!.data, DroneParamMessageRequest::class.java)!!
            .paramsListList.single()
        assertEquals(paramId, param.paramId)
        assertEquals(DroneParameterType.INT32, param.paramType)
        // The converter packs true as an INT32 parameter holding 1.
        assertEquals(1, ParameterInt32.parseFrom(param.data.value).value)
        assertEquals(true, converter.unpack(param.data))
        // only exactly 1 reads as true
        assertEquals(false, converter.unpack(AnyUtil.packMessage(ParameterInt32.newBuilder().setValue(2).build())))
    }

    @Test
    fun requestGoesToTheSendPortSetLast() {
        // Both sockets bind free loopback ports. first stands for the port given at construction,
        // second for the port set afterwards, and only second is read.
        DatagramSocket(0, InetAddress.getLoopbackAddress()).use { first ->
            DatagramSocket(0, InetAddress.getLoopbackAddress()).use { second ->
                second.soTimeout = 2000
                val service = ProtoSocketService("127.0.0.1", 0, first.localPort, 1024, Type.DEV_DRONE)
                service.open()
                // the drone's address changed, and with it the port it listens on
                service.updateSendPort(second.localPort)
                val request = BaseProtoMsg(1, 7, HeaderType.REQUEST, 3, 9).apply { createIxtetoMessage() }
                // The message sequence 7 given to BaseProtoMsg is what identifies the datagram
                // when it arrives.
                service.sendMsg(request.ixtetoMessage!!, request)

                val packet = DatagramPacket(ByteArray(1024), 1024)
                // receive blocks for at most the 2 s timeout and throws SocketTimeoutException if
                // nothing reaches second.
                second.receive(packet)
                service.close()
                // Only the received length of the 1024-byte buffer is parsed, so the unused tail
                // is not read as message bytes.
                assertEquals(7, IxtetoMessage.parseFrom(packet.data.copyOf(packet.length)).headData.messageSequence)
            }
        }
    }

    @Test
    fun splitReplyIsWholeOnlyWithAllPiecesAndJoinsThemInPieceOrder() {
        val reply = RspMessage.newBuilder().setResultCode(42)
            .setData(AnyUtil.packMessage(ParameterInt32.newBuilder().setValue(123456).build())).build()
            .toByteArray()
        val msg = BaseProtoMsg().apply {
            totalPiece = 3
            // Pieces are keyed from 1 and stored out of order, with piece 2 missing. Piece 1 holds
            // bytes 0 to 3 and piece 3 holds bytes 8 to the end.
            pieceMap = mutableMapOf(3 to reply.copyOfRange(8, reply.size), 1 to reply.copyOfRange(0, 4))
        }
        // With 2 of the 3 pieces present, the message is not yet complete.
        assertFalse(msg.isReceiveAllPiece())

        msg.pieceMap!![2] = reply.copyOfRange(4, 8)
        assertTrue(msg.isReceiveAllPiece())
        // Insertion order is 3, 1, 2. The bytes only parse as the original RspMessage when they
        // are joined by key as 1, 2, 3.
        val joined = msg.parsePieceData()!!
        assertEquals(42, joined.resultCode)
        assertEquals(123456, ParameterInt32.parseFrom(joined.data.value).value)
    }
}
