/*
 * Wraps an OrganizationDao with an in-memory map of organizations keyed by id. The map is built by
 * folding database emissions and locally pushed transactions in one scan, and the latest map is
 * replayed to every subscriber. Each write first pushes its transaction to the relay, so readers
 * see the change before the database confirms it, then runs the database call on the IO scheduler.
 * If that call fails, the error is logged and the map is reloaded from the database's current
 * list.
 */
package com.selbenex.pilotcore.model.storage

import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.storage.Organization
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Memory cache for previously fetched organizations.
 *
 * @property db Data access object for organization database.
 */
class OrganizationCache(
    private val db: OrganizationDao
) : OrganizationDao {
    /**
     * Get replaces the whole map, while Put, PutList and Remove edit the previous map by id.
     */
    sealed interface Transaction {
        data class Get(val organizations: List<Organization>) : Transaction
        data class Put(val organization: Organization) : Transaction
        data class PutList(val organizations: List<Organization>) : Transaction
        data class Remove(val organizationId: String) : Transaction
    }

    /**
     * Until the cache is first subscribed, the relay keeps only its most recent transaction to
     * hand over.
     */
    internal val relay = BehaviorRelay.create<Transaction>()

    /**
     * The seed is an empty Optional, so the first emission has no value and readers filter it out;
     * for example {a} then Put(b) gives {a,b}, then Remove(a) gives {b}; replay(1).autoConnect()
     * subscribes upstream once, on the first subscriber.
     */
    private val cache = Observable.merge(
        db.getOrganizations().map { Transaction.Get(it) },
        relay
    )
        .scan(Optional<Map<String, Organization>>()) { optional, transaction ->
            val orgMap = optional.value ?: mapOf()

            // Put and PutList overwrite an existing entry with the same id, and Remove of an
            // absent id leaves the map unchanged.
            Optional(
                when (transaction) {
                    is Transaction.Get -> transaction.organizations.associateBy { it.id }
                    is Transaction.Put -> orgMap + (transaction.organization.id to transaction.organization)
                    is Transaction.PutList -> orgMap + transaction.organizations.map { it.id to it }
                    is Transaction.Remove -> orgMap - transaction.organizationId
                }
            )
        }
        .replay(1)
        .autoConnect()

    /**
     * Nothing reaches the relay until the returned Completable is subscribed, so callers must
     * subscribe for the change to apply.
     */
    private fun cache(transaction: Transaction): Completable =
        Completable.create {
            relay.accept(transaction)
            it.onComplete()
        }

    override fun insertOrganization(organization: Organization): Completable {
        //
        // Update the cache to assume that the transaction will succeed. If it succeeds, it will then emit
        // the new organization in the organizations list; otherwise, this will emit the old list.
        //
        val cacheFin = cache(Transaction.Put(organization))

        //
        // Asynchronously update the database.
        //
        val dbFin = db.insertOrganization(organization)
            .subscribeOn(Threads.ioScheduler)

        // The cache change completes before the database call starts, so a failed write is briefly
        // visible until the refresh replaces it.
        return cacheFin.andThen(dbFin.onTransactionFailureRefreshOrgs("addOrganization ${organization.id}"))
    }

    override fun insertOrganizations(organizations: List<Organization>): Completable {
        val cacheFin = cache(Transaction.PutList(organizations))
        val dbFin = db.insertOrganizations(organizations).subscribeOn(Threads.ioScheduler)

        return cacheFin.andThen(
            dbFin.onTransactionFailureRefreshOrgs("setOrganizations ${organizations.map { it.id }}")
        )
    }

    override fun updateOrganization(organization: Organization): Completable {
        val cacheFin = cache(Transaction.Put(organization))
        // Unlike the insert methods, the database call and its failure handling run inside this
        // Completable through execute, and completion is signalled only after execute returns.
        val dbFin = Completables.create {
            db.updateOrganization(organization)
                .subscribeOn(Threads.ioScheduler)
                .onTransactionFailureRefreshOrgs("setOrganization ${organization.id}")
                .execute()

            it.onComplete()
        }

        return cacheFin.andThen(dbFin)
    }

    override fun removeOrganization(id: String): Completable {
        val cacheFin = cache(Transaction.Remove(id))
        val dbFin = Completables.create {
            db.removeOrganization(id)
                .subscribeOn(Threads.ioScheduler)
                .onTransactionFailureRefreshOrgs("removeOrganization $id")
                .execute()
            it.onComplete()
        }

        return cacheFin.andThen(dbFin)
    }

    override fun getOrganization(id: String): Single<Organization> =
        cache
            .filter { it.hasValue() }
            .map { it.value!! }
            .map {
                // A missing id makes the returned Single fail with NoSuchElementException instead
                // of waiting for a later map.
                it[id] ?: throw NoSuchElementException("Could not find organization with id $id")
            }
            .toSingle()

    /**
     * Emits the full list again after every transaction, in the map's iteration order.
     */
    override fun getOrganizations(): Observable<List<Organization>> = cache
            .filter { it.hasValue() }
            .map { it.value!! }
            .map { it.values.toList() }

    /**
     * In case of a database failure, synchronize the cache.
     *
     * @param label A string describing what action failed. This is only used for logging.
     */
    private fun Completable.onTransactionFailureRefreshOrgs(label: String) =
        doOnError {
                // Logged before resuming, so the original error does not reach the caller.
                DsLog.e("Error occurred during $label", it)
            }
            .onErrorResumeWith(
                Completable.defer {
                    // Deferred, so the reload query is only built when the write actually failed.
                    db.getOrganizations()
                        .toSingle()
                        .flatMapCompletable {
                            // A Get transaction replaces the whole map, undoing the optimistic
                            // change.
                            cache(Transaction.Get(it))
                        }
                }
            )
            .doOnError {
                // Only a failure of the reload itself reaches here; it is logged and passed on to
                // the subscriber.
                DsLog.e("Failed to synchronize cache after database failure.", it)
            }
}
