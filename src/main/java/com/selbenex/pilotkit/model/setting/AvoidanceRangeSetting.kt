/*
 * Adapts an avoidance range to BaseRangeSetting, with meters as the unit and the name id wrapped
 * as a localized resource. The value stream becomes an Optional wrapping the Left integer, or
 * wrapping null whenever a Right arrives.
 */
package com.selbenex.pilotkit.model.setting

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.ranges.IntRange

@Stable
class AvoidanceRangeSetting(
        host: SettingHost,
        id: String,
        @StringRes nameId: Int,
        getSupportedValues: Observable<IntRange>,
        getValue: Observable<out Either<Int, *>>,
        setValue: (Int) -> Completable
): BaseRangeSetting(
        host,
        id,
        LocalizedResource(nameId),
        getSupportedValues,
        getValue.map { Optional((it as? Either.Left<Int>)?.left) },
        setValue,
        BaseRangeSetting.meters
)
