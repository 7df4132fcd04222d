/*
 * Says who holds control, with an Int code for each state running from 0 to 2.
 */
package com.selbenex.pilotkit.model.ecs

enum class ControlState (val state: Int) {
    Unknown(0),
    LocalHasControl(1),
    OperationsHasControl(2);
}
