/*
 * Three observable streams, each wrapping an optional value in Optional: a Fragment, a
 * CButtonAction and a SettingTab.
 */
package com.selbenex.pilotkit.ar

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.storage.CButtonAction
import io.reactivex.rxjava3.core.Observable

interface AugmentedReality {
    fun fragment(): Observable<Optional<Fragment>>
    fun cbutton(): Observable<Optional<CButtonAction>>
    fun settings(): Observable<Optional<SettingTab>>
}
