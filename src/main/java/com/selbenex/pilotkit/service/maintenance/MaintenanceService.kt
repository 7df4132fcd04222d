package com.selbenex.pilotkit.service.maintenance

import com.selbenex.pilotkit.model.maintenance.Maintenance

import io.reactivex.rxjava3.core.Observable

/**
 * Overdue items arrive as a stream, so observers get each new list rather than polling.
 */
interface MaintenanceService {

  /**
   * The list of maintenance items that are overdue.
   */
  val overdueMaintenance: Observable<List<Maintenance>>

}
