/*
 * Extension on Unit that does nothing and returns Unit.
 */
package com.selbenex.pilotkit.common.rxcoroutines

internal fun Unit.orComplete() {}
