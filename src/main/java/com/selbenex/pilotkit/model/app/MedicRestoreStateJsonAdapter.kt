/*
 * Converts MedicRestoreState to and from a JSON object keyed uuid, pilotId, missionId and siteId,
 * and skips unknown keys. fromJson gathers the values into locals and records in a bit mask
 * whether uuid arrived. It then calls the constructor directly, or through the default-argument
 * constructor, which it finds by reflection and caches. pilotId must be present and non-null, uuid
 * may be absent but not null, and missionId and siteId may be null or absent.
 */
package com.selbenex.pilotkit.model.app

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MedicRestoreStateJsonAdapter(moshi: Moshi) : JsonAdapter<MedicRestoreState>() {
    /**
     * Each name's position in this list is the index that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uuid",
            "pilotId", "missionId", "siteId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "uuid")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "missionId")

    /**
     * This is cached after the first reflective lookup and is volatile so other threads see it; a
     * race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MedicRestoreState>? = null

    /**
     * The capacity of 39 is the exact length of the result: 21 + 17 + 1 characters.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("MedicRestoreState").append(')')
    }

    override fun fromJson(reader: JsonReader): MedicRestoreState {
        var uuid: String? = null
        var pilotId: String? = null
        var missionId: String? = null
        var siteId: String? = null
        // With all bits set, every defaulted argument takes its default; only bit 0, for uuid, is
        // ever cleared here.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    uuid = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("uuid", "uuid", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> pilotId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pilotId", "pilotId", reader)
                2 -> missionId = nullableStringAdapter.fromJson(reader)
                3 -> {
                    siteId = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // For example, {"uuid":"a","pilotId":"p"} leaves mask0 at 0xfffffffe, so the constructor
        // is called directly with missionId and siteId null, while {"pilotId":"p"} keeps mask0 at
        // -1 and takes the reflective path so that uuid gets its default.
        if (mask0 == 0xfffffffe.toInt()) {
            return MedicRestoreState(uuid!!, pilotId ?:
                    throw Util.missingProperty("pilotId", "pilotId", reader), missionId,
                    siteId)
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef
                    ?: MedicRestoreState::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The mask and the null marker fill the two extra parameters of the default-argument
            // constructor, and a missing pilotId still throws before any instance is made.
            return localConstructor.newInstance(uuid, pilotId ?:
                    throw Util.missingProperty("pilotId", "pilotId", reader), missionId, siteId,
                    mask0, null)
        }
    }

    /**
     * Every key is written, but a null missionId or siteId shows up in the output only if the
     * writer serializes nulls.
     */
    override fun toJson(writer: JsonWriter, value_: MedicRestoreState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.name("pilotId")
        stringAdapter.toJson(writer, value_.pilotId)
        writer.name("missionId")
        nullableStringAdapter.toJson(writer, value_.missionId)
        writer.name("siteId")
        nullableStringAdapter.toJson(writer, value_.siteId)
        writer.endObject()
    }
}
