/*
 * Sealed result of an organization step: Basic pairs an Organization-or-string Either with its
 * Environment, Success wraps a pilot success, and Failure carries the throwable.
 */
package com.selbenex.pilotkit.model.auth

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.storage.Organization

sealed interface OrganizationResponse {
    data class Basic(val either: Either<Organization, String>, val environment: Environment): OrganizationResponse
    data class Success(val response: PilotResponse.Success): OrganizationResponse
    data class Failure(val throwable: Throwable): OrganizationResponse
}
