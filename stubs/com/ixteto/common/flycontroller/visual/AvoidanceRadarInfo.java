// Stand-in for com.ixteto.common.flycontroller.visual.AvoidanceRadarInfo of the older drone SDK generation, which no registry serves; the tree's AvoidanceRadarInfoFix implements it.
package com.ixteto.common.flycontroller.visual;

/** Obstacle distances per direction, six sectors each, in metres. */
public interface AvoidanceRadarInfo {
    long getTimeStamp();

    float[] getFront();

    float[] getRear();

    float[] getLeft();

    float[] getRight();

    float[] getTop();

    float[] getBottom();
}
