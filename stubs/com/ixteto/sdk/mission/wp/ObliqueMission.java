// Stand-in for the older SDK's oblique mapping mission parameters ObliqueMission: a PolygonMission plus its tilted passes.
package com.ixteto.sdk.mission.wp;

public class ObliqueMission extends PolygonMission {
    public double tiltHeight;
    public double tiltSpeed;
    public double tiltGimbalPitch;

    private double tiltSideRate;
    private double tiltCourseRate;

    public double getTiltSideRate() {
        return tiltSideRate;
    }

    public double getTiltCourseRate() {
        return tiltCourseRate;
    }
}
