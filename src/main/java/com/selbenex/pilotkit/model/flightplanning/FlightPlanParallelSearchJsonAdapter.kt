/*
 * Converts FlightPlanParallelSearch to and from JSON with Moshi, using one nested adapter per
 * value type. fromJson reads keys in any order into local variables and skips unknown ones. It
 * then builds the object through the primary constructor, or, when the type key was absent,
 * through Kotlin's synthetic default-argument constructor, which is found by reflection and cached
 * in constructorRef. toJson writes the same seventeen keys in a fixed order, and the @Transient
 * properties are never read or written.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FlightPlanParallelSearchJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FlightPlanParallelSearch>() {
  /**
   * Each name's position here is the index that selectName returns, so this order must match the
   * when branches in fromJson. The keys position and startPoint fill location and homeLocation.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "_rev", "name", "altitude",
      "speed", "gimbalAngle", "distanceBtwLegs", "width", "length", "orientation", "mode",
      "endAction", "position", "takePhotos", "startPoint", "terrainFollowEnabled", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rev")

  /**
   * Shared by altitude, speed, distanceBtwLegs, width and length; the boxed Float type lets a JSON
   * null come through as null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "altitude")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "gimbalAngle")

  private val nullableParallelSearchModeAdapter: JsonAdapter<ParallelSearchMode?> =
      moshi.adapter(ParallelSearchMode::class.java, emptySet(), "mode")

  private val nullableFlightActionEndActionAdapter: JsonAdapter<FlightActionEndAction?> =
      moshi.adapter(FlightActionEndAction::class.java, emptySet(), "endAction")

  private val nullableLocationAdapter: JsonAdapter<Location?> = moshi.adapter(Location::class.java,
      emptySet(), "location")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "takePhotos")

  private val flightActionTypeAdapter: JsonAdapter<FlightActionType> =
      moshi.adapter(FlightActionType::class.java, emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<FlightPlanParallelSearch>? = null

  override fun toString(): String =
      "GeneratedJsonAdapter(" + "FlightPlanParallelSearch" + ")"

  override fun fromJson(reader: JsonReader): FlightPlanParallelSearch {
    var id: String? = null
    var rev: String? = null
    var name: String? = null
    var altitude: Float? = null
    var speed: Float? = null
    var gimbalAngle: Int? = null
    var distanceBtwLegs: Float? = null
    var width: Float? = null
    var length: Float? = null
    var orientation: Int? = null
    var mode: ParallelSearchMode? = null
    var endAction: FlightActionEndAction? = null
    var location: Location? = null
    var takePhotos: Boolean? = null
    var homeLocation: Location? = null
    var terrainFollowEnabled: Boolean? = null
    var type: FlightActionType? = null
    // Holds one bit per constructor parameter and starts with every bit set; a set bit tells the
    // default-argument constructor to use that parameter's default. Only bit 20, for type, is ever
    // cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for _id fails here; a missing _id fails later, when the object
          // is built.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "_id", reader)
        }
        1 -> rev = nullableStringAdapter.fromJson(reader)
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> altitude = nullableFloatAdapter.fromJson(reader)
        4 -> speed = nullableFloatAdapter.fromJson(reader)
        5 -> gimbalAngle = nullableIntAdapter.fromJson(reader)
        6 -> distanceBtwLegs = nullableFloatAdapter.fromJson(reader)
        7 -> width = nullableFloatAdapter.fromJson(reader)
        8 -> length = nullableFloatAdapter.fromJson(reader)
        9 -> orientation = nullableIntAdapter.fromJson(reader)
        10 -> mode = nullableParallelSearchModeAdapter.fromJson(reader)
        11 -> endAction = nullableFlightActionEndActionAdapter.fromJson(reader)
        12 -> location = nullableLocationAdapter.fromJson(reader)
        13 -> takePhotos = nullableBooleanAdapter.fromJson(reader)
        14 -> homeLocation = nullableLocationAdapter.fromJson(reader)
        15 -> terrainFollowEnabled = nullableBooleanAdapter.fromJson(reader)
        // type is constructor parameter index 20, so 0xffefffff clears bit 0x00100000. A repeated
        // type key clears it again, and for every key the last value read wins.
        16 -> {
          type = flightActionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "type", reader)
          // Clear the default bit of the type parameter
          mask = mask and 0xffefffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask equals 0xffefffff only after a non-null type was read, which makes the cast below
    // succeed; polygon, waypoints, stopPoint and isDirty then take their declared defaults.
    // Example: JSON with _id and type takes this branch, while JSON with only _id leaves mask at
    // -1 and goes to the else branch.
    return if (mask == 0xffefffff.toInt()) {
      FlightPlanParallelSearch(
          id = id ?: throw Util.missingProperty("id", "_id", reader),
          rev = rev,
          name = name,
          altitude = altitude,
          speed = speed,
          gimbalAngle = gimbalAngle,
          distanceBtwLegs = distanceBtwLegs,
          width = width,
          length = length,
          orientation = orientation,
          mode = mode,
          endAction = endAction,
          location = location,
          takePhotos = takePhotos,
          homeLocation = homeLocation,
          terrainFollowEnabled = terrainFollowEnabled,
          type = type as FlightActionType
      )
    } else {
      // Lists the twenty-one constructor parameter types, then the Int mask and the marker type of
      // Kotlin's default-argument constructor. The two List parameters appear as MutableList
      // because both map to java.util.List.
      val localConstructor = this.constructorRef ?:
          FlightPlanParallelSearch::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, Float::class.javaObjectType,
              Float::class.javaObjectType, Int::class.javaObjectType, Float::class.javaObjectType,
              Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaObjectType,
              ParallelSearchMode::class.java, FlightActionEndAction::class.java,
              Location::class.java, Boolean::class.javaObjectType, Location::class.java,
              Boolean::class.javaObjectType, MutableList::class.java, MutableList::class.java,
              StopPoint::class.java, Boolean::class.javaPrimitiveType, FlightActionType::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The null and false values given for polygon, waypoints, stopPoint, isDirty and type are
      // ignored because their mask bits are still set, so each takes its declared default and type
      // becomes FlightActionType.LineSearch. Bits for parameters without defaults have no effect,
      // and the last null fills the marker parameter.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "_id", reader),
          rev,
          name,
          altitude,
          speed,
          gimbalAngle,
          distanceBtwLegs,
          width,
          length,
          orientation,
          mode,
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
          mask,
          null
      )
    }
  }

  /**
   * Writes every non-transient property under its JSON key, with location as position and
   * homeLocation as startPoint. Whether null values appear in the output depends on the writer's
   * serializeNulls setting. A null value_ throws, so callers that need null support wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: FlightPlanParallelSearch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
    writer.name("distanceBtwLegs")
    nullableFloatAdapter.toJson(writer, value_.distanceBtwLegs)
    writer.name("width")
    nullableFloatAdapter.toJson(writer, value_.width)
    writer.name("length")
    nullableFloatAdapter.toJson(writer, value_.length)
    writer.name("orientation")
    nullableIntAdapter.toJson(writer, value_.orientation)
    writer.name("mode")
    nullableParallelSearchModeAdapter.toJson(writer, value_.mode)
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
    // type is non-null, so a value is always written here, and reading the output back takes the
    // primary-constructor branch.
    flightActionTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
