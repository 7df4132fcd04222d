/*
 * Lists stick-calibration states by integer code. It also decodes a 16-entry JSON array of byte
 * values, attached to a constant, into four little-endian 32-bit words: right stick, left stick,
 * right roll and left roll. isTimeout and isComplete test all four words together. The position
 * getters each take one word and pull a 2-bit field out of it. setJsonArray must be called on a
 * constant before its decode methods are used.
 */
package com.ixteto.common.remotecontroller;

import org.json.JSONArray;
import org.json.JSONException;

public enum  RemoteControllerStickCalibration {
    NO_CALIBRATE(0),//未校准
    CALIBRATING(1),//校准中
    START(2),//开始校准
    COMPLETE(3),//校准完成
    UNKNOWN(-1);//未知

    /**
     * All 32 bits set; isTimeout compares each word's unsigned value with it, which matches only
     * an int of -1.
     */
    private static final long EXIT_STICK_CALIBRATION  =        0xFFFFFFFFL;

    //RollButtonComplete
    public static int BUTTON_COMPLETE =                        0x2AAAA;
    /**
     * The mask keeps the low 18 bits, the nine 2-bit fields read by the getRc* getters.
     * BUTTON_COMPLETE (0x2AAAA) has every one of those fields equal to 2 (binary 10). These
     * statics are not final.
     */
    public static int BUTTON_COMPLETE_MASK =                   0x0003FFFF;
    /**
     * Roll words use the low 6 bits, three 2-bit fields read by getRoll*; 0x2A sets each field to
     * 2.
     */
    public static int ROLL_COMPLETE =                          0x2A;
    public static int ROLL_COMPLETE_MASK =                     0x3F;

    private final int value;
    /**
     * Stored on the enum constant, so every holder of the same constant shares one array; it is
     * null until setJsonArray.
     */
    private JSONArray jsonArray  = null;

    RemoteControllerStickCalibration(int value){
        this.value = value;
    }

    public JSONArray getJsonArray(){
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public int getValue() {
        return value;
    }

    /**
     * -1 and any unlisted code both give UNKNOWN.
     */
    public static RemoteControllerStickCalibration find(int value){
        if(NO_CALIBRATE.getValue() == value){
            return NO_CALIBRATE;
        }
        if(CALIBRATING.getValue() == value){
            return CALIBRATING;
        }
        if(START.getValue() == value){
            return START;
        }
        if(COMPLETE.getValue() == value){
            return COMPLETE;
        }
        return UNKNOWN;
    }

    /**
     * Entries 0-3 combine low byte first: [0x2A,0x01,0,0] gives 0x2A + 0x100 = 298. A
     * JSONException (a missing index or a non-number) is printed and 0 is returned, because data
     * is assigned only after the whole sum succeeds.
     */
    public int getRightRcCalibrateData(){
        int data = 0;
        try {
             data = jsonArray.getInt(0)+(jsonArray.getInt(1)<<8)+(jsonArray.getInt(2)<<16)+(jsonArray.getInt(3)<<24);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Entries 4-7, combined the same way.
     */
    public int getLeftRcCalibrateData(){
        int data = 0;
        try {
            data = jsonArray.getInt(4)+(jsonArray.getInt(5)<<8)+(jsonArray.getInt(6)<<16)+(jsonArray.getInt(7)<<24);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Entries 8-11, combined the same way.
     */
    public int getRightRollCalibrateData(){
        int data = 0;
        try {
            data = jsonArray.getInt(8)+(jsonArray.getInt(9)<<8)+(jsonArray.getInt(10)<<16)+(jsonArray.getInt(11)<<24);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Entries 12-15, combined the same way.
     */
    public int getLeftRollCalibrateData(){
        int data = 0;
        try {
            data = jsonArray.getInt(12)+(jsonArray.getInt(13)<<8)+(jsonArray.getInt(14)<<16)+(jsonArray.getInt(15)<<24);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * True only when all four words have every bit set. For example, a group of four entries that
     * are each 255 gives 255+(255<<8)+(255<<16)+(255<<24), which wraps to int -1 and widens to
     * 0xFFFFFFFF.
     */
    public boolean isTimeout(){
        // compare as unsigned 32-bit values
        return (getLeftRcCalibrateData() & 0xFFFFFFFFL) == EXIT_STICK_CALIBRATION
                && (getRightRcCalibrateData() & 0xFFFFFFFFL) == EXIT_STICK_CALIBRATION
                && (getLeftRollCalibrateData() & 0xFFFFFFFFL) == EXIT_STICK_CALIBRATION
                && (getRightRollCalibrateData() & 0xFFFFFFFFL) == EXIT_STICK_CALIBRATION;
    }

    /**
     * Bits above each mask are ignored. A roll word of 0x12A gives 0x12A & 0x3F = 0x2A, so that
     * word passes.
     */
    public boolean isComplete(){
        return maskEqual(getLeftRcCalibrateData(), BUTTON_COMPLETE_MASK, BUTTON_COMPLETE)
                && maskEqual(getRightRcCalibrateData(), BUTTON_COMPLETE_MASK, BUTTON_COMPLETE)
                && maskEqual(getLeftRollCalibrateData(), ROLL_COMPLETE_MASK, ROLL_COMPLETE)
                && maskEqual(getRightRollCalibrateData(), ROLL_COMPLETE_MASK, ROLL_COMPLETE);
    }

    @Override
    public String toString() {
        return "RemoteControllerStickCalibration{" +
                "value=" + value +
                ", jsonArray=" + jsonArray +
                '}';
    }

    private static boolean maskEqual(int data, int mask, int complete){
        return  (data & mask) == complete;
    }

    /**
     * Each getRc* returns the 2-bit field (0-3) at its shift: center 0, right 2, right-top 4, top
     * 6, left-top 8, left 10, left-bottom 12, bottom 14, right-bottom 16. For 0x2AAAA every one of
     * them returns 2.
     */
    public int getRcButtomData(int rollData){
        return (rollData >> 14) & 0x03;
    }

    public int getRcCenterData(int rollData){
        return (rollData) & 0x03;
    }

    public int getRcLeftButtomData(int rollData){
        return (rollData >> 12) & 0x03;
    }

    public int getRcLeftData(int rollData){
        return (rollData >> 10) & 0x03;
    }

    public int getRcLeftTopData(int rollData){
        return (rollData >> 8) & 0x03;
    }

    public int getRcRightButtomData(int rollData){
        return (rollData >> 16) & 0x03;
    }

    public int getRcRightData(int rollData){
        return (rollData >> 2) & 0x03;
    }

    public int getRcRightTopData(int rollData){
        return (rollData >> 4) & 0x03;
    }

    public int getRcTopData(int rollData){
        return (rollData >> 6) & 0x03;
    }

    /**
     * The roll getters read a roll word: right at shift 0, center at 2, left at 4.
     */
    public int getRollCenterData(int rollData){
        return (rollData >> 2) & 0x03;
    }

    public int getRollLeftData(int rollData){
        return (rollData >> 4) & 0x03;
    }

    public int getRollRightData(int rollData){
        return (rollData) & 0x03;
    }


}
