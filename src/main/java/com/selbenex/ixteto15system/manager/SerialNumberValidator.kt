/*
 * Passes a non-empty serial through and throws IllegalStateException on an empty one.
 */
package com.selbenex.ixteto15system.manager

import io.reactivex.rxjava3.functions.Function

internal val SerialNumberValidator = Function<String, String> { serial: String ->
    if (serial.isNotEmpty()) serial else throw IllegalStateException()
}
