/*
 * Converts DsrAutoTrackingCommand to and from JSON with Moshi, in the shape of Moshi's generated
 * adapters. Reading walks the object's fields by matching names against fixed options, hands each
 * value to a per-type adapter, and then builds the command. Writing emits both fields in a fixed
 * order.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DsrAutoTrackingCommandJsonAdapter(moshi: Moshi) :
    JsonAdapter<DsrAutoTrackingCommand>() {
  /**
   * Option indices 0 and 1 select the branches in fromJson, and any name not listed here yields
   * -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isTrackingEnabled", "target")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isTrackingEnabled")

  private val nullableDsrTrackingProposalAdapter: JsonAdapter<DsrTrackingProposal?> =
      moshi.adapter(DsrTrackingProposal::class.java, emptySet(), "target")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("DsrAutoTrackingCommand").append(')')
  }

  override fun fromJson(reader: JsonReader): DsrAutoTrackingCommand {
    var isTrackingEnabled: Boolean? = null
    var target: DsrTrackingProposal? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for isTrackingEnabled throws at once instead of being treated as
        // absent.
        0 -> isTrackingEnabled = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isTrackingEnabled", "isTrackingEnabled", reader)
        // A null or missing target both leave the property null.
        1 -> target = nullableDsrTrackingProposalAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If isTrackingEnabled never appeared, construction fails with a missing-property error; for
    // example, {"target":null} throws.
    return DsrAutoTrackingCommand(
        isTrackingEnabled = isTrackingEnabled ?:
            throw Util.missingProperty("isTrackingEnabled", "isTrackingEnabled", reader),
        target = target
    )
  }

  /**
   * Null values are rejected, so callers that need null support must wrap the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: DsrAutoTrackingCommand?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isTrackingEnabled")
    booleanAdapter.toJson(writer, value_.isTrackingEnabled)
    writer.name("target")
    nullableDsrTrackingProposalAdapter.toJson(writer, value_.target)
    writer.endObject()
  }
}
