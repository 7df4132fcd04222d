// Stand-in for androidx.room:room-rxjava3 (not served): DAO work on Room's query executor, observed queries re-run through Room's invalidation tracker.
package androidx.room.rxjava3

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class RxRoom private constructor() {
    companion object {
        private fun scheduler(db: RoomDatabase): Scheduler = Schedulers.from(db.queryExecutor)

        @JvmStatic
        fun createCompletable(
            db: RoomDatabase,
            isReadOnly: Boolean,
            inTransaction: Boolean,
            block: (SQLiteConnection) -> Unit,
        ): Completable = Completable.fromAction { performBlocking(db, isReadOnly, inTransaction, block) }
            .subscribeOn(scheduler(db))

        /** A query that yields no row fails the Single with [EmptyResultSetException]. */
        @JvmStatic
        fun <T : Any> createSingle(
            db: RoomDatabase,
            isReadOnly: Boolean,
            inTransaction: Boolean,
            block: (SQLiteConnection) -> T?,
        ): Single<T> = Single.fromCallable {
            performBlocking(db, isReadOnly, inTransaction, block)
                ?: throw EmptyResultSetException("Query returned empty result set")
        }.subscribeOn(scheduler(db))

        /** A query that yields no row completes the Maybe empty. */
        @JvmStatic
        fun <T : Any> createMaybe(
            db: RoomDatabase,
            isReadOnly: Boolean,
            inTransaction: Boolean,
            block: (SQLiteConnection) -> T?,
        ): Maybe<T> = Maybe.fromCallable<T> { performBlocking(db, isReadOnly, inTransaction, block) }
            .subscribeOn(scheduler(db))

        /**
         * Runs the query on subscription and again each time one of [tableNames] is invalidated. A
         * run that yields null emits nothing.
         */
        @JvmStatic
        fun <T : Any> createObservable(
            db: RoomDatabase,
            inTransaction: Boolean,
            tableNames: Array<String>,
            block: (SQLiteConnection) -> T?,
        ): Observable<T> {
            val scheduler = scheduler(db)
            return Observable.create<Unit> { emitter ->
                val observer = object : InvalidationTracker.Observer(tableNames) {
                    override fun onInvalidated(tables: Set<String>) {
                        emitter.onNext(Unit)
                    }
                }
                db.invalidationTracker.addObserver(observer)
                emitter.setCancellable { db.invalidationTracker.removeObserver(observer) }
                emitter.onNext(Unit)
            }
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .concatMapMaybe { Maybe.fromCallable<T> { performBlocking(db, true, inTransaction, block) } }
        }
    }
}
