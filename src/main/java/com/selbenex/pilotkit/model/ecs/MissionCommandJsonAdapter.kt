/*
 * Converts a MissionCommand to and from a JSON object with three nullable string fields. fromJson
 * matches each key against the options table by index and collects values in locals. It builds the
 * command only after the object is closed, so missing keys stay null. Unknown keys are skipped.
 * toJson writes the three names in a fixed order and fails fast on a null command.
 */
package com.selbenex.pilotkit.model.ecs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MissionCommandJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MissionCommand>() {
    /**
     * The order here sets the indexes 0, 1 and 2 that fromJson's when branches rely on, so
     * reordering the names means changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
  	    "remoteOperatorUserId")

    /**
     * One adapter serves all three fields because each is a String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = 
	    moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String = 
        buildString(36) {
          append("GeneratedJsonAdapter(").append("MissionCommand").append(')') 
        }

    override fun fromJson(reader: JsonReader): MissionCommand {
        var id: String? = null
        var name: String? = null
        var remoteOperatorUserId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> remoteOperatorUserId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unexpected key such as "status" returns -1, so its name and its whole
                    // value are skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that appears twice keeps its last value.
        return MissionCommand(
            id = id,
            name = name,
            remoteOperatorUserId = remoteOperatorUserId
        )
    }

    override fun toJson(writer: JsonWriter, value_: MissionCommand?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("remoteOperatorUserId")
        nullableStringAdapter.toJson(writer, value_.remoteOperatorUserId)
        writer.endObject()
    }
}
