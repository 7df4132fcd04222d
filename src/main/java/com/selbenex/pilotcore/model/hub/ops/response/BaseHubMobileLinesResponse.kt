/*
 * Holds a mobile-lines result; data-class equality compares the line Array by reference, not
 * content.
 */
package com.selbenex.pilotcore.model.hub.ops.response

data class BaseHubMobileLinesResponse(
	val error: String?,
	val success: Boolean,
	val mobileLines: Array<BaseOpsHubMobileLineMetadata>?
)
