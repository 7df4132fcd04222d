// Stand-in for the older SDK's mapping mission parameters PolygonMission (positions as latitude, longitude, altitude triples; heights in metres, angles in degrees).
package com.ixteto.sdk.mission.wp;

public class PolygonMission {
    public double[] droneLLA;
    public double[] homeLLA;
    public double[] vertexs;
    public double height;
    public double RelativeH;
    public double hFov;
    public double vFov;
    public double speed;
    public double courseAngle;
    public double photoAngle;
    public double gimbalPitch;
    public int finishAction;

    private int doubleGrid;
    private double sideRate;
    private double courseRate;
    private int userDefineAngle;
    private int altOptim;
    private int rEnable;
    private double userEnlargeL;

    public int getDoubleGrid() {
        return doubleGrid;
    }

    public double getSideRate() {
        return sideRate;
    }

    public double getCourseRate() {
        return courseRate;
    }

    public int getUserDefineAngle() {
        return userDefineAngle;
    }

    public int getAltOptim() {
        return altOptim;
    }

    public int getREnable() {
        return rEnable;
    }

    public double getUserEnlargeL() {
        return userEnlargeL;
    }
}
