/*
 * An empty AutoMigrationSpec with no overrides, so Room's automatic migration runs unchanged.
 */
package com.selbenex.pilotcore.model.storage.migration

import androidx.room.migration.AutoMigrationSpec

class Migration13to14 : AutoMigrationSpec
