/*
 * Describes one sensor model, its available formats and the ids of drones it fits. Kotlin's
 * generated data-class equality compares arrays by reference, so equals and hashCode are written
 * out to compare and hash both array properties by content, while every other property is compared
 * and hashed directly.
 */
package com.selbenex.pilotkit.model

data class StockSensor (
    val formats: Array<StockSensorFormat>?,
    val manufacturer: String?,
    val model: String?,
    val sdkName: String?,
    val modelId: String?,
    val isDetachable: Boolean,
    val weight: Double?,
    val id: String?,
    val compatibleDrones: Array<String>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StockSensor

        // A null array never equals a non-null one, but two null arrays match.
        if (formats != null) {
            if (other.formats == null) return false
            if (!formats.contentEquals(other.formats)) return false
        } else if (other.formats != null) return false
        if (manufacturer != other.manufacturer) return false
        if (model != other.model) return false
        if (sdkName != other.sdkName) return false
        if (modelId != other.modelId) return false
        if (isDetachable != other.isDetachable) return false
        if (weight != other.weight) return false
        if (id != other.id) return false
        if (compatibleDrones != null) {
            if (other.compatibleDrones == null) return false
            if (!compatibleDrones.contentEquals(other.compatibleDrones)) return false
        } else if (other.compatibleDrones != null) return false

        return true
    }

    override fun hashCode(): Int {
        // Nulls add 0 at each step; with all nullable fields null and isDetachable false, the
        // result is 0 until isDetachable adds 1237, then 1237 × 31³ = 36,851,467.
        var result = formats?.contentHashCode() ?: 0
        result = 31 * result + (manufacturer?.hashCode() ?: 0)
        result = 31 * result + (model?.hashCode() ?: 0)
        result = 31 * result + (sdkName?.hashCode() ?: 0)
        result = 31 * result + (modelId?.hashCode() ?: 0)
        result = 31 * result + isDetachable.hashCode()
        result = 31 * result + (weight?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        // contentHashCode pairs with contentEquals in equals, so arrays with equal contents give
        // equal hashes.
        result = 31 * result + (compatibleDrones?.contentHashCode() ?: 0)
        return result
    }
}
