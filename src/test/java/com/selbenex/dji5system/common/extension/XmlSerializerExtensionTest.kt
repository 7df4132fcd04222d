/*
 * Checks that the document extension on an XmlSerializer returns the written XML as a string, with
 * its declaration and a non-ASCII element text kept intact under UTF-8.
 */
package com.selbenex.dji5system.common.extension

import android.util.Xml
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class XmlSerializerExtensionTest {

    @Test
    fun documentWritesTextInTheEncodingItDeclares() {
        val xml = Xml.newSerializer().document { element("name", "Zürich") }

        assertEquals("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><name>Zürich</name>", xml)
    }
}
