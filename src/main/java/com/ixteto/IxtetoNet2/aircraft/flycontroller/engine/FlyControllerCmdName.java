/*
 * The private constructor blocks instances, and the class declares no other members.
 */
package com.ixteto.IxtetoNet2.aircraft.flycontroller.engine;

public final class FlyControllerCmdName {
    private FlyControllerCmdName () {

    }
}
