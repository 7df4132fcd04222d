/*
 * Diffs each keyed snapshot against the known keys, giving Remove for dropped keys and then Add
 * for new ones; the snapshot's keys become the known set.
 */
package com.selbenex.pilotshell.ar

internal data class Differ<T>(val known: Set<String>, val changes: List<AddOrRemove<T>>) {

   /** - Parameter updated: ***A dictionary with the latest truth*** */
   fun <R> updated(updated: Map<String, R>): Differ<R> =
      Differ<R>(
         updated.keys,
         (known - updated.keys).map<String, AddOrRemove<R>> { Remove(it) } + (updated - known)
            .values
            .map { Add(it) }
      )

}
