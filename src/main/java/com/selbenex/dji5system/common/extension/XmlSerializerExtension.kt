/*
 * Extensions that build XML with an XmlSerializer through nested lambdas: document clears the
 * writer, wraps init in a standalone document and returns the written text, and element wraps its
 * content in a start and end tag with an empty namespace.
 */
package com.selbenex.dji5system.common.extension

import java.io.StringWriter
import org.xmlpull.v1.XmlSerializer

fun XmlSerializer.attribute(name: String, value: String) = attribute("", name, value)
fun XmlSerializer.document(encoding: String = "UTF-8", writer: StringWriter = StringWriter(), init: XmlSerializer.() -> Unit): String {
    writer.buffer.setLength(0)
    setOutput(writer)
    startDocument(encoding, true)
    init(this)
    endDocument()
    return writer.toString()
}

fun XmlSerializer.element(name: String, init: XmlSerializer.() -> Unit) {
    val namespace = ""
    startTag(namespace, name)
    init(this)
    endTag(namespace, name)
}

fun XmlSerializer.element(name: String, content: String) = element(name) { text(content) }
