package com.selbenex.pilotkit.model

import java.security.InvalidParameterException

import kotlin.Lazy

/**
 *
 *  Transform a string into a sealed object.
 *
 *  @param options    Options to pick from
 */
abstract class FromString<T> (options: Lazy<List<T>>) {
    private val options = options

    fun from(source: String): T {
        // options is read only on the first call; the first matching option wins, otherwise
        // InvalidParameterException is thrown.
        return options.value.firstOrNull { compare(source, it) } ?: throw InvalidParameterException(
            "Cannot created sealed class from source: $source"
        )
    }

    protected abstract fun compare(value: String, option: T): Boolean
}
