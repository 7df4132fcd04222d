package com.selbenex.pilotkit.common

/**
 * A simple sealed class that contains 3 branches.
 */
sealed class Threether<out A, out B, out C> {
  
  /**
   * Unused branches are Nothing, so with out variance a First<A> can be assigned to any
   * Threether<A, B, C>.
   */
  data class First<A>(val first: A) : Threether<A, Nothing, Nothing>()
  
  data class Second<B>(val second: B) : Threether<Nothing, B, Nothing>()
  
  data class Third<C>(val third: C) : Threether<Nothing, Nothing, C>()
}
