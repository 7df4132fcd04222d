package com.selbenex.evidencemedia.ui

import androidx.lifecycle.ViewModel

import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.system.ViewSourceService

abstract class AbstractViewModel : ViewModel(), EvidenceComponent {
  /**
   * Closes the media of the current sensor's control (if there is one), ignoring any error,
   * and then switches back to the main graph.
   */
  open fun dismiss() {
    getKoin().rootScope.get<ViewSourceService>()
        // get the *current* sensor without keeping this subscription open
        .currentSensor.take(1)
        .flatMapCompletable { (sensor) -> sensor?.control?.closeMedia().orComplete() }
        .onErrorComplete()
        // set the MainGraph at the end
        .andThen(getKoin().rootScope.get<AppService>().setMainGraph())
        .execute()
  }
}
