/*
 * Supplies ExitDialog with the active site's name from HubService. It runs the dock-mode exit
 * through DockService and signals completion through exitResponse.
 */
package com.selbenex.pilotshell.ui.dsr

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotshell.common.PilotShellComponent
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.core.get

class ExitViewModel : ViewModel(), PilotShellComponent {

  /**
   * Repeated equal sites are filtered out. A null site value yields a null name, which the dialog
   * replaces with a generic label.
   */
  val activeName = get<HubService>().activeSite
      .toDistinctLiveData()
      .map { (it.value as DsrSite?)?.name }

  val exitResponse = MutableLiveData<Unit>()

  /**
   * postValue lets the completion callback run on any thread; ExitDialog ignores the returned
   * Disposable.
   */
  fun exitDockMode(): Disposable = get<DockService>().exitDockMode()
      .execute { exitResponse.postValue(Unit) }
}
