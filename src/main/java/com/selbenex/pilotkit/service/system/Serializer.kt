package com.selbenex.pilotkit.service.system

import retrofit2.Converter

/**
 * A serialization service interface
 */
interface Serializer {

    /**
     * Default serialization method
     *
     * @param data the object to serialize
     */
    fun <T : Any> serialize(data: T): String?

    /**
     * Default deserialization method
     *
     * @param type the class to assign the deserialized value
     * @param data the string that was expected to be serialized from the class or interface of the first parameter [type]
     */
    fun <T> deserialize(type: Class<T>, data: String): T?

    /**
     * Support for Retrofit JSON factory
     */
    val factory: Converter.Factory
}
