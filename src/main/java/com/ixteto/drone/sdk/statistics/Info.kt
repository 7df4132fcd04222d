/*
 * Immutable string key paired with a Long value.
 */
package com.ixteto.drone.sdk.statistics

data class Info(val key: String, val value: Long)
