/*
 * Wraps an integer setting whose allowed range and current value arrive as RxJava streams. Both
 * streams are subscribed during construction and cached in currentValue and supportedValues, and
 * each change calls host.reemitSettings. toSettingNode builds a BaseRangeSettingNode only once
 * both caches are filled, and hands it apply as the write callback. apply runs setValue and, for
 * preemptive settings, updates the cache itself; destroy disposes the stream subscriptions and the
 * writes that apply added.
 */
package com.selbenex.pilotkit.model.setting

import android.content.Context
import androidx.annotation.StringRes
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

// Generic setting for an integer value within a supported range
open class BaseRangeSetting(
        private val host: SettingHost,
        private val id: String,
        private val name: Resource,
        getSupportedValues: Observable<IntRange>,
        getValue: Observable<Optional<Int>>,
        private val setValue: (Int) -> Completable,
        private val getText: (Context, UnitSystem, Int) -> CharSequence = { _, _, value -> value.toString() },
        private val getWarning: (Context, UnitSystem, Int) -> CharSequence? = { _, _, _ -> null },
        private val isPitchAngle: Boolean = false,
        private val isPreemptive: Boolean = false
) : Setting {

    // Ready-made formatters to pass as getText or getWarning; each takes the context, the unit
    // system and the raw stored value.
    companion object {
        val percent = { context: Context, _: UnitSystem, value: Int -> context.getString(R.string.unit_percent, value) }
        val meters = { context: Context, unitSystem: UnitSystem, value: Int ->
            when (unitSystem) {
                UnitSystem.Metric -> context.getString(R.string.unit_meter_string, value.toString())
                // The stored value is treated as meters and converted only for display, so
                // setValue still receives meters.
                UnitSystem.Imperial -> context.getString(R.string.unit_feet_string, value.metersToFeet().toString(1, 1))
            }
        }
        val degrees = { context: Context, _: UnitSystem, value: Int -> context.getString(R.string.unit_degree, value) }

        val degreesPerSecond = { context: Context, _: UnitSystem, value: Int ->
            context.getString(R.string.unit_degree_per_second, value)
        }

        val metersPerSecond = { context: Context, unitSystem: UnitSystem, value: Int ->
            when (unitSystem) {
                UnitSystem.Metric -> context.getString(R.string.unit_meter_per_second_string, value.toString())
                // As with meters, only the display is converted to feet per second; the stored
                // value stays in meters per second.
                UnitSystem.Imperial -> context.getString(R.string.unit_feet_per_second_string, value.metersToFeet().toString(1, 1))
            }
        }

        // define maximum retreat distance and show a warning if we exceed this
        val altitude = { context: Context, unitSystem: UnitSystem, alt: Int ->
            val maxRetreatDistance = 400  // in feet
            val maxRetreatDistanceMeters = 122
            val unitDistance = when(unitSystem) {
                // The warning text names the limit in the user's unit, but the comparison below
                // always uses the meters constant, so alt is taken to be in meters.
                UnitSystem.Metric -> context.getString(R.string.unit_meter, maxRetreatDistanceMeters)
                UnitSystem.Imperial -> context.getString(R.string.unit_feet, maxRetreatDistance)
            }
            val message = context.getString(R.string.drone_max_warning, unitDistance)
            // only show warning above the limit, displayed in the proper unit system
            if (alt > maxRetreatDistanceMeters)  message else null
        }
    }

    // secondary constructors
    constructor(host: SettingHost,
                id: String,
                @StringRes nameId: Int,
                getSupportedValues: Observable<IntRange>,
                getValue: Observable<Int>,
                setValue: (Int) -> Completable,
                getText: (Context, UnitSystem, Int) -> CharSequence = { _, _, value -> value.toString() },
                getWarning: (Context, UnitSystem, Int) -> CharSequence? = { _, _, _ -> null }
    ) : this(
            host = host,
            id = id,
            name = LocalizedResource(nameId),
            getSupportedValues = getSupportedValues,
            getValue = getValue.map { Optional(it) },
            setValue = setValue,
            getText = getText,
            getWarning = getWarning
    )

    // A Single emits at most once, so the value would never refresh after a write; isPreemptive
    // makes apply store the written value itself.
    constructor(host: SettingHost,
                id: String,
                @StringRes nameId: Int,
                getSupportedValues: Observable<IntRange>,
                getValue: Single<Int>,
                setValue: (Int) -> Completable,
                getText: (Context, UnitSystem, Int) -> CharSequence = { _, _, value -> value.toString() },
                getWarning: (Context, UnitSystem, Int) -> CharSequence? = { _, _, _ -> null }
    ) : this(
        host = host,
        id = id,
        name = LocalizedResource(nameId),
        getSupportedValues = getSupportedValues,
        getValue = getValue.toObservable().mapNull(),
        setValue = setValue,
        getText = getText,
        getWarning = getWarning,
        isPreemptive = true
    )

    constructor(host: SettingHost,
                id: String,
                @StringRes nameId: Int,
                getSupportedValues: Single<IntRange>,
                getValue: Observable<Int>,
                setValue: (Int) -> Completable,
                getText: (Context, UnitSystem, Int) -> CharSequence = { _, _, value -> value.toString() },
                getWarning: (Context, UnitSystem, Int) -> CharSequence? = { _, _, _ -> null }
    ) : this(
            host = host,
            id = id,
            name = LocalizedResource(nameId),
            getSupportedValues = getSupportedValues.toObservable(),
            getValue = getValue.map { Optional(it) },
            setValue = setValue,
            getText = getText,
            getWarning = getWarning
    )

    // Wraps the fixed range in Observable.just and delegates to the Observable range constructor,
    // so the range is delivered once at subscription.
    constructor(host: SettingHost,
                id: String,
                @StringRes nameId: Int,
                getSupportedValues: IntRange,
                getValue: Observable<Int>,
                setValue: (Int) -> Completable,
                getText: (Context, UnitSystem, Int) -> CharSequence = { _, _, value -> value.toString() },
                getWarning: (Context, UnitSystem, Int) -> CharSequence? = { _, _, _ -> null }
    ) : this(host, id, nameId, Observable.just(getSupportedValues), getValue, setValue, getText, getWarning)

    // properties
    private var currentValue: Int? = null
    // Both caches must stay declared above rxDisposable: initializers run in order, and a source
    // that emits synchronously, such as Observable.just, would otherwise be overwritten back to
    // null.
    private var supportedValues: IntRange? = null

    // disposables
    private val rxDisposable = CompositeDisposable(
            getSupportedValues.subscribe { value ->
                if (supportedValues != value) {
                    // When the range changes, any cached value is clamped into it, e.g. 150 with a
                    // new range 0..120 becomes 120; the clamp is local only and setValue is not
                    // called.
                    currentValue?.let {
                        currentValue = it.coerceIn(value)
                    }
                    supportedValues = value
                    // Reemits only when the range actually differs, so repeated identical
                    // emissions cause no rebuild.
                    host.reemitSettings()
                }
            },
            getValue.subscribe { (value) ->
                if (currentValue != value) {
                    // A null value clears the cache, which makes toSettingNode return null until a
                    // value arrives again.
                    currentValue = value
                    host.reemitSettings()
                }
            }
    )

    // Setting implementation
    override fun destroy() {
        // This also disposes pending writes, because apply adds each setValue subscription to the
        // same composite.
        rxDisposable.dispose()
    }

    // The cached fields are mutable properties, so Kotlin cannot smart-cast them; the nested let
    // calls take stable non-null copies. A node is produced only when both the value and the range
    // are known.
    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? = when(currentValue) {
        null -> null
        else -> supportedValues?.let { supportedValues ->
            currentValue?.let { currentValue ->
                BaseRangeSettingNode(id, isSelected, name, currentValue, isPitchAngle, supportedValues, getText, getWarning, ::apply)
            }
        }
    }

    // private functions
    private fun apply(value: Int) {
        // Each write's disposable joins rxDisposable, so destroy cancels writes still running.
        rxDisposable += setValue(value)
                .execute {
                    // Non-preemptive settings wait for getValue to report the new value;
                    // preemptive ones show the written value at once, since their source will not
                    // emit again.
                    if (isPreemptive) {
                        currentValue = value
                        host.reemitSettings()
                    }
                }
    }
}
