/*
 * Holds the output of one path planning run as flat double arrays and summary figures, and turns
 * those arrays into point lists for drawing on a map. Route points are read three values at a time
 * and arrow points four at a time; the time and length arrays are read as pairs. Each list getter
 * clears and refills the same stored list, so a list returned earlier changes on the next call.
 * getWhiteLatLngList and getAngledFlightRoute share one list.
 */
package com.ixteto.internal.mission;

import com.ixteto.msdk.lib.domain.model.map.data.IxtetoLatLng;
import com.ixteto.msdk.lib.domain.model.map.data.DirectionLatLng;
import com.ixteto.sdk.mission.wp.PathResultMission;

import java.util.ArrayList;
import java.util.List;

/**
 * Path planning result
 *
 */
public class PathPlanningResult {
    /**
     * Route collection line point longitude and latitude set
     */
    private List<IxtetoLatLng> whiteLatLngList = new ArrayList<>();

    /**
     * Arrow point set
     */
    private List<DirectionLatLng> directionLatLngList = new ArrayList<>();

    /**
     * Route collector polyline dot matrix arrangement,
     * Three elements represent a point, latitude, longitude and ground clearance
     */
    private double[] whiteLineList;

    /**
     * Direction arrow point matrix, four elements represent a point, latitude, longitude, ground clearance, azimuth angle
     */
    private double[] directionList;

    /**
     * Time and length point matrix, two elements represent a point, length and time
     */
    private double[] timeLengthList;

    /**
     * Optimal course angle
     */
    private double optCourseAngle;

    /**
     * Total flight distance
     */
    private double flyLength;

    /**
     * Estimated total flight time
     */
    private double flyTime;

    /**
     * Total number of pictures taken
     */
    private double pictNum;

    /**
     * Number of ignored points
     */
    private double ignorePoints;

    /**
     * Compute area
     */
    private double area;

    /**
     * Flight mission
     */
    public PathResultMission mission;

    /**
     * Error Code
     */
    private int errorCode;

    /**
     * Leaves every array null; call setTimeLengthList before getPointLengthList or
     * getPointTimeList, which read its length without a null check.
     */
    public PathPlanningResult() {
    }

    /**
     * Keeps the given array references as they are; the summary figures are stored unchanged for
     * the getters.
     */
    public PathPlanningResult(double[] whiteLineList, double[] directionList, double[] timeLengthList,
                              double optCourseAngle, double flyLength, double flyTime,
                              double pictNum, double ignorePoints, double area) {
        this.whiteLineList = whiteLineList;
        this.directionList = directionList;
        this.timeLengthList = timeLengthList;
        this.optCourseAngle = optCourseAngle;
        this.flyLength = flyLength;
        this.flyTime = flyTime;
        this.pictNum = pictNum;
        this.ignorePoints = ignorePoints;
        this.area = area;

        // Gives this instance an empty route list; the direction list keeps its field initializer.
        whiteLatLngList = new ArrayList<>();
    }

    public void setWhiteLineList(double[] whiteLineList) {
        this.whiteLineList = whiteLineList;
    }

    public void setDirectionList(double[] directionList) {
        this.directionList = directionList;
    }

    public void setTimeLengthList(double[] timeLengthList) {
        this.timeLengthList = timeLengthList;
    }

    public void setOptCourseAngle(double optCourseAngle) {
        this.optCourseAngle = optCourseAngle;
    }

    public void setFlyLength(double flyLength) {
        this.flyLength = flyLength;
    }

    public void setFlyTime(double flyTime) {
        this.flyTime = flyTime;
    }

    public void setPictNum(double pictNum) {
        this.pictNum = pictNum;
    }

