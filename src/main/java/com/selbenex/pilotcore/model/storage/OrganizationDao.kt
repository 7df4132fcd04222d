/*
 * Declares the Room-style operations for Organization records: single and list inserts, update,
 * removal, and lookup by id.
 */
package com.selbenex.pilotcore.model.storage

import com.selbenex.pilotkit.model.storage.Organization

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface OrganizationDao {
    fun getOrganization(id: String): Single<Organization>

    fun insertOrganization(organization: Organization): Completable

    fun insertOrganizations(organizations: List<Organization>): Completable

    fun removeOrganization(id: String): Completable

    fun updateOrganization(organization: Organization): Completable

    /**
     * Returns an Observable, unlike the single-shot Single and Completable methods above.
     */
    fun getOrganizations(): Observable<List<Organization>>
}
