/*
 * The Add case of AddOrRemove, carrying the added value.
 */
package com.selbenex.pilotshell.ar

internal data class Add<T>(val value: T) : AddOrRemove<T>
