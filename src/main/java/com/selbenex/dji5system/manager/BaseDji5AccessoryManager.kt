/*
 * Tracks the payload accessories on the aircraft as two streams, one over the main payload slots
 * and one over the external ones, for the given product type. Each slot's payload manager is
 * fetched from the payload center with retries, its basic info is watched, and each connection
 * change becomes an accessory resolved through Koin with the product name and manager as
 * parameters. Consecutive values are paired so that the replaced accessory is destroyed, and the
 * last one is destroyed when the shared subscription is disposed. replay(1) and refCount let all
 * subscribers share one upstream and give late subscribers the latest value.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.observeBasicInfo
import com.selbenex.dji5system.manager.type.Dji5AccessoryManager
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.accessory.LightAccessory

import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.manager.aircraft.payload.PayloadCenter
import dji.v5.manager.aircraft.payload.PayloadIndexType
import dji.v5.manager.aircraft.payload.data.PayloadBasicInfo
import dji.v5.manager.interfaces.IPayloadManager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import org.koin.core.KoinApplication
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class BaseDji5AccessoryManager(productType: ProductType) : Dji5AccessoryManager, Dji5Component {

    /**
     * Merges every main slot's info stream, so an event from any main slot replaces the single
     * current main accessory.
     */
    override val mainAccessory: Observable<Optional<Accessory>> =
        Observable.merge(
            Dji5AccessoryManager.mainTypes(productType).map { indexType -> getBasicInfo(indexType) },
        )
            .map { (basicInfo, payloadManager) ->
                if (!basicInfo.isConnected || basicInfo.payloadProductName.isNullOrEmpty()) {
                    // An empty value here still goes through the pairing step below, so it
                    // destroys whatever accessory was current before.
                    Optional<Accessory>()
                } else {
                    // The product name and payload manager become the definition parameters, so
                    // the Koin definition can pick an implementation by name.
                    val parameters: ParametersDefinition = {
                        parametersOf(basicInfo.payloadProductName, payloadManager)
                    }
                    // Resolve from the drone scope first, falling back to the root scope
                    val scope: Scope? = scopeHolder.scope.get()
                    // A lookup that throws is logged and yields null, which makes the elvis fall
                    // through to the root scope. If both lookups fail, the result is an Optional
                    // holding null, handled like a disconnect.
                    val accessory = scope?.let { droneScope ->
                        try {
                            droneScope.get<Accessory>(Accessory::class, null, parameters)
                        } catch (e: Exception) {
                            KoinApplication.logger.error("Can't get instance for ${Accessory::class.getFullName()}")
                            null
                        }
                    } ?: try {
                        getKoin().rootScope.get<Accessory>(Accessory::class, null, parameters)
                    } catch (e: Exception) {
                        KoinApplication.logger.error("Can't get instance for ${Accessory::class.getFullName()}")
                        null
                    }
                    Optional(accessory)
                }
            }
            .startWithArray(Optional(), Optional())
            .buffer(2, 1)
            .map { (previous, new) ->
                previous.value?.let { accessory ->
                    when (accessory) {
                        is Destroyable -> accessory.destroy()
                    }
                }
                // The log runs after the previous accessory is destroyed. With the two leading
                // empty seeds, the first buffered pair is (empty, empty), which logs nothing. The
                // next pair, (empty, first), logs a connect.
                logAccessoryChange("main", previous.value, new.value)
                new
            }
            .destroyLastOnDispose()
            .replay(1)
            .refCount()

    /**
     * Same pipeline over the external slot types, with its own pairing and disposal. A change here
     * never destroys the main accessory.
     */
    override val externalAccessory: Observable<Optional<Accessory>> =
        Observable.merge(
            Dji5AccessoryManager.externalTypes(productType).map { indexType -> getBasicInfo(indexType) },
        )
            .map { (basicInfo, payloadManager) ->
                if (!basicInfo.isConnected || basicInfo.payloadProductName.isNullOrEmpty()) {
                    Optional<Accessory>()
                } else {
                    val parameters: ParametersDefinition = {
                        parametersOf(basicInfo.payloadProductName, payloadManager)
                    }
                    // Resolve from the drone scope first, falling back to the root scope
                    val scope: Scope? = scopeHolder.scope.get()
                    val accessory = scope?.let { droneScope ->
                        try {
                            droneScope.get<Accessory>(Accessory::class, null, parameters)
                        } catch (e: Exception) {
                            KoinApplication.logger.error("Can't get instance for ${Accessory::class.getFullName()}")
                            null
                        }
                    } ?: try {
                        getKoin().rootScope.get<Accessory>(Accessory::class, null, parameters)
                    } catch (e: Exception) {
                        KoinApplication.logger.error("Can't get instance for ${Accessory::class.getFullName()}")
                        null
                    }
                    Optional(accessory)
                }
            }
            .startWithArray(Optional(), Optional())
            .buffer(2, 1)
            .map { (previous, new) ->
                previous.value?.let { accessory ->
                    when (accessory) {
                        is Destroyable -> accessory.destroy()
                    }
                }
                logAccessoryChange("external", previous.value, new.value)
                new
            }
            .destroyLastOnDispose()
            .replay(1)
            .refCount()

    /**
     * Acts on the first value that mainAccessory delivers, which is the replayed latest value
     * while the stream has another subscriber. Only a LightAccessory is switched off; otherwise
     * the null Completable goes to orComplete.
     */
    override fun setDiscreetMode(): Completable {
        return mainAccessory
            .take(1) // Perform action for current accessory
            .flatMapCompletable { (accessory) ->
                val discreetModeAble = accessory as? LightAccessory

                discreetModeAble?.setEnabled(false).orComplete()
            }
    }

    /**
     * defer gives each upstream subscription its own holder. Because this sits before replay(1),
     * there is one holder for each shared connection.
     */
    private fun Observable<Optional<Accessory>>.destroyLastOnDispose(): Observable<Optional<Accessory>> =
        Observable.defer {
            val last = AtomicReference<Accessory?>()
            // getAndSet(null) on dispose makes sure the held accessory is destroyed at most once.
            doOnNext { optional -> last.set(optional.value) }
                .doOnDispose { (last.getAndSet(null) as? Destroyable)?.destroy() }
        }

    /**
     * The label tells main and external apart. A non-null new value is reported as a connect even
     * when a previous one existed.
     */
    private fun logAccessoryChange(label: String, previous: Accessory?, new: Accessory?) {
        if (previous == null && new == null) {
            return
        }
        if (new != null) {
            log.i("Accessory connected ($label): ${new.id}")
        } else if (previous != null) {
            log.i("Accessory disconnected ($label): ${previous.id}")
        }
    }

    /**
     * Keeps only connection-state changes for one slot: a connected event without a product name
     * is dropped, and distinctUntilChanged on isConnected suppresses repeats.
     */
    private fun getBasicInfo(indexType: PayloadIndexType): Observable<Pair<PayloadBasicInfo, IPayloadManager>> = Single
        .create<IPayloadManager> { emitter ->
            val payloadManager = PayloadCenter.getInstance().payloadManager[indexType]

            // The payload center's map lookup can be null before the slot is ready. Raising an
            // error hands the lookup to backoff for another attempt.
            if (payloadManager == null) {
                // tryOnError does not forward the error to the global RxJava handler if the
                // subscriber has already been disposed.
                emitter.tryOnError(NullPointerException())
            } else {
                emitter.onSuccess(payloadManager)
            }
        }
        .backoff(2, unit = TimeUnit.SECONDS, maxRetries = -1)
        .flatMapObservable { payloadManager -> payloadManager.observeBasicInfo() }
        .filter { (basicInfo, _) ->
            if (basicInfo.isConnected) {
                // A connected event counts only once its name is known. Otherwise it would pass as
                // a connect that resolves no accessory.
                !basicInfo.payloadProductName.isNullOrEmpty()
            } else {
                // Account for case when an accessory is disconnected, but we
                // receive null to the product name
                true
            }
        }
        .distinctUntilChanged { (basicInfo, _) -> basicInfo.isConnected }
        .doOnError { throwable -> log.e("Failed to get accessory info: $throwable", throwable) }
}
