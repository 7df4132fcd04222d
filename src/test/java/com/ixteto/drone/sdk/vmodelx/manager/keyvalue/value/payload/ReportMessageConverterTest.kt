package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload

import com.google.protobuf.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A report message read from JSON, its data's bytes given as a Base64 string.
 */
class ReportMessageConverterTest {

    @Test
    fun aReportFromJsonKeepsItsDataBytes() {
        val bean = ReportMessageConverter().fromJsonStr("""{"topicId":3,"data":{"value_":"AQI="}}""")

        assertEquals(3, bean.topicId)
        assertEquals(ByteString.copyFrom(byteArrayOf(1, 2)), bean.data.value)
    }
}
