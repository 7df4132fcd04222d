package com.selbenex.pilotcore.model.storage

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.selbenex.pilotkit.common.room.EncryptedString

import kotlin.time.Duration.Companion.seconds

@Entity
data class SavedMission(
    @PrimaryKey
    val id: String,
    val code: EncryptedString,
    val expiresAt: Long
) {
    /** [expiresAt] is in epoch seconds; true once that moment has passed. */
    val isExpired
        /**
         * Seconds are scaled to milliseconds first: expiresAt 100 compares as 100000 against the
         * clock.
         */
        inline get() = expiresAt.seconds.inWholeMilliseconds < System.currentTimeMillis()
}
