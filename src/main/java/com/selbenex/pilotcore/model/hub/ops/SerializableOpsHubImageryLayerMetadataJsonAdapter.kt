/*
 * Converts SerializableOpsHubImageryLayerMetadata to and from a JSON object with Moshi. The
 * constructor resolves one sub-adapter per value type from the given Moshi instance, and each
 * field is read or written through it. fromJson accepts keys in any order, matches them against
 * the options table and skips unknown ones. toJson always writes all fifteen names in the same
 * order. Only id is required: a JSON null for id fails as soon as it is read, and a missing id
 * fails once the object ends.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Sub-adapters are looked up once here and then reused on every call, so Moshi's adapter lookup is
 * not repeated for each object.
 */
class SerializableOpsHubImageryLayerMetadataJsonAdapter(moshi: Moshi) :
    JsonAdapter<SerializableOpsHubImageryLayerMetadata>() {
    override fun toString() = "GeneratedJsonAdapter(SerializableOpsHubImageryLayerMetadata)"
    /**
     * selectName returns a name's index in this list, and the when branches in fromJson depend on
     * that order: "id" is index 5, so it reaches the branch 5. Inserting or reordering a name
     * without updating those branches sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("captureDate",
            "createDate",
            "createUserId",
            "description",
            "extent",
            "id",
            "modifiedDate",
            "modifiedUserId",
            "name",
            "organizationId",
            "parentLayerId",
            "status",
            "teamIds",
            "url",
            "wmtsLayerId")
    /**
     * javaObjectType gives the boxed Long, so a JSON null can become a Kotlin null. This one
     * instance serves captureDate, createDate and modifiedDate.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter<Long?>(kotlin.Long::class.javaObjectType, emptySet(), "captureDate")
    /**
     * Shared by all ten optional string fields, from createUserId through wmtsLayerId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(kotlin.String::class.java, emptySet(), "createUserId")
    /**
     * Used only for id, which is why its null result is checked by hand at each use.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(kotlin.String::class.java, kotlin.collections.emptySet(), "id")
    /**
     * The parameterized List<String> type makes Moshi supply a collection adapter whose elements
     * are read as strings.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(kotlin.collections.List::class.java,
            kotlin.String::class.java), kotlin.collections.emptySet(), "teamIds")
    /**
     * Every local starts as null, so a key absent from the JSON leaves its field null. If a key
     * appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): SerializableOpsHubImageryLayerMetadata {
        var captureDate: Long? = null
        var createDate: Long? = null
        var createUserId: String? = null
        var description: String? = null
        var extent: String? = null
        var id: String? = null
        var modifiedDate: Long? = null
        var modifiedUserId: String? = null
        var name: String? = null
        var organizationId: String? = null
        var parentLayerId: String? = null
        var status: String? = null
        var teamIds: List<String>? = null
        var url: String? = null
        var wmtsLayerId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> captureDate = nullableLongAdapter.fromJson(reader)
                1 -> createDate = nullableLongAdapter.fromJson(reader)
                2 -> createUserId = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> extent = nullableStringAdapter.fromJson(reader)
                // An explicit "id": null fails here at once. A missing id key is only detected
                // after the loop.
                5 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                6 -> modifiedDate = nullableLongAdapter.fromJson(reader)
                7 -> modifiedUserId = nullableStringAdapter.fromJson(reader)
                8 -> name = nullableStringAdapter.fromJson(reader)
                9 -> organizationId = nullableStringAdapter.fromJson(reader)
                10 -> parentLayerId = nullableStringAdapter.fromJson(reader)
                11 -> status = nullableStringAdapter.fromJson(reader)
                12 -> teamIds = nullableListOfStringAdapter.fromJson(reader)
                13 -> url = nullableStringAdapter.fromJson(reader)
                14 -> wmtsLayerId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the whole value, including any nested object or array, so the reader
                    // stays aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace that matches beginObject, leaving the reader just past this
        // object.
        reader.endObject()
        // For example, the input {"name":"a"} gets through the loop but throws missingProperty for
        // id here. Every other absent field is passed on as null.
        return SerializableOpsHubImageryLayerMetadata(
                captureDate = captureDate,
                createDate = createDate,
                createUserId = createUserId,
                description = description,
                extent = extent,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                modifiedDate = modifiedDate,
                modifiedUserId = modifiedUserId,
                name = name,
                organizationId = organizationId,
                parentLayerId = parentLayerId,
                status = status,
                teamIds = teamIds,
                url = url,
                wmtsLayerId = wmtsLayerId
        )
    }

    /**
     * Every name is written. Whether a null field appears as null or is dropped depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SerializableOpsHubImageryLayerMetadata?) {
        // A null top-level value is refused here. Callers that need null must wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("captureDate")
        nullableLongAdapter.toJson(writer, value_.captureDate)
        writer.name("createDate")
        nullableLongAdapter.toJson(writer, value_.createDate)
        writer.name("createUserId")
        nullableStringAdapter.toJson(writer, value_.createUserId)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("extent")
        nullableStringAdapter.toJson(writer, value_.extent)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("modifiedDate")
        nullableLongAdapter.toJson(writer, value_.modifiedDate)
        writer.name("modifiedUserId")
        nullableStringAdapter.toJson(writer, value_.modifiedUserId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("organizationId")
        nullableStringAdapter.toJson(writer, value_.organizationId)
        writer.name("parentLayerId")
        nullableStringAdapter.toJson(writer, value_.parentLayerId)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("teamIds")
        nullableListOfStringAdapter.toJson(writer, value_.teamIds)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("wmtsLayerId")
        nullableStringAdapter.toJson(writer, value_.wmtsLayerId)
        writer.endObject()
    }
}
