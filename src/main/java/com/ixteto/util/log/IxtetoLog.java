package com.ixteto.util.log;

import android.util.Log;

public class IxtetoLog {

    /**
     * Tag used by the single-argument i, d and e overloads.
     */
    public static final String TMP_CONNECT_ATG = "ConnectDebug";

    public static void init(boolean enable, String tag, String log_pah, int log_all)
    {
        // Fully qualified because the simple name IxtetoLog means this class here; an unqualified
        // call would recurse into itself.
        com.ixteto.log.IxtetoLog.init(enable,tag,log_pah,log_all);
    }
    /**
     * Writes to android.util.Log directly; debug_i and both e overloads go through
     * com.ixteto.log.IxtetoLog instead.
     */
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug_i(String tag, String message) {
        com.ixteto.log.IxtetoLog.i(tag, message);
    }

    /**
     * for connect debug
     */
    public static void i(String msgShow) {
        Log.i(TMP_CONNECT_ATG, msgShow);
    }

    /**
     * for connect debug
     */
    public static void d(String msgShow) {
        Log.d(TMP_CONNECT_ATG, msgShow);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }


    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    /**
     * for connect debug
     */
    public static void e(String msgShow) {
        com.ixteto.log.IxtetoLog.e(TMP_CONNECT_ATG,msgShow);
    }

    public static void e(String tag, String message) {
        com.ixteto.log.IxtetoLog.e(tag,message);
    }


    public static void writeLogs(boolean write) {
        IxtetoConfig.IXTETO_DEBUG_LOG = write;
    }
}
