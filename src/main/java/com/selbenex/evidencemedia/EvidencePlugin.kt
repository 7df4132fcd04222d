/*
 * Plugs the evidence media feature into a host app: it reports which navigation graph to show and,
 * once handed a Koin container, registers storage defaults, the Retrofit holder, both APIs and the
 * three services as singletons in it. Every constructor argument is resolved by type from the same
 * container through get().
 */
package com.selbenex.evidencemedia

import com.selbenex.evidencemedia.api.PrepareApi
import com.selbenex.evidencemedia.api.UploadApi
import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.evidencemedia.common.retrofit.EvidenceHolder
import com.selbenex.evidencemedia.service.prepare.BasePrepareService
import com.selbenex.evidencemedia.service.prepare.PrepareService
import com.selbenex.evidencemedia.service.select.BaseSelectService
import com.selbenex.evidencemedia.service.select.SelectService
import com.selbenex.evidencemedia.service.upload.BaseUploadService
import com.selbenex.evidencemedia.service.upload.UploadService
import com.selbenex.evidencemedia.storage.AxonDefault
import com.selbenex.evidencemedia.storage.BaseAxonDefault
import com.selbenex.pilotkit.model.plugin.MediaPlugin

import org.koin.core.KoinApplication
import org.koin.dsl.module

object EvidencePlugin : EvidenceComponent, MediaPlugin {
    override val graphId: Int
        get() = R.navigation.graph_evidence

    override fun setContainer(container: KoinApplication) {
        // Set before loadModule runs; the definitions below are only resolved later, when
        // something asks the container for them.
        EvidenceComponent.koinApplication = container

        loadModule(
            module {
                // Default evidence data
                single<AxonDefault> { BaseAxonDefault(get()) }

                // Holder
                single<EvidenceHolder> { EvidenceHolder(get()) }

                // APIs
                single<PrepareApi> { PrepareApi(get()) }
                single<UploadApi> { UploadApi(get()) }

                // Create services.
                single<PrepareService>(createdAtStart = true) { BasePrepareService(get(), get(), get(), get()) }
                // Unlike PrepareService above, which Koin builds as soon as the container starts,
                // this and UploadService are built on first request and then reused.
                single<SelectService> { BaseSelectService(get(), get()) }
                single<UploadService> { BaseUploadService(get(), get(), get(), get(), get()) }
            }
        )
    }
}