    public void setIgnorePoints(double ignorePoints) {
        this.ignorePoints = ignorePoints;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setWhiteLatLngList(List<IxtetoLatLng> whiteLatLngList) {
        this.whiteLatLngList = whiteLatLngList;
    }

    public void setDirectionLatLngList(List<DirectionLatLng> directionLatLngList) {
        this.directionLatLngList = directionLatLngList;
    }

    public double getOptCourseAngle() {
        return optCourseAngle;
    }

    public double getFlyLength() {
        return flyLength;
    }

    public double getFlyTime() {
        return flyTime;
    }

    public double getPictNum() {
        return pictNum;
    }

    public double getIgnorePoints() {
        return ignorePoints;
    }

    public double getArea() {
        return area;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<IxtetoLatLng> getWhiteLatLngList() {
        // Refills the list it hands out, so callers holding an earlier result see it replaced.
        whiteLatLngList.clear();
        double[] result;
        // The mission's points win only when present and non-empty; otherwise whiteLineList is
        // used, and a null result yields an empty list.
        if (null != mission && null != mission.Pts4PlotLLA && mission.Pts4PlotLLA.length > 0) {
            result = mission.toLatlng();
        } else {
            result = whiteLineList;
        }

        if (null == result) {
            return whiteLatLngList;
        }
        // Steps three entries per point, so the array length must be a multiple of three. Example:
        // {30.1, 120.2, 50, NaN, NaN, 0} yields one point (30.1, 120.2, 50f).
        for (int i = 0; i < result.length; ) {
            double lat = result[i++];
            double lon = result[i++];
            double alt = result[i++];
            // Points with a NaN latitude or longitude are dropped; altitude is narrowed to float.
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                whiteLatLngList.add(new IxtetoLatLng(lat, lon, (float) alt));
            }
        }

        return whiteLatLngList;
    }

    /**
     * Reads Pts4PlotLLA directly rather than through toLatlng, and never falls back to
     * whiteLineList, so it returns an empty list when the mission has no points.
     */
    public List<IxtetoLatLng> getAngledFlightRoute() {
        whiteLatLngList.clear();
        if (null != mission && null != mission.Pts4PlotLLA && mission.Pts4PlotLLA.length > 0) {
            for (int i = 0; i < mission.Pts4PlotLLA.length; ) {
                double lat = mission.Pts4PlotLLA[i++];
                double lon = mission.Pts4PlotLLA[i++];
                double alt = mission.Pts4PlotLLA[i++];
                if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                    whiteLatLngList.add(new IxtetoLatLng(lat, lon, (float) alt));
                }
            }
        }

        return whiteLatLngList;
    }

    public List<DirectionLatLng> getDirectionLatLngList() {
        directionLatLngList.clear();
        if (null == directionList) {
            return directionLatLngList;
        }

        // Steps four entries per arrow and skips index i + 2, the ground clearance; the array
        // length must be a multiple of four.
        for (int i = 0; i < directionList.length; i = i + 4) {
            double lat = directionList[i];
            double lon = directionList[i + 1];
            double azimuth = directionList[i + 3];
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                directionLatLngList.add(new DirectionLatLng(lat, lon, azimuth));
            }
        }

        return directionLatLngList;
    }

    public double[] getPointLengthList() {
        // Fewer than six entries, three pairs, leaves no inner pair, so an empty array is
        // returned.
        if (timeLengthList.length < 6) {
            return new double[0];
        }

        // Drops the first and last pairs, keeping the even index of each inner pair. Example: 10
        // entries are 5 pairs, giving 3 lengths from indices 2, 4 and 6.
        double[] length = new double[timeLengthList.length / 2 - 2];
        for (int i = 0; i < length.length; i++) {
            length[i] = timeLengthList[2 * (i + 1)];
        }

        return length;
    }

    public double[] getPointTimeList() {
        if (timeLengthList.length < 6) {
            return new double[0];
        }

        // Sized the same way as getPointLengthList, so the two results line up index by index.
        double[] time = new double[timeLengthList.length / 2 - 2];
        for (int i = 0; i < time.length; i++) {
            // Takes the odd index of each inner pair; with 10 entries that is indices 3, 5 and 7.
            time[i] = timeLengthList[2 * (i + 1) + 1];
        }

        return time;
    }
}
