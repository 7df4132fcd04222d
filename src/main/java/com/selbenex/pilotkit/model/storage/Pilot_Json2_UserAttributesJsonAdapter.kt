/*
 * Converts between a JSON object and a Pilot.Json2.UserAttributes instance, and writes all nine
 * fields back in a fixed order. fromJson reads fields by name using a precomputed options table
 * and collects each value into a local. It throws if a required field is null or absent, and it
 * records in an int bitmask which of the two defaulted properties were seen. If both were seen it
 * calls the constructor directly. Otherwise it calls the synthetic defaults constructor, which it
 * finds by reflection once and caches in constructorRef, so that the mask can choose defaults.
 */
package com.selbenex.pilotkit.model.storage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Pilot_Json2_UserAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<Pilot.Json2.UserAttributes>() {
    /**
     * The order of names sets the index that selectName returns, for example 0 for email, 6 for
     * orgLicenseExpires and 8 for profileImageUrlThumb. The when branches and the bitmask bits
     * both depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "firstName", "id", "lastName", "orgId", "orgName",
            "orgLicenseExpires", "pin", "profileImageUrlThumb")

    /**
     * Used for the seven required fields. A JSON null read through it does not get stored; the
     * caller turns it into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "email")

    /**
     * Used for orgLicenseExpires and profileImageUrlThumb, and their null results are stored as
     * read.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "orgLicenseExpires")

    /**
     * Filled on the first call that needs the defaults constructor. Concurrent first calls may
     * each look it up, and whichever write lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<Pilot.Json2.UserAttributes>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Pilot.Json2.UserAttributes)"
    }

    override fun fromJson(reader: JsonReader): Pilot.Json2.UserAttributes {
        reader.beginObject()
        // Starts with every bit set. A set bit means the matching constructor parameter takes its
        // default, and a branch clears its bit once it reads that property.
        var index = -1
        var email: String? = null
        var firstName: String? = null
        var id: String? = null
        var lastName: String? = null
        var orgId: String? = null
        var orgName: String? = null
        var orgLicenseExpires: String? = null
        var pin: String? = null
        var profileImageUrlThumb: String? = null
        while (reader.hasNext()) {
            // A name not in options gives -1 and its value is skipped, so unknown keys are
            // ignored. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Absent and explicit null differ here. An explicit null throws now, while an
                    // absent key leaves email null and throws missingProperty after the object
                    // ends.
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                }
                1 -> {
                    firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "firstName",
                      reader)
                }
                2 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                3 -> {
                    lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "lastName",
                      reader)
                }
                4 -> {
                    orgId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgId", "orgId", reader)
                }
                5 -> {
                    orgName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgName", "orgName", reader)
                }
                6 -> {
                    orgLicenseExpires = nullableStringAdapter.fromJson(reader)
                    // Clears bit 6 (0x40), the position of orgLicenseExpires among the constructor
                    // parameters. It does so even when the value read is null, so an explicit null
                    // is kept and not replaced by the default.
                    index = index and 0x40.inv()
                }
                7 -> {
                    pin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pin", "pin", reader)
                }
                8 -> {
                    profileImageUrlThumb = nullableStringAdapter.fromJson(reader)
                    // Clears bit 8 (0x100) for profileImageUrlThumb, in the same way and for the
                    // same reason as orgLicenseExpires.
                    index = index and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // -321 is -1 with bits 0x40 and 0x100 cleared (-1 - 64 - 256), which means both defaulted
        // properties appeared in the JSON.
        if (index == -321) {
            // All parameters with defaults are set, invoke the constructor directly
            return Pilot.Json2.UserAttributes(email ?: throw Util.missingProperty("email", "email", reader), firstName
              ?: throw Util.missingProperty("firstName", "firstName", reader), id ?: throw
              Util.missingProperty("id", "id", reader), lastName ?: throw Util.missingProperty("lastName", "lastName",
              reader), orgId ?: throw Util.missingProperty("orgId", "orgId", reader), orgName ?: throw
              Util.missingProperty("orgName", "orgName", reader), orgLicenseExpires, pin ?: throw
              Util.missingProperty("pin", "pin", reader), profileImageUrlThumb)
        }
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor = this.constructorRef ?: Pilot.Json2.UserAttributes::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
        // The extra Int argument is the mask and the trailing null fills the marker parameter. For
        // example, if only orgLicenseExpires was present, index is -65, bit 8 stays set and the
        // constructor uses the default for profileImageUrlThumb. Missing required fields still
        // throw missingProperty before the call.
        return localConstructor.newInstance(email ?: throw Util.missingProperty("email", "email", reader),
          firstName ?: throw Util.missingProperty("firstName", "firstName", reader), id ?: throw
          Util.missingProperty("id", "id", reader), lastName ?: throw Util.missingProperty("lastName", "lastName",
          reader), orgId ?: throw Util.missingProperty("orgId", "orgId", reader), orgName ?: throw
          Util.missingProperty("orgName", "orgName", reader), orgLicenseExpires, pin ?: throw
          Util.missingProperty("pin", "pin", reader), profileImageUrlThumb, index, null) as Pilot.Json2.UserAttributes
    }

    /**
     * Writes all nine names every time, including the two nullable ones, whose null values go
     * through nullableStringAdapter.
     */
    override fun toJson(writer: JsonWriter, value_: Pilot.Json2.UserAttributes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("orgId")
        stringAdapter.toJson(writer, value_.orgId)
        writer.name("orgName")
        stringAdapter.toJson(writer, value_.orgName)
        writer.name("orgLicenseExpires")
        nullableStringAdapter.toJson(writer, value_.orgLicenseExpires)
        writer.name("pin")
        stringAdapter.toJson(writer, value_.pin)
        writer.name("profileImageUrlThumb")
        nullableStringAdapter.toJson(writer, value_.profileImageUrlThumb)
        writer.endObject()
    }
}
