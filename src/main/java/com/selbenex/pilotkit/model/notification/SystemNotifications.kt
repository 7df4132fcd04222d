/*
 * Lists the system notifications, each carrying its own fixed Int notification id.
 */
package com.selbenex.pilotkit.model.notification

enum class SystemNotifications(val notifyId: Int) {
    BACKGROUND_STREAMING(1337),
    APP_UPDATE_PROGRESS(1338),
    APP_UPDATE_RESULT(1339),
    MEDIC_SERVICE(1340)
}
