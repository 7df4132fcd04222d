/*
 * Converts PilotProfileLog to and from a JSON object with Moshi. fromJson matches each name
 * against options, reads the value through one of two String adapters and clears that property's
 * bit in a mask, while toJson writes all six properties in a fixed order. When every property was
 * present, fromJson calls the constructor directly. Otherwise it builds through a reflected
 * default-argument constructor cached in constructorRef, so properties absent from the JSON keep
 * their declared defaults.
 */
package com.selbenex.pilotcore.model.log.pilot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PilotProfileLogJsonAdapter(moshi: Moshi) : JsonAdapter<PilotProfileLog>() {

    /**
     * selectName returns a position in this list, and position n picks when branch n and clears
     * mask bit n, so reordering names here needs the same change in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("color", "email", "firstName",
        "lastName", "unitPref", "unitPrefTemp")

    /**
     * Shared by color, unitPref and unitPrefTemp, which may be null; stringAdapter serves email
     * and both names, whose null values fromJson rejects.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "color")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "email")

    /**
     * Filled on the first partial read and reused after that; concurrent first reads may each look
     * it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PilotProfileLog>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PilotProfileLog)"

    override fun fromJson(reader: JsonReader): PilotProfileLog {
        var localVarresult0: PilotProfileLog?
        reader.beginObject()
        var color: String? = null
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var unitPref: String? = null
        var unitPrefTemp: String? = null
        // All bits start set, and a bit still set at the end marks a property missing from the
        // JSON.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    color = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // A JSON null for a non-null property fails through Util.unexpectedNull
                    // instead of falling back to "No Pilot".
                    email = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("email",
                            "email", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    firstName = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("firstName",
                            "firstName", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    lastName = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("lastName",
                            "lastName", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    unitPref = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    unitPrefTemp = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 means bits 0 to 5 were all cleared, so every non-null local was assigned and
        // the !! calls cannot throw.
        if (mask == 0xffffffc0.toInt()) {
            localVarresult0 = PilotProfileLog(color, email!!, firstName!!, lastName!!, unitPref,
                unitPrefTemp)
        } else {
            // Example: {"email":"a"} leaves mask 0xfffffffd with bits 0 and 2 to 5 still set, so
            // color, unitPref and unitPrefTemp become null and firstName and lastName become "No
            // Pilot".
            val localVarconstructorOriginal: Constructor<PilotProfileLog>? = this.constructorRef
            val localVarconstructor: Constructor<PilotProfileLog>
            if (localVarconstructorOriginal === null) {
                // These types must match the class's constructor: six Strings, then the Int mask
                // and the marker. Changing a property type without updating this list makes the
                // lookup throw.
                val localVarconstructor0 = PilotProfileLog::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localVarconstructor0
                localVarconstructor = localVarconstructor0
            } else {
                localVarconstructor = localVarconstructorOriginal
            }
            localVarresult0 =
                localVarconstructor.newInstance(color, email, firstName, lastName, unitPref,
                    unitPrefTemp,
                    mask, null)
        }
        return localVarresult0
    }

    override fun toJson(writer: JsonWriter, value_: PilotProfileLog?) {
        if (value_ === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }
        writer.beginObject()
        writer.name("color")
        this.nullableStringAdapter.toJson(writer, value_.color)
        writer.name("email")
        this.stringAdapter.toJson(writer, value_.email)
        writer.name("firstName")
        this.stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        this.stringAdapter.toJson(writer, value_.lastName)
        writer.name("unitPref")
        this.nullableStringAdapter.toJson(writer, value_.unitPref)
        writer.name("unitPrefTemp")
        this.nullableStringAdapter.toJson(writer, value_.unitPrefTemp)
        writer.endObject()
    }
}
