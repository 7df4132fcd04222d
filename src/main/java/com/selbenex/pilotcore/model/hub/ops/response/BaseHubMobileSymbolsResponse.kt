/*
 * Carries a mobile-symbols result with a nullable error and a nullable symbol list.
 */
package com.selbenex.pilotcore.model.hub.ops.response

data class BaseHubMobileSymbolsResponse(
	val error: String?,
	val success: Boolean,
	val mobileSymbols: List<BaseOpsHubMobileSymbol>?
)
