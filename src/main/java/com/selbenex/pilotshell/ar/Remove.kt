package com.selbenex.pilotshell.ar

/**
 * Marks the item with [id] as one to remove; the other case of [AddOrRemove].
 */
internal data class Remove<T>(val id: String) : AddOrRemove<T>
