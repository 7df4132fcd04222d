// Stand-in for androidx.room:room-rxjava3's EmptyResultSetException (not served): a Single query that found no row.
package androidx.room.rxjava3

class EmptyResultSetException(message: String) : RuntimeException(message)
