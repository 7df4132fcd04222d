/*
 * Goto codes run from 0 to 3, and GOTO_ENUM_END is 4, one past the largest.
 */
package com.ixteto.IxtetoNet2.constant;

public class CMD_GOTO {
    public static final int GOTO_DO_CONTINUE =1 ;
    public static final int GOTO_DO_HOLD =0 ;
    public static final int GOTO_ENUM_END =4 ;
    public static final int GOTO_HOLD_AT_CURRENT_POSITION =2 ;
    public static final int GOTO_HOLD_AT_SPECIFIED_POSITION =3 ;

}
