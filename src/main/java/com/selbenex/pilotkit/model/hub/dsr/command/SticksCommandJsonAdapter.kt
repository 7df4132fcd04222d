/*
 * Reads and writes SticksCommand as a JSON object with the keys lx_n, ly_n, rx_n and ry_n. All
 * four fields use one shared Double adapter. Reading fails on a null value as soon as it is read,
 * and fails on a missing key only after the whole object has been consumed.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SticksCommandJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SticksCommand>() {
    /**
     * Each key's index in this list is the number that selectName returns, so cases 0 to 3 in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lx_n",
            "ly_n", "rx_n", "ry_n")

    /**
     * One adapter serves all four fields because they are all Double.
     */
    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter(Double::class.java, emptySet(), "lxN")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("SticksCommand").append(')') }

    /**
     * Each field starts as null and is set when its key is read. If a key appears more than once,
     * the last value wins. A JSON null throws right away. After endObject, any field still null
     * means its key never appeared.
     */
    override fun fromJson(reader: JsonReader): SticksCommand {
        var lxN: Double? = null
        var lyN: Double? = null
        var rxN: Double? = null
        var ryN: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lxN = doubleAdapter.fromJson(reader)
                    if (lxN == null) {
                        throw Util.unexpectedNull("lxN", "lx_n", reader)
                    }
                }
                1 -> {
                    lyN = doubleAdapter.fromJson(reader)
                    if (lyN == null) {
                        throw Util.unexpectedNull("lyN", "ly_n", reader)
                    }
                }
                2 -> {
                    rxN = doubleAdapter.fromJson(reader)
                    if (rxN == null) {
                        throw Util.unexpectedNull("rxN", "rx_n", reader)
                    }
                }
                3 -> {
                    ryN = doubleAdapter.fromJson(reader)
                    if (ryN == null) {
                        throw Util.unexpectedNull("ryN", "ry_n", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missingProperty error names both the Kotlin property and its JSON key, for example
        // lxN and lx_n.
        return SticksCommand(
            lxN = lxN ?: throw Util.missingProperty("lxN", "lx_n", reader),
            lyN = lyN ?: throw Util.missingProperty("lyN", "ly_n", reader),
            rxN = rxN ?: throw Util.missingProperty("rxN", "rx_n", reader),
            ryN = ryN ?: throw Util.missingProperty("ryN", "ry_n", reader)
        )
    }

    /**
     * A null value is rejected rather than written as JSON null. All four keys are always written,
     * in the same order as the options list.
     */
    override fun toJson(writer: JsonWriter, value_: SticksCommand?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lx_n")
        doubleAdapter.toJson(writer, value_.lxN)
        writer.name("ly_n")
        doubleAdapter.toJson(writer, value_.lyN)
        writer.name("rx_n")
        doubleAdapter.toJson(writer, value_.rxN)
        writer.name("ry_n")
        doubleAdapter.toJson(writer, value_.ryN)
        writer.endObject()
    }
}
