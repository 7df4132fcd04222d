package com.selbenex.pilotshell.ar

/**
 * Marker interface with no members; [Add] and [Remove] are its two cases.
 */
internal sealed interface AddOrRemove<T>
