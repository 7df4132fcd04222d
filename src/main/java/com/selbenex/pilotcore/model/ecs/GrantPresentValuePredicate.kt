package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.functions.Predicate

/**
 * Object that passes through [Optional]s that have values.
 */
object GrantPresentValuePredicate : Predicate<Optional<*>> {
  /**
   * Use before GrantPresentValueUnwrapper, so that empty values never reach its !!.
   */
  override fun test(it: Optional<*>): Boolean = it.hasValue()
}
