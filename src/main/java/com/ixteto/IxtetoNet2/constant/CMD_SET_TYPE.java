package com.ixteto.IxtetoNet2.constant;

/**
 * Type codes are not contiguous: only 6 and 9 are defined here.
 */
public class CMD_SET_TYPE {
    public static final int PARAM_TYPE_INT32 =6 ; //   32 bit signed integer
    public static final int PARAM_TYPE_REAL32 =9 ; //   32 bit floating-point

}
