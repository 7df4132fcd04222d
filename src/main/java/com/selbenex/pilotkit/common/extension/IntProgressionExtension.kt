/*
 * Adds span, which is last minus first of a progression.
 */
package com.selbenex.pilotkit.common.extension

import kotlin.ranges.IntProgression

internal inline val IntProgression.span get() = last - first
