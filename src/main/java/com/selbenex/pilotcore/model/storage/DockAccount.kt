/*
 * Describes the Room table that stores one account id and password per organization.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.TypeConverters
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.common.room.EncryptedStringConverter

/**
 * id and orgId together form the key, so the same id may appear under several organizations;
 * deleting an Organization deletes its DockAccount rows.
 */
@Entity(
    primaryKeys = ["id", "orgId"],
    foreignKeys = [ForeignKey(
        entity = Organization::class,
        parentColumns = ["id"],
        childColumns = ["orgId"],
        onDelete = ForeignKey.CASCADE
    )]
)
@TypeConverters(
    EncryptedStringConverter::class
)
/**
 * The password column is stored through EncryptedStringConverter.
 */
data class DockAccount(
    val id: String,
    val orgId: String,
    val password: EncryptedString,
)
