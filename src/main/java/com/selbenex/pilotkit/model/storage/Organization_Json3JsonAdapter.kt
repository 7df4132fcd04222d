/*
 * Converts Organization.Json3 to and from a JSON object with nine keys, eight of them booleans and
 * one a string-to-boolean map. fromJson reads the keys in any order into local holders and skips
 * unknown keys. It also keeps a bit mask recording which of the seven keys with constructor
 * defaults were present. If all seven appeared, it calls the constructor directly. Otherwise it
 * calls the Kotlin defaults constructor through reflection, caching it in constructorRef, so the
 * class's own defaults fill the gaps. toJson always writes all nine keys in one fixed order.
 */
package com.selbenex.pilotkit.model.storage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class Organization_Json3JsonAdapter(moshi: Moshi) : JsonAdapter<Organization.Json3>() {
  /**
   * selectName returns the position of a name in this list, 0 to 8, or -1 for an unknown name; the
   * when branches and the mask bit positions both depend on this order, so reordering or inserting
   * names here means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isDFR", "canDeskFly", "enableAugmentedReality", "flightAssessmentFeature", "mobileCtaOnMapLayerManagementPanel", "mobileScreenSharingFeature", "removeAxonBranding", "isAxonEdition", "flags")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isDFR")
  /**
   * Map values must be boxed Booleans because generic type arguments cannot be primitives, hence
   * javaObjectType.
   */
  private val mapOfStringBooleanAdapter: JsonAdapter<Map<String, Boolean>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Boolean::class.javaObjectType), emptySet(), "flags")
  @Volatile
  private var constructorRef: Constructor<Organization.Json3>? = null

  override fun fromJson(reader: JsonReader): Organization.Json3 {
    var result: Organization.Json3? = null
    // isDFR and flightAssessmentFeature start null because they have no default, so null here
    // means the key was absent; the other booleans start false only as placeholders for primitive
    // constructor parameters, and the constructor replaces them when their mask bit stays set.
    var isDFR: Boolean? = null
    var canDeskFly: Boolean? = false
    var enableAugmentedReality: Boolean? = false
    var flightAssessmentFeature: Boolean? = null
    var mobileCtaOnMapLayerManagementPanel: Boolean? = false
    var mobileScreenSharingFeature: Boolean? = false
    var removeAxonBranding: Boolean? = false
    var isAxonEdition: Boolean? = false
    var flags: Map<String, Boolean>? = null
    reader.beginObject()
    // Starts with every bit set; each present defaulted key clears the bit equal to its option
    // index. Bits 0 and 3 (isDFR, flightAssessmentFeature) are never cleared, because those keys
    // are required rather than defaulted.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName drops the key, and skipValue drops its value,
          // including any nested object or array.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected with unexpectedNull for every key here, including
          // defaulted ones; only a missing key gets a default. A repeated key simply overwrites
          // the earlier value.
          isDFR = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDFR", "isDFR", reader)
        }
        1 -> {
          canDeskFly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canDeskFly", "canDeskFly", reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          enableAugmentedReality = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableAugmentedReality", "enableAugmentedReality", reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          flightAssessmentFeature = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flightAssessmentFeature", "flightAssessmentFeature", reader)
        }
        4 -> {
          mobileCtaOnMapLayerManagementPanel = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileCtaOnMapLayerManagementPanel", "mobileCtaOnMapLayerManagementPanel", reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          mobileScreenSharingFeature = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobileScreenSharingFeature", "mobileScreenSharingFeature", reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          removeAxonBranding = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("removeAxonBranding", "removeAxonBranding", reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          isAxonEdition = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAxonEdition", "isAxonEdition", reader)
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          flags = mapOfStringBooleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flags", "flags", reader)
          mask = mask and (1 shl 8).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffe09 is -1 with bits 1, 2, 4, 5, 6, 7 and 8 cleared, meaning all seven defaulted keys
    // were present. Example: JSON missing only "flags" leaves bit 8 set, giving 0xffffff09, so the
    // reflective branch runs. In this direct branch the !! and the map cast cannot fail, because a
    // bit is cleared only right after a non-null value is assigned.
    result = if (mask == 0xfffffe09.toInt()) {
      // All parameters present
      Organization.Json3(
          isDFR = isDFR ?: throw Util.missingProperty("isDFR", "isDFR", reader),
          canDeskFly = canDeskFly!!,
          enableAugmentedReality = enableAugmentedReality!!,
          flightAssessmentFeature = flightAssessmentFeature ?: throw Util.missingProperty("flightAssessmentFeature", "flightAssessmentFeature", reader),
          mobileCtaOnMapLayerManagementPanel = mobileCtaOnMapLayerManagementPanel!!,
          mobileScreenSharingFeature = mobileScreenSharingFeature!!,
          removeAxonBranding = removeAxonBranding!!,
          isAxonEdition = isAxonEdition!!,
          flags = flags as Map<String, Boolean>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, which fills in  default values
      // contained within Kotlin bytecode.
      val localConstructor = constructorRef ?: Organization.Json3::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Map::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { constructorRef = it }

      // The mask tells the constructor which arguments to replace with defaults, so for those the
      // false placeholders and a null flags are ignored. The required keys still throw
      // missingProperty here, just as in the direct branch.
      localConstructor.newInstance(
          isDFR ?: throw Util.missingProperty("isDFR", "isDFR", reader),
          canDeskFly,
          enableAugmentedReality,
          flightAssessmentFeature ?: throw Util.missingProperty("flightAssessmentFeature", "flightAssessmentFeature", reader),
          mobileCtaOnMapLayerManagementPanel,
          mobileScreenSharingFeature,
          removeAxonBranding,
          isAxonEdition,
          flags,
          mask, // Constructor's defaults mask
          /*DefaultConstructorMarker*/ null
      )
    }

    return result
  }

  /**
   * Passing null throws, so callers must use nullSafe() for nullable values. Because all nine keys
   * are always written, this output decodes through the direct constructor branch.
   */
  override fun toJson(writer: JsonWriter, value_: Organization.Json3?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isDFR")
    booleanAdapter.toJson(writer, value_.isDFR)
    writer.name("canDeskFly")
    booleanAdapter.toJson(writer, value_.canDeskFly)
    writer.name("enableAugmentedReality")
    booleanAdapter.toJson(writer, value_.enableAugmentedReality)
    writer.name("flightAssessmentFeature")
    booleanAdapter.toJson(writer, value_.flightAssessmentFeature)
    writer.name("mobileCtaOnMapLayerManagementPanel")
    booleanAdapter.toJson(writer, value_.mobileCtaOnMapLayerManagementPanel)
    writer.name("mobileScreenSharingFeature")
    booleanAdapter.toJson(writer, value_.mobileScreenSharingFeature)
    writer.name("removeAxonBranding")
    booleanAdapter.toJson(writer, value_.removeAxonBranding)
    writer.name("isAxonEdition")
    booleanAdapter.toJson(writer, value_.isAxonEdition)
    writer.name("flags")
    mapOfStringBooleanAdapter.toJson(writer, value_.flags)
    writer.endObject()
  }

  /**
   * Capacity 40 matches the exact length: 21 characters for the prefix, 18 for the type name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String =
      buildString(40) {
        append("GeneratedJsonAdapter(")
        append("Organization.Json3")
        append(')')
      }
}
