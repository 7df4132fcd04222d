/*
 * Keeps an in-memory map of pilots, keyed by id, in front of a PilotDao. Reads are served from
 * this map, and writes change it before the database is touched. The map is built by scanning one
 * merged stream of database loads and locally pushed transactions, and the latest map is replayed
 * to late subscribers. Each write pushes a transaction onto the relay, then runs the matching
 * database call on the IO scheduler. If that call fails, every pilot is reloaded from the database
 * and pushed as a Get, which replaces the map.
 */
package com.selbenex.pilotcore.model.storage

import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.storage.Pilot
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class PilotCache (private val db : PilotDao) : PilotDao {

    private val relay = BehaviorRelay.create<Transaction>()

    /**
     * The scan starts from an empty Optional, which readers filter out until the first load or
     * write. replay(1).autoConnect() connects on the first subscriber and shares the latest map
     * with all later ones.
     */
    private val cache =
        Observable.merge(db.getPilots().map { Transaction.Get(it) }, relay)
            .scan(Optional<Map<String,Pilot>>()) { optional, transaction ->
                val (cache) = optional
                Optional<Map<String,Pilot>>(
                    when (transaction) {
                        is Transaction.Put -> {
                            // Put overwrites any entry with the same id, so insertPilot and
                            // updatePilot both act as an upsert on the map.
                            cache.orEmpty()
                                .plus(transaction.pilot.id to transaction.pilot)
                        }
                        is Transaction.PutList -> {
                            // When ids repeat, later list entries win. For example, two pilots
                            // with id "a" leave only the second.
                            cache.orEmpty()
                                .plus(transaction.pilots.map { it.id to it})
                        }
                        is Transaction.Remove -> {
                            cache.orEmpty().minus(transaction.pilot.id)
                        }
                        is Transaction.Get -> {
                            // Get replaces the whole map rather than merging, so entries missing
                            // from the loaded list are dropped.
                            transaction.pilots.associateBy { it.id }
                        }
                    }
                )
            }
            .replay(1)
            .autoConnect()

    // Applies the change to the in-memory cache; the database write follows without being awaited.
    private fun cache(transaction: Transaction) = Completables.create {
        relay.accept(transaction)
        it.onComplete()
    }

    override fun insertPilot(pilot: Pilot) =
        cache(Transaction.Put(pilot))
            .andThen(Completables.create {
                // Errors from the database write are caught by onTransactionFailureRefreshPilots
                // and do not reach the caller of insertPilot.
                db.insertPilot(pilot)
                    .subscribeOn(Threads.ioScheduler)
                    .onTransactionFailureRefreshPilots("addPilot ${pilot.name}")
                    .execute()
                it.onComplete()
            })

    override fun insertPilots(pilots: List<Pilot>) =
        cache(Transaction.PutList(pilots))
            .andThen(Completables.create {
                db.insertPilots(pilots)
                    .subscribeOn(Threads.ioScheduler)
                    .onTransactionFailureRefreshPilots("addPilots ${pilots.map { it.name }}")
                    .execute()
                it.onComplete()
            })

    override fun updatePilot(pilot: Pilot): Completable =
        cache(Transaction.Put(pilot))
            .andThen(Completables.create {
                db.updatePilot(pilot)
                    .subscribeOn(Threads.ioScheduler)
                    .onTransactionFailureRefreshPilots("setPilot ${pilot.name}")
                    .execute()
                it.onComplete()
            })

    override fun deletePilot(pilot: Pilot): Completable =
        cache(Transaction.Remove(pilot))
            .andThen(Completables.create {
                db.deletePilot(pilot)
                    .subscribeOn(Threads.ioScheduler)
                    .onTransactionFailureRefreshPilots("removePilot ${pilot.name}")
                    .execute()
                it.onComplete()
            })

    /**
     * Emits a new list on every cache change, because it maps the live replayed stream.
     */
    override fun getPilots(): Observable<List<Pilot>> =
        cache
            .filter(Optional<Map<String,Pilot>>::hasValue)
            .map { it.value!! }
            .map(Map<String,Pilot>::values)
            .map { it.toList() }

    override fun getPilot(id: String): Single<Pilot> =
        cache
            .filter(Optional<Map<String,Pilot>>::hasValue)
            .map { it.value!! }
            .map {
                // A missing id throws inside map, which turns into an error on the stream.
                it[id]
                    ?: throw NoSuchElementException("Could not find pilot with id $id")
            }
            .toSingle()

    override fun getPilots(orgId: String): Single<List<Pilot>> =
        cache
            .filter(Optional<Map<String,Pilot>>::hasValue)
            .map { it.value!! }
            .map {
                // An orgId with no matching pilots yields an empty list, not an error.
                it.values.filter { pilot -> pilot.orgId == orgId }
            }
            .toSingle()

    /**
     * The count comes straight from the database, not from the map, so it can differ from
     * getPilots().
     */
    override fun countPilots() = db.countPilots()

    /**
     * Put, PutList and Remove edit the current map. Get carries a complete database load.
     */
    private sealed interface Transaction {
        data class Put(val pilot: Pilot) : Transaction
        data class PutList(val pilots: List<Pilot>) : Transaction
        data class Remove(val pilot: Pilot) : Transaction
        data class Get(val pilots: List<Pilot>) : Transaction
    }

    // On a failed database write, reloads all pilots from the database to resync the cache.
    private fun Completable.onTransactionFailureRefreshPilots(
        label: String,
    ): Completable =
        doOnError { error ->
            DsLog.e("Error occurred during $label", error)
        }
            .onErrorResumeWith(Completable.defer {
                // If this reload also fails, the error is logged below and passed on downstream.
                db.getPilots().toSingle()
                    .flatMapCompletable { pilots ->
                        Completables.create {
                            relay.accept(Transaction.Get(pilots))
                            it.onComplete()
                        }
                    }
            })
            .doOnError { error ->
                DsLog.e("Failed to synchronize cache after database failure.", error)
            }
}
