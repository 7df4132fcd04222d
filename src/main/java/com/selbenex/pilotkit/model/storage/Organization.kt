/*
 * Holds an organization's device registration and feature flags as one Moshi-serializable record.
 * A registration payload (Json2) and an optional flag payload (Json3) are merged into it by
 * fromJson, with null fields turned into empty strings or false.
 */
package com.selbenex.pilotkit.model.storage

import com.selbenex.pilotkit.common.room.EncryptedString
import com.squareup.moshi.JsonClass

/**
 * Every flag here is a non-null Boolean, so a flag the source left out is stored as false, never
 * as null.
 */
@JsonClass(generateAdapter = true)
data class Organization(
    val id: String,
    val deviceId: String,
    val deviceName: EncryptedString,
    val installationId: String,
    val isDsrEnabled: Boolean,
    val token: EncryptedString,
    val isFratEnabled: Boolean,
    val isCtaEnabled: Boolean,
    val isScreenSharingEnabled: Boolean,
    val canDeskFly: Boolean,
    val isArEnabled: Boolean,
    val removeAxonBranding: Boolean,
    val isAxonEdition: Boolean,
    val isManualMslCorrectionEnabled: Boolean,
) {
    @JsonClass(generateAdapter = true)
    class Json1(
        val deviceId: String,
        val deviceName: String,
        val installationId: String,
        val orgId: String,
        val token: String
    )

    /**
     * Json2's deviceId, installationId and token may be null, and fromJson stores each of them as
     * an empty string. Its appId, pilotDeviceAlias, manufacturer, model, serial and version are
     * not copied into Organization.
     */
    @JsonClass(generateAdapter = true)
    class Json2(
        val appId: String,
        val deviceId: String?,
        val installationId: String?,
        val organizationDeviceName: String,
        val organizationId: String,
        val pilotDeviceAlias: String,
        val manufacturer: String?,
        val model: String?,
        val serial: String?,
        val token: String?,
        val version: String?,
    )

    /**
     * Json3 describes feature flags for a given Organization.
     */
    @JsonClass(generateAdapter = true)
    class Json3(
        val isDFR: Boolean,
        val canDeskFly: Boolean = false,
        val enableAugmentedReality: Boolean = false,
        val flightAssessmentFeature: Boolean,
        val mobileCtaOnMapLayerManagementPanel: Boolean = false,
        val mobileScreenSharingFeature: Boolean = false,
        val removeAxonBranding: Boolean = false,
        val isAxonEdition: Boolean = false,
        val flags: Map<String, Boolean> = mapOf()
    ) {
        /**
         * Reads the flag map, so it is true only when the entry is present and exactly true; an
         * empty map or a false entry gives false.
         */
        val isManualMslCorrectionEnabled: Boolean get() {
            return flags["manual-msl-correction-feature"] == true
        }
    }

    companion object {
        /**
         * With second null, every `second?.x == true` test compares null to true, so all feature
         * flags come out false while the identity fields still come from first.
         */
        fun fromJson(first: Json2, second: Json3?): Organization {
            return Organization(
                id = first.organizationId,
                deviceId = first.deviceId ?: "",
                deviceName = EncryptedString(first.organizationDeviceName),
                installationId = first.installationId ?: "",
                isDsrEnabled = second?.isDFR == true,
                token = EncryptedString(first.token ?: ""),
                isFratEnabled = second?.flightAssessmentFeature == true,
                isCtaEnabled = second?.mobileCtaOnMapLayerManagementPanel == true,
                isScreenSharingEnabled = second?.mobileScreenSharingFeature == true,
                canDeskFly = second?.canDeskFly == true,
                isArEnabled = second?.enableAugmentedReality == true,
                removeAxonBranding = second?.removeAxonBranding == true,
                isAxonEdition = second?.isAxonEdition == true,
                isManualMslCorrectionEnabled = second?.isManualMslCorrectionEnabled == true,
            )
        }
    }
}
