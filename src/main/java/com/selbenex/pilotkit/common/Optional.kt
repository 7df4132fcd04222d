package com.selbenex.pilotkit.common

/**
 * Class that designates that the value in this class may not be set,
 * enabling a way for less nullable-flaky types for some use cases.
 */
data class Optional<out T>(
  val value: T? = null
) {
  
  /**
   * False for both Optional() and Optional(null), and data-class equality treats the two as equal.
   */
  fun hasValue(): Boolean = value != null
  
  override fun toString(): String = "Optional[$value]"
}
