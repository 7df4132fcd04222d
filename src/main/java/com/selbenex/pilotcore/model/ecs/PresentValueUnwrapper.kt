package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.functions.Function

/**
 * Object that unwraps [Optional]s with values.
 */
object PresentValueUnwrapper : Function<Optional<*>, Any> {
  /**
   * Throws NullPointerException on an empty Optional; filter with a present-value predicate first.
   */
  override fun apply(it: Optional<*>): Any = it.value!!
}
