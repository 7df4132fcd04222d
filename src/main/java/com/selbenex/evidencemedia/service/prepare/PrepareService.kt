/*
 * Declares what a preparation service exposes: the evidence session state, categories, an ID
 * pattern and the current device.
 */
package com.selbenex.evidencemedia.service.prepare

import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.prepare.Device
import com.selbenex.evidencemedia.model.prepare.IdRegex
import com.selbenex.evidencemedia.model.prepare.Session
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface PrepareService {

    val session: Observable<Session>
    val categories: Observable<List<Category>>
    val idRegex: Observable<IdRegex>
    val device: Single<Device>
}
