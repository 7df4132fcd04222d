package com.selbenex.pilotcore.model.firmware

import com.squareup.moshi.JsonClass

/**
 * Model and checker for the list of approved `(aircraft, controller)` firmware
 * combinations, grouped per aircraft make and model.
 *
 * Versions are matched loosely: see [findMismatches].
 */
@JsonClass(generateAdapter = true)
data class FirmwareCompatibility(
    val aircraft: List<AircraftEntry>,
) {
    /**
     * One aircraft make and model and the firmware combinations approved for it.
     */
    @JsonClass(generateAdapter = true)
    data class AircraftEntry(
        val make: String,
        val model: String,
        val approved: List<ApprovedFirmware>,
    )

    /**
     * One approved `(aircraft firmware, controller firmware)` pair.
     *
     * [controllerFirmware] is null when the pair puts no constraint on the
     * controller firmware.
     */
    @JsonClass(generateAdapter = true)
    data class ApprovedFirmware(
        val aircraftFirmware: String,
        val controllerFirmware: String? = null,
    )

    /**
     * Returns the [FirmwareMismatch]es for the given firmware set, or an empty
     * list when the combination is approved or no approved combinations are
     * known for the aircraft.
     *
     * Versions are compared after lowercasing, trimming, stripping a leading `v`
     * and removing dots; a version matches when it starts with the approved
     * value, so `2.14.11` matches an approved `2.14.1`.
     *
     * The controller is only checked when [controllerVersion] is not blank, and
     * only against the approved pairs whose aircraft firmware matched (or all
     * pairs when none matched).
     */
    fun findMismatches(
        make: String,
        model: String,
        aircraftVersion: String,
        controllerVersion: String?,
    ): List<FirmwareMismatch> {
        /**
         * Only the given make and model are trimmed; stored entries are compared as they are.
         * Pairs from every entry that matches are pooled together.
         */
        val approved = aircraft.filter {
            it.make.equals(make.trim(), ignoreCase = true) &&
                it.model.equals(model.trim(), ignoreCase = true)
        }.flatMap { it.approved }

        // Unknown aircraft: nothing to compare against.
        if (approved.isEmpty()) return emptyList()

        /**
         * This de-duplicated list is reported in the aircraft mismatch, so each approved version
         * appears only once.
         */
        val approvedAircraft = approved.map { it.aircraftFirmware }.distinct()

        return buildList {
            val aircraftMatches = approved.filter { sameVersion(aircraftVersion, it.aircraftFirmware) }
            if (aircraftMatches.isEmpty()) {
                // The mismatch carries the model and the raw, unnormalised version that was passed
                // in.
                add(FirmwareMismatch(FirmwareComponent.Aircraft, model, aircraftVersion, approvedAircraft))
            }
            // When no aircraft firmware matched, the controller is checked against every pair. A
            // controller mismatch can then be reported alongside the aircraft one.
            val candidates = aircraftMatches.ifEmpty { approved }
            // Controller token only when the controller version is known (non-blank).
            if (controllerVersion.isNullOrBlank()) return@buildList
            // A pair without a controller firmware accepts any controller.
            if (candidates.any { it.controllerFirmware == null }) return@buildList
            val approvedController = candidates.mapNotNull { it.controllerFirmware }.distinct()
            if (approvedController.any { sameVersion(controllerVersion, it) }) return@buildList
            add(FirmwareMismatch(FirmwareComponent.Controller, model, controllerVersion, approvedController))
        }
    }

    /** True when [version] starts with [approved] after normalisation. */
    private fun sameVersion(version: String, approved: String): Boolean {
        // Example: " V2.14.1 " becomes "2141", and "2.14.11" becomes "21411", which starts with
        // "2141".
        fun norm(s: String): String =
            s.lowercase().trim().removePrefix("v").replace(".", "")
        val a = norm(version)
        val b = norm(approved)
        return a.startsWith(b)
    }
}
