/*
 * Fetches checklists for a pilot and a set of teams from the remote API and turns each returned
 * record into a checklist paired with its items. One POST carries the pilot's authorization and
 * the organization id as headers, the organization token as a query parameter, and the pilot's
 * email with the team ids as the body. The Retrofit service is built lazily from the shared holder
 * on first use.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotkit.model.checklist.Checklist
import com.selbenex.pilotkit.model.checklist.ChecklistItem
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

class ChecklistApi(holder: SelbeNexHolder) : PilotCoreComponent {
    
    private val service by lazy { holder.retrofit.create(Service::class.java) }
    
    fun getChecklist(organization: Organization, pilot: Pilot, teamIds: List<String>): Single<List<Pair<Checklist, List<ChecklistItem>>>> {
        // Each element of the response list becomes one pair through Checklist.fromJson, tagged
        // with organization.id. An empty response list gives an empty result.
        return service.post(
            url = SelbeNexHolder.getApiUrl(pilot, "Apps/Checklists"),
            authorization = pilot.authorization,
            orgId = organization.id,
            body = Checklist.Json1(
                email = pilot.email.value,
                teamIds = teamIds
            ),
            token = organization.token.value
        )
            .map { it.map { json -> Checklist.fromJson(json = json, orgId = organization.id) } }
    }
    
    
    private interface Service {
        @POST
        fun post(
            @Url url: String,
            @Header("Authorization") authorization: String,
            @Header("orgId") orgId: String,
            @Body body: Checklist.Json1,
            @Query("token") token: String
        ): Single<List<Checklist.Json2>>
    }
}
