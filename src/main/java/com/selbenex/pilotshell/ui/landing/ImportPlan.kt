/*
 * Result of import planning: apps with metadata to import, or nothing to do.
 */
package com.selbenex.pilotshell.ui.landing

import com.selbenex.pilotkit.model.auth.ExportMetadata

sealed interface ImportPlan {

    data class Import(val appsToImport: Map<String, ExportMetadata>) : ImportPlan
    object NotApplicable : ImportPlan
}
