// Stand-in for the map SDK's JSON-serializable interface.
package com.sytenix.io

public interface JsonSerializable {
    public fun toJson(): String
}

/**
 * JSON of a native object that the stand-in engine does not describe: an empty object.
 */
internal class JsonSerializableImpl(@Suppress("unused") private val core: Any?) : JsonSerializable {
    override fun toJson(): String = "{}"
}

/**
 * The JSON null value in converted JSON dictionaries.
 */
public object JsonNull
