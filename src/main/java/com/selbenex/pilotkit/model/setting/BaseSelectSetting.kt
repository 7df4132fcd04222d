/*
 * Turns a value source and a supported-values source into a selectable setting, and rebuilds the
 * host's settings whenever either source changes. Each secondary constructor adapts its inputs
 * (Single, plain Collection, Unit-returning setter, int name id) into the primary constructor's
 * Observable and Completable form. A combined subscription made at construction keeps the current
 * value and the supported values cached. toSettingNode reads that cache to build one option node
 * per supported value, and choosing an option goes through apply, which calls the setter. destroy
 * disposes both the cached subscription and any pending setter calls.
 */
package com.selbenex.pilotkit.model.setting

import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

/**
 * Subscribes to both sources as soon as it is constructed, so host must be ready to receive
 * reemitSettings calls from then on.
 */
open class BaseSelectSetting<T : Any> constructor(
    private val host: SettingHost,
    val id: String,
    protected val name: Resource,
    private val getResource: T.() -> Resource,
    getSupportedValues: Observable<out Collection<T>>,
    getValue: Observable<T>,
    private val setValue: ((T) -> Completable)? = null,
    private val isPreemptive: Boolean = false
) : Setting {

    /* Constructors */

    constructor(
        host: SettingHost,
        id: String,
        nameId: Int,
        getResource: T.() -> Resource,
        getSupportedValues: Observable<out Collection<T>>,
        getValue: Observable<T>,
        setValue: ((T) -> Completable)? = null
    ): this(host, id, LocalizedResource(nameId), getResource, getSupportedValues, getValue, setValue)

    /**
     * Wraps a Unit-returning setter in a Completable, so apply can treat every setter the same
     * way.
     */
    constructor(
        host: SettingHost,
        id: String,
        nameId: Int,
        getResource: T.() -> Resource,
        getSupportedValues: Observable<out Collection<T>>,
        setValue: (T) -> Unit,
        getValue: Observable<T>
    ): this(host, id, LocalizedResource(nameId), getResource, getSupportedValues, getValue, { v ->
        Completable.create { e ->
            setValue(v)
            // Completion is signalled only after the setter has returned.
            e.onComplete()
        }
    })

    /**
     * Emits the supported values once from the Single and keeps the setting non-preemptive, so the
     * displayed value follows getValue.
     */
    constructor(
        host: SettingHost,
        id: String,
        nameId: Int,
        getResource: T.() -> Resource,
        getSupportedValues: Single<out Collection<T>>,
        getValue: Observable<T>,
        setValue: ((T) -> Completable)? = null
    ): this(host, id, LocalizedResource(nameId), getResource, getSupportedValues.toObservable(), getValue, setValue, false)

    constructor(
        host: SettingHost,
        id: String,
        nameId: Int,
        getResource: T.() -> Resource,
        getSupportedValues: Collection<T>,
        getValue: Observable<T>,
        setValue: ((T) -> Completable)? = null
    ): this(host, id, nameId, getResource, Single.just(getSupportedValues), getValue, setValue)

    /**
     * A Single value source emits only once, so isPreemptive is true and apply stores the chosen
     * value itself. toSet drops duplicate supported values and keeps their first-seen order.
     */
    constructor(
        host: SettingHost,
        id: String,
        nameId: Int,
        getResource: T.() -> Resource,
        getSupportedValues: Single<out Collection<T>>,
        getValue: Single<T>,
        setValue: ((T) -> Completable)? = null
    ): this(host, id, LocalizedResource(nameId), getResource, getSupportedValues.map { it.toSet() }.toObservable(), getValue.toObservable(), setValue, true)

    /**
     * Same preemptive behaviour as the Single-value constructor, but the collection is used as
     * given, with any duplicates kept.
     */
    constructor(
        host: SettingHost,
        id: String,
        nameId: Int,
        getResource: T.() -> Resource,
        getSupportedValues: Collection<T>,
        getValue: Single<T>,
        setValue: ((T) -> Completable)? = null
    ): this(host, id, LocalizedResource(nameId), getResource, Observable.just(getSupportedValues), getValue.toObservable(), setValue, true)

    /**
     * Unit-setter form with a Single of supported values; it delegates through the constructor
     * that wraps the setter in a Completable.
     */
    constructor(
        host: SettingHost,
        id: String,
        nameId: Int,
        getResource: T.() -> Resource,
        getSupportedValues: Single<out Collection<T>>,
        setValue: (T) -> Unit,
        getValue: Observable<T>
    ): this(host, id, nameId, getResource, getSupportedValues, getValue, { v ->
        Completable.create { e ->
            setValue(v)
            e.onComplete()
        }
    })

    /**
     * Wraps the collection in Single.just and delegates to the Single, Unit-setter constructor.
     */
    constructor(
        host: SettingHost,
        id: String,
        nameId: Int,
        getResource: T.() -> Resource,
        getSupportedValues: Collection<T>,
        setValue: (T) -> Unit,
        getValue: Observable<T>
    ): this(host, id, nameId, getResource, Single.just(getSupportedValues), setValue, getValue)

    /**
     * Takes a ready Resource for the name instead of an int id.
     */
    constructor(
        host: SettingHost,
        id: String,
        name: Resource,
        getResource: T.() -> Resource,
        getSupportedValues: Collection<T>,
        getValue: Observable<T>,
        setValue: ((T) -> Completable)? = null
    ): this(host, id, name, getResource, Observable.just(getSupportedValues), getValue, setValue)

    /* Selected value */

    private var supportedValues: Collection<T>? = null

    /**
     * Both cached fields stay null until getValue and getSupportedValues have each emitted at
     * least once.
     */
    private var currentValue: T? = null

    /* Disposable & destruction */

    private val rxDisposable: CompositeDisposable = CompositeDisposable(Observables.combineLatest(
        getValue,
        getSupportedValues
    ).subscribe { (currValue, currSupportedValues) ->
        if (currentValue != currValue || this@BaseSelectSetting.supportedValues != currSupportedValues) {
            // Reached only when the value or the collection differs, by equals, from the cached
            // one, so repeated identical emissions do not trigger reemitSettings.
            currentValue = currValue
            this@BaseSelectSetting.supportedValues = currSupportedValues
            host.reemitSettings()
        }
    })

    override fun destroy() {
        // Cancels the combined subscription and every setter call that apply added.
        rxDisposable.dispose()
    }

    /* Setting abstract implementation */

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
        // Copied into locals so the null checks below smart-cast.
        val value = this.currentValue
        val values = this.supportedValues

        return if (value != null && values != null) {
            // For id "mode" and values [A, B] with current B, the options get ids "mode_0" and
            // "mode_1", only "mode_1" is marked, and each one calls apply with its own value.
            BaseSelectSettingNode(id, isSelected, name, values.mapIndexed { index, v ->
                BaseOptionSettingNode("${id}_${index}", value == v, v.getResource(), v, this::apply)
            }, parent, value.getResource())
        } else {
            // No node exists until both sources have emitted.
            null
        }
    }

    /* Value setting */

    private fun apply(value: T) {
        // Without a setter the options are read-only: apply does nothing.
        val setValue = setValue

        if (setValue != null) {
            // The returned disposable joins rxDisposable so that destroy cancels a setter call
            // still in progress.
            rxDisposable += setValue(value).execute {
                // Non-preemptive settings wait for getValue to report the new value. Preemptive
                // ones update the cache themselves, because their value source does not emit
                // again.
                if (isPreemptive) {
                    if (currentValue != value) {
                        currentValue = value
                        host.reemitSettings()
                    }
                }
            }
        }
    }
}
