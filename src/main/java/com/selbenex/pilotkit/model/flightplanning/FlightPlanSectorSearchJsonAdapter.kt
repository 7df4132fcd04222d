/*
 * Reads and writes FlightPlanSectorSearch as a JSON object, mapping id, rev, location and
 * homeLocation to the keys _id, _rev, position and startPoint. fromJson gathers each recognised
 * field into a local and tracks in a bitmask which defaulted constructor parameters were supplied.
 * It then builds the object either through the primary constructor or, when a default is still
 * needed, through the reflective default-argument constructor. toJson writes the same thirteen
 * keys back in the same order. polygon, waypoints, stopPoint and isDirty are never read or written
 * here, so parsed objects always get null or false for them.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FlightPlanSectorSearchJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FlightPlanSectorSearch>() {
  /**
   * Key positions must match the when branches in fromJson. selectName returns the index of the
   * matched key, or -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "_rev", "name",
      "altitude", "speed", "gimbalAngle", "radius", "endAction", "position", "takePhotos",
      "startPoint", "terrainFollowEnabled", "type")

  /**
   * The trailing string names the property in Moshi's error messages. One adapter serves every
   * property of its type; for example, the float adapter handles altitude, speed and radius.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rev")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "altitude")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "gimbalAngle")

  private val nullableFlightActionEndActionAdapter:
      JsonAdapter<FlightActionEndAction?> = moshi.adapter(FlightActionEndAction::class.java,
      emptySet(), "endAction")

  private val nullableLocationAdapter: JsonAdapter<Location?> = moshi.adapter(Location::class.java,
      emptySet(), "location")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "takePhotos")

  private val flightActionTypeAdapter: JsonAdapter<FlightActionType> =
      moshi.adapter(FlightActionType::class.java, emptySet(), "type")

  /**
   * Holds the reflective constructor after its first lookup; the field is volatile so that a value
   * stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<FlightPlanSectorSearch>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("FlightPlanSectorSearch").append(')') }

  override fun fromJson(reader: JsonReader): FlightPlanSectorSearch {
    var id: String? = null
    var rev: String? = null
    var name: String? = null
    var altitude: Float? = null
    var speed: Float? = null
    var gimbalAngle: Int? = null
    var radius: Float? = null
    var endAction: FlightActionEndAction? = null
    var location: Location? = null
    var takePhotos: Boolean? = null
    var homeLocation: Location? = null
    var terrainFollowEnabled: Boolean? = null
    var type: FlightActionType? = null
    // Every bit starts set, meaning "use the default". Bit 10 (homeLocation, the 11th parameter)
    // and bit 16 (type, the 17th) are cleared when their keys appear.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id is required: an explicit null throws here, and an absent key throws missingProperty
        // after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "_id", reader)
        1 -> rev = nullableStringAdapter.fromJson(reader)
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> altitude = nullableFloatAdapter.fromJson(reader)
        4 -> speed = nullableFloatAdapter.fromJson(reader)
        5 -> gimbalAngle = nullableIntAdapter.fromJson(reader)
        6 -> radius = nullableFloatAdapter.fromJson(reader)
        7 -> endAction = nullableFlightActionEndActionAdapter.fromJson(reader)
        8 -> location = nullableLocationAdapter.fromJson(reader)
        9 -> takePhotos = nullableBooleanAdapter.fromJson(reader)
        // The bit is cleared whatever the value, so a startPoint key holding null still counts as
        // supplied.
        10 -> {
            homeLocation = nullableLocationAdapter.fromJson(reader)
            // Mark the defaulted parameter as supplied
            mask0 = mask0 and 0x00000400.inv()
        }
        11 -> terrainFollowEnabled = nullableBooleanAdapter.fromJson(reader)
        // A null type throws before the mask changes, so bit 16 is cleared only once a non-null
        // type is held.
        12 -> {
          type = flightActionTypeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("type", "type", reader)
          // Mark the defaulted parameter as supplied
          mask0 = mask0 and 0x00010000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -66561 is -1 with 0x400 and 0x10000 cleared (-1 - 1024 - 65536), which means both startPoint
    // and type were present. The plain constructor is then called, with the defaults for the four
    // unread properties written out.
    if (mask0 == -66561) {
        @Suppress("NAME_SHADOWING") val id = id ?: throw Util.missingProperty("id", "_id", reader)

        // The cast cannot fail because the mask shows that a non-null type was read.
        @Suppress("NAME_SHADOWING") val type = type as FlightActionType
        return FlightPlanSectorSearch(
          id,
          rev,
          name,
          altitude,
          speed,
          gimbalAngle,
          radius,
          endAction,
          location,
          takePhotos,
          homeLocation,
          terrainFollowEnabled,
          null,
          null,
          null,
          false,
          type
        )
    }
    // Any other mask takes this path. For example, JSON without a type key leaves mask0 at -1025
    // (only bit 10 cleared). The synthetic constructor then applies the declared default for every
    // parameter whose bit is still set. Its signature lists the 17 parameter types, then the int
    // mask and the marker.
    @Suppress("UNCHECKED_CAST") val constructor = this.constructorRef ?:
        FlightPlanSectorSearch::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Float::class.javaObjectType,
        Float::class.javaObjectType, Int::class.javaObjectType, Float::class.javaObjectType,
        FlightActionEndAction::class.java, Location::class.java, Boolean::class.javaObjectType,
        Location::class.java, Boolean::class.javaObjectType, List::class.java, List::class.java,
        StopPoint::class.java, Boolean::class.javaPrimitiveType, FlightActionType::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
    this.constructorRef = it }
    // The null and false values sit in slots whose bits remain set, so the constructor replaces
    // them with the declared defaults.
    return constructor.newInstance(
      id ?: throw Util.missingProperty("id", "_id", reader),
      rev,
      name,
      altitude,
      speed,
      gimbalAngle,
      radius,
      endAction,
      location,
      takePhotos,
      homeLocation,
      terrainFollowEnabled,
      null,
      null,
      null,
      false,
      type,
      mask0,
      null
      // DefaultConstructorMarker
    )
  }

  override fun toJson(writer: JsonWriter, value_: FlightPlanSectorSearch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every key is written even when its value is null; whether nulls appear in the output depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("_rev")
    nullableStringAdapter.toJson(writer, value_.rev)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("altitude")
    nullableFloatAdapter.toJson(writer, value_.altitude)
    writer.name("speed")
    nullableFloatAdapter.toJson(writer, value_.speed)
    writer.name("gimbalAngle")
    nullableIntAdapter.toJson(writer, value_.gimbalAngle)
    writer.name("radius")
    nullableFloatAdapter.toJson(writer, value_.radius)
    writer.name("endAction")
    nullableFlightActionEndActionAdapter.toJson(writer, value_.endAction)
    writer.name("position")
    nullableLocationAdapter.toJson(writer, value_.location)
    writer.name("takePhotos")
    nullableBooleanAdapter.toJson(writer, value_.takePhotos)
    writer.name("startPoint")
    nullableLocationAdapter.toJson(writer, value_.homeLocation)
    writer.name("terrainFollowEnabled")
    nullableBooleanAdapter.toJson(writer, value_.terrainFollowEnabled)
    writer.name("type")
    flightActionTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
