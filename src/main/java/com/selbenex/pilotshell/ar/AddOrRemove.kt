package com.selbenex.pilotshell.ar

/**
 * Marker interface with no members; [Add] is one implementation.
 */
internal interface AddOrRemove<T>
