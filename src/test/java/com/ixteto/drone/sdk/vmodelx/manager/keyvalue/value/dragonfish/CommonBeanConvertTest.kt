package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import com.google.protobuf.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A vehicle command read from JSON, its data's bytes given as a Base64 string.
 */
class CommonBeanConvertTest {

    @Test
    fun aCommandFromJsonKeepsItsDataBytes() {
        val bean = CommonBeanConvert().fromJsonStr("""{"commandId":5,"data":{"value_":"AQI="}}""")

        assertEquals(5, bean.commandId)
        assertEquals(ByteString.copyFrom(byteArrayOf(1, 2)), bean.data!!.value)
    }
}
