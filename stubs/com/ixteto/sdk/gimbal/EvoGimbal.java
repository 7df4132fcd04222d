// Stand-in for com.ixteto.sdk.gimbal.EvoGimbal of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.gimbal;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.gimbal.GimbalVersionInfo;
import com.ixteto.common.gimbal.evo.EvoAngleInfo;
import com.ixteto.sdk.StandInAircraft;
import com.ixteto.sdk.base.IxtetoComponent;

/** The camera gimbal (with the stand-in aircraft on, it keeps the angles it is turned to and reports them). */
public class EvoGimbal extends IxtetoComponent {
    private volatile CallbackWithOneParam<EvoAngleInfo> angleListener;
    private final EvoAngleInfo angle = new EvoAngleInfo();

    /** Hands the gimbal's angles to the listener, as the drone link does. */
    public void report() {
        CallbackWithOneParam<EvoAngleInfo> listener = angleListener;
        if (listener != null) listener.onSuccess(angle);
    }

    public void setAngleListener(CallbackWithOneParam<EvoAngleInfo> listener) {
        // held for the drone to call; with none attached it never does
        angleListener = listener;
    }

    public void getVersionInfo(CallbackWithOneParam<GimbalVersionInfo> callback) {
        notConnected(callback);
    }

    /** Turns the gimbal to the given angles in degrees; with no drone attached nothing moves. */
    public void setGimbalAngle(float pitch, float roll, float yaw) {
        if (!StandInAircraft.on()) return;
        angle.setPitch(pitch);
        angle.setRoll(roll);
        angle.setYaw(yaw);
    }
}
