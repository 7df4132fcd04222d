// Stand-in for the older SDK's route helper AirLineCreator: the ground width a camera covers from a height.
package com.ixteto.sdk.mission.wp;

public class AirLineCreator {
    /** Ground width seen across the route from height (metres) under the horizontal field of view (degrees). */
    public static float getSideScanWidth(double height, double hFov) {
        return (float) (2 * height * Math.tan(Math.toRadians(hFov) / 2));
    }

    /** Ground length seen along the route from height (metres) under the vertical field of view (degrees). */
    public static float getCourseScanWidth(double height, double vFov) {
        return (float) (2 * height * Math.tan(Math.toRadians(vFov) / 2));
    }
}
