/*
 * Keeps the latest six-value obstacle readings for six directions (front, rear, left, right, top,
 * bottom) and holds each one for a while after its input goes blank. refreshData takes a source
 * AvoidanceRadarInfo and sends each direction's array to its own setter. A setter copies an array
 * that has any positive value and stamps that direction's time. Any other array leaves the stored
 * values in place until 2000 ms have passed since the last stamp; then the direction is zeroed.
 * The getters and isEmpty read this stored state, not the raw input.
 */
package com.ixteto.common.flycontroller.visual;

public class AvoidanceRadarInfoFix implements AvoidanceRadarInfo {
    /**
     * Hold time in milliseconds, compared against differences of System.currentTimeMillis(): how
     * long a direction keeps its last accepted reading while new input is rejected.
     */
    private static final int KEEP_TIME = 2000;
    /**
     * All-zero source copied over a direction when its hold time lapses; it is never written.
     */
    private final float[] reset = new float[]{0f, 0f, 0f, 0f, 0f, 0f};
    private final float[] floats = new float[]{0f, 0f, 0f, 0f, 0f, 0f};   //前
    private final float[] rears = new float[]{0f, 0f, 0f, 0f, 0f, 0f};    //后
    private final float[] lefts = new float[]{0f, 0f, 0f, 0f, 0f, 0f};   //左
    private final float[] rights = new float[]{0f, 0f, 0f, 0f, 0f, 0f};  //右
    private final float[] tops = new float[]{0f, 0f, 0f, 0f, 0f, 0f};    //上
    private final float[] bottoms = new float[]{0f, 0f, 0f, 0f, 0f, 0f}; //下
    //时间戳
    private long timeStamp;
    //各方向最后设置时间
    private long preFloatTime;
    /**
     * Every pre*Time starts at 0, so the first rejected reading after construction is already past
     * KEEP_TIME: it zeroes the already-zero array and stamps the time.
     */
    private long preRearTime;
    private long preLeftTime;
    private long preRightTime;
    private long preTopTime;
    private long preBottomTime;

    /**
     * Copied from the source on every refresh, even when no direction accepts its new array.
     */
    private void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Trace: [0,0,3.5,0,0,0] is accepted at time t. An all-zero array at t+1500 keeps 3.5. One at
     * t+2100 zeroes the array and restamps, so a further zeroing can happen only after another
     * 2000 ms.
     */
    private void setFloats(float[] floats) {
        if (isAble(floats)) {
            System.arraycopy(floats, 0, this.floats, 0, floats.length);
            this.preFloatTime = System.currentTimeMillis();
            return;
        }
        if (System.currentTimeMillis() - preFloatTime > KEEP_TIME) {
            System.arraycopy(reset, 0, this.floats, 0, reset.length);
            this.preFloatTime = System.currentTimeMillis();
        }
    }

    /**
     * Same accept-or-hold rule as setFloats, applied to the rear array with its own timer.
     */
    private void setRears(float[] rears) {
        if (isAble(rears)) {
            System.arraycopy(rears, 0, this.rears, 0, rears.length);
            this.preRearTime = System.currentTimeMillis();
            return;
        }
        if (System.currentTimeMillis() - preRearTime > KEEP_TIME) {
            System.arraycopy(reset, 0, this.rears, 0, reset.length);
            this.preRearTime = System.currentTimeMillis();
        }
    }

    /**
     * Same rule for the left array and preLeftTime.
     */
    private void setLefts(float[] lefts) {
        if (isAble(lefts)) {
            System.arraycopy(lefts, 0, this.lefts, 0, lefts.length);
            this.preLeftTime = System.currentTimeMillis();
            return;
        }
        if (System.currentTimeMillis() - preLeftTime > KEEP_TIME) {
            System.arraycopy(reset, 0, this.lefts, 0, reset.length);
            this.preLeftTime = System.currentTimeMillis();
        }
    }

    /**
     * Same rule for the right array and preRightTime.
     */
    private void setRights(float[] rights) {
        if (isAble(rights)) {
            System.arraycopy(rights, 0, this.rights, 0, rights.length);
            this.preRightTime = System.currentTimeMillis();
            return;
        }
        if (System.currentTimeMillis() - preRightTime > KEEP_TIME) {
            System.arraycopy(reset, 0, this.rights, 0, reset.length);
            this.preRightTime = System.currentTimeMillis();
        }
    }

    /**
     * Same rule for the top array and preTopTime.
     */
    private void setTops(float[] tops) {
        if (isAble(tops)) {
            System.arraycopy(tops, 0, this.tops, 0, tops.length);
            this.preTopTime = System.currentTimeMillis();
            return;
        }
        if (System.currentTimeMillis() - preTopTime > KEEP_TIME) {
            System.arraycopy(reset, 0, this.tops, 0, reset.length);
            this.preTopTime = System.currentTimeMillis();
        }
    }

    /**
     * Same rule for the bottom array and preBottomTime.
     */
    private void setBottoms(float[] bottoms) {
        if (isAble(bottoms)) {
            System.arraycopy(bottoms, 0, this.bottoms, 0, bottoms.length);
            this.preBottomTime = System.currentTimeMillis();
            return;
        }
        if (System.currentTimeMillis() - preBottomTime > KEEP_TIME) {
            System.arraycopy(reset, 0, this.bottoms, 0, reset.length);
            this.preBottomTime = System.currentTimeMillis();
        }
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public float[] getFront() {
        return floats;
    }

    @Override
    public float[] getRear() {
        return rears;
    }

    @Override
    public float[] getLeft() {
        return lefts;
    }

    @Override
    public float[] getRight() {
        return rights;
    }

    @Override
    public float[] getTop() {
        return tops;
    }

    @Override
    public float[] getBottom() {
        return bottoms;
    }

    /**
     * True only for a non-null array of exactly six entries with at least one value above 0;
     * zeros, negatives and NaN do not count. The length check keeps the setters' arraycopy within
     * the six-slot targets.
     */
    private boolean isAble(float[] param) {
        boolean result = false;
        if (param != null && param.length == 6) {
            for (float fValue : param) {
                if (fValue > 0f) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A null source is ignored entirely; otherwise each direction is updated independently of the
     * others.
     */
    public void refreshData(AvoidanceRadarInfo param) {
        if (param == null) {
            return;
        }
        setTimeStamp(param.getTimeStamp());
        setFloats(param.getFront());
        setRears(param.getRear());
        setLefts(param.getLeft());
        setRights(param.getRight());
        setTops(param.getTop());
        setBottoms(param.getBottom());
    }

    /**
     * Reads the held arrays, so a direction still inside its hold time makes this false even when
     * the latest input was all zero.
     */
    public boolean isEmpty() {
        for (float f : floats) {
            if (f > 0) {
                return false;
            }
        }
        for (float f : rears) {
            if (f > 0) {
                return false;
            }
        }
        for (float f : lefts) {
            if (f > 0) {
                return false;
            }
        }
        for (float f : rights) {
            if (f > 0) {
                return false;
            }
        }
        for (float f : tops) {
            if (f > 0) {
                return false;
            }
        }
        for (float f : bottoms) {
            if (f > 0) {
                return false;
            }
        }
        return true;
    }
}
