/*
 * Builds a new Date with the same millisecond timestamp, so changing the copy leaves the original
 * untouched.
 */
package com.selbenex.pilotkit.common.extension

import java.util.Date

fun Date.copy() : Date = Date(this.time)
