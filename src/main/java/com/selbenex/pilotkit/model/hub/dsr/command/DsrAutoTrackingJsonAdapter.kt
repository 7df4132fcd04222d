/*
 * Reads and writes DsrAutoTracking as a JSON object with seven named properties. fromJson matches
 * each key by its index in options, then builds the object either through the primary constructor
 * or, when supportsManualBox is absent, through a reflectively found constructor so that the
 * class's own default applies. That constructor is looked up once and kept in constructorRef.
 * toJson writes all seven properties in a fixed order.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DsrAutoTrackingJsonAdapter(moshi: Moshi) : JsonAdapter<DsrAutoTracking>() {
    /**
     * The index of each name here is the case number that selectName returns in fromJson, so
     * reordering this list means renumbering those cases.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("supported", "available", "enabled", "proposals", "target",
                    "targetLocked", "supportsManualBox")

    /**
     * A single adapter serves all five boolean properties; the property name passed here only
     * shapes error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
                    "supported")

    private val listOfDsrTrackingProposalAdapter: JsonAdapter<List<DsrTrackingProposal>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    DsrTrackingProposal::class.java), emptySet(), "proposals")

    /**
     * Because this adapter is nullable, a JSON null for target is stored as null rather than
     * raising an unexpected-null error.
     */
    private val nullableDsrTrackingTargetAdapter: JsonAdapter<DsrTrackingTarget?> =
            moshi.adapter(DsrTrackingTarget::class.java, emptySet(), "target")

    /**
     * Starts null and is filled on the first read that lacks supportsManualBox. Volatile makes the
     * stored constructor visible to other threads; two first reads racing may each look it up, and
     * each finds the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DsrAutoTracking>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DsrAutoTracking").append(')') }

    override fun fromJson(reader: JsonReader): DsrAutoTracking? {
        var supported: Boolean? = null
        var available: Boolean? = null
        var enabled: Boolean? = null
        var proposals: List<DsrTrackingProposal>? = null
        var target: DsrTrackingTarget? = null
        var targetLocked: Boolean? = null
        // Placeholder only: when the key is absent, the mask tells the constructor to ignore this
        // false and use the class default.
        var supportsManualBox: Boolean = false
        // Starts with every bit set, meaning every defaultable parameter uses its default; a bit
        // is cleared when its value is read from JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value, so the last
            // occurrence wins.
            when (reader.selectName(options)) {
                0 -> supported = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supported", "supported", reader)
                1 -> available = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("available", "available", reader)
                2 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                3 -> proposals = listOfDsrTrackingProposalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("proposals", "proposals", reader)
                4 -> target = nullableDsrTrackingTargetAdapter.fromJson(reader)
                5 -> targetLocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetLocked", "targetLocked", reader)
                6 -> {
                    supportsManualBox =
                            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supportsManualBox", "supportsManualBox", reader)
                    // Clears bit 0x40, the seventh constructor parameter, because
                    // supportsManualBox now has a real value. Example: -1 becomes -65, which
                    // equals 0xffffffbf as an Int.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when supportsManualBox was read. Required properties that are still null
        // throw missingProperty here, after the whole object has been consumed; an absent target
        // simply stays null.
        if (mask0 == 0xffffffbf.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DsrAutoTracking(
                supported = supported ?: throw Util.missingProperty("supported", "supported", reader),
                available = available ?: throw Util.missingProperty("available", "available", reader),
                enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                proposals = proposals ?: throw Util.missingProperty("proposals", "proposals", reader),
                target = target,
                targetLocked = targetLocked ?: throw Util.missingProperty("targetLocked", "targetLocked", reader),
                supportsManualBox = supportsManualBox
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DsrAutoTracking> =
                this.constructorRef ?:
                        (DsrAutoTracking::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                            List::class.java, DsrTrackingTarget::class.java,
                            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)).also {
                        this.constructorRef = it }
            // Arguments must follow the parameter types given to getDeclaredConstructor: the seven
            // values, then the mask, then a null marker. Example: JSON without supportsManualBox
            // leaves the mask at -1, so the default is used in place of false.
            return localConstructor.newInstance(
                supported ?: throw Util.missingProperty("supported", "supported", reader),
                available ?: throw Util.missingProperty("available", "available", reader),
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                proposals ?: throw Util.missingProperty("proposals", "proposals", reader),
                target,
                targetLocked ?: throw Util.missingProperty("targetLocked", "targetLocked", reader),
                supportsManualBox,
                mask0,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    /**
     * Every property is written, target included even when null; whether that null appears in the
     * output depends on the writer's own null handling.
     */
    override fun toJson(writer: JsonWriter, value: DsrAutoTracking?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("supported")
        booleanAdapter.toJson(writer, value.supported)
        writer.name("available")
        booleanAdapter.toJson(writer, value.available)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("proposals")
        listOfDsrTrackingProposalAdapter.toJson(writer, value.proposals)
        writer.name("target")
        nullableDsrTrackingTargetAdapter.toJson(writer, value.target)
        writer.name("targetLocked")
        booleanAdapter.toJson(writer, value.targetLocked)
        writer.name("supportsManualBox")
        booleanAdapter.toJson(writer, value.supportsManualBox)
        writer.endObject()
    }
}
