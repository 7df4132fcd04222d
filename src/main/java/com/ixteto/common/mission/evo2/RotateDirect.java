/*
 * Maps rotation direction to and from integer codes: 0 is clockwise, 1 is counterclockwise.
 */
package com.ixteto.common.mission.evo2;

public enum  RotateDirect {
    CLOCKWISE(0),//顺时针
    COUNTERCLOCKWISE(1);//逆时针

    private final int value;
    RotateDirect(int value){
        this.value = value;
    }
    public int getValue() {
        return value;
    }

    /**
     * Any code other than 1, including unknown ones, returns CLOCKWISE rather than failing.
     */
    public static RotateDirect find(int value){
        RotateDirect rotateDirect = CLOCKWISE;
        if(rotateDirect.value == value){
            return rotateDirect;
        }
        if(COUNTERCLOCKWISE.value == value){
            rotateDirect = COUNTERCLOCKWISE;
        }
        return rotateDirect;
    }
}
