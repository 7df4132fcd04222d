/*
 * Opens PilotDatabase twice through buildDatabase over the same file, with a working
 * EncryptionCompat. The first instance writes an organization and then a pilot through their DAOs
 * and is closed. The second instance must read the whole Pilot back equal to what was written. The
 * raw pin column, read past the type converters, must differ from the plain PIN. Because the
 * second object is new, the read-back shows what reached the file rather than what one instance
 * held in memory.
 */
package com.selbenex.pilotcore.common.room

import com.encryptioncompat.EncryptionCompat
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.system.Serializer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A pilot profile stored in the pilot database is read back whole by the next start, while its PIN is kept
 * encrypted on disk.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PilotProfileStorageTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Only the old-version migrations use the serializer; a fresh database runs none of them. */
    private val serializer = Proxy.newProxyInstance(
        Serializer::class.java.classLoader, arrayOf(Serializer::class.java)
    ) { _, _, _ -> throw UnsupportedOperationException() } as Serializer

    /**
     * Each call builds a new database object over the same file, which lets the second open read
     * only what the first one stored.
     */
    private fun open() = PilotDatabase.buildDatabase(context, EncryptionCompat(context, 23..35), serializer)

    private fun text(value: String) = EncryptedString(value)

    @Test
    fun pilotProfileIsReadBackWithItsPinEncryptedOnDisk() {
        val pilot = Pilot(
            id = "p1", avatarUrl = null, callSign = text("Eagle"), email = text("ada@example.org"),
            expiresAt = null, lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null,
            lastCoaId = null, nameFirst = text("Ada"), nameLast = text("Lovelace"), orgId = "org1",
            orgName = text("Org"), pin = text("4321"), ssoState = null, tokenId = text("id"),
            tokenRefresh = text("refresh"), accountsUrl = text(""), apiUrl = text(""), dsrHubUrl = text(""),
            keycloakUrl = text(""), opsHubUrl = text(""), webUrl = text(""), lastFlightTypeId = null
        )
        val first = open()
        // A pilot belongs to an organization stored before it.
        first.organizationDao.insertOrganization(
            Organization(
                id = "org1", deviceId = "d1", deviceName = text("Tablet"), installationId = "i1", isDsrEnabled = false,
                token = text("token"), isFratEnabled = false, isCtaEnabled = false, isScreenSharingEnabled = false,
                canDeskFly = false, isArEnabled = false, removeAxonBranding = false, isAxonEdition = false,
                isManualMslCorrectionEnabled = false
            )
        ).subscribeOn(Schedulers.io()).blockingAwait()
        // Room refuses queries on the main thread, which is the test's own thread under
        // Robolectric, so each DAO call is subscribed on the IO scheduler and then blocked on.
        first.pilotDao.insertPilot(pilot).subscribeOn(Schedulers.io()).blockingAwait()
        // The first instance is closed before the second opens, so the read below goes through a
        // separate instance.
        first.close()

        val second = open()
        // The pilot from the second instance must equal the one written, encrypted fields
        // included, so those fields decrypt back to the text that went in.
        assertEquals(pilot, second.pilotDao.getPilot("p1").subscribeOn(Schedulers.io()).blockingGet())
        // A raw query on the open helper's database skips the type converters and sees the pin
        // column as it is stored.
        val stored = second.openHelper.readableDatabase.query("SELECT pin FROM Pilot").use {
            it.moveToFirst()
            it.getString(0)
        }
        // Only inequality is checked: the stored value is whatever the encryption produced, and
        // the test just requires that it is not the plain PIN.
        assertNotEquals("4321", stored)
        second.close()
    }
}
