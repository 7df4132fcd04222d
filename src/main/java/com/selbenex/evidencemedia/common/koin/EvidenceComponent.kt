/*
 * Lets implementing classes resolve dependencies from one Koin application held in a shared
 * companion object.
 */
package com.selbenex.evidencemedia.common.koin

import com.selbenex.pilotkit.model.koin.KoinHolder
import com.selbenex.pilotkit.model.koin.PilotComponent

@Suppress("unused")
interface EvidenceComponent: PilotComponent {

    override fun getKoin() = koinApplication.koin

    override val koinApplication get() = Companion.koinApplication

    companion object: KoinHolder()
}
