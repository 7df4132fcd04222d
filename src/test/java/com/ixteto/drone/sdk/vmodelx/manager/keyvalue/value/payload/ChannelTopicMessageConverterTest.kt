package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload

import com.google.protobuf.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A topic message read from JSON, its data's bytes given as a Base64 string.
 */
class ChannelTopicMessageConverterTest {

    @Test
    fun aTopicMessageFromJsonKeepsItsDataBytes() {
        val bean = ChannelTopicMessageConverter()
            .fromJsonStr("""{"topicType":4,"srcNodeId":1,"dstNodeId":2,"data":{"value_":"AQI="}}""")

        assertEquals(4, bean.topicType)
        assertEquals(ByteString.copyFrom(byteArrayOf(1, 2)), bean.data.value)
    }
}
