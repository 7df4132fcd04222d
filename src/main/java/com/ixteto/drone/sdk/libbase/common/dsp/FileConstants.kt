/*
 * Holds the waypoint mission directory as a mutable static field. It keeps a hardcoded default
 * until init rebuilds it from the app's files directory.
 */
package com.ixteto.drone.sdk.libbase.common.dsp

import android.content.Context
import android.util.Log

class FileConstants {
    companion object{


        @JvmField
        var WAYPOINT_MISSION_FILE_PATH : String = "data/data/com.ixteto.enterprise/files/waypoint_mission/"

        @JvmStatic
        fun init(context: Context) {
            // Call init before reading the path, or readers get the default instead.
            WAYPOINT_MISSION_FILE_PATH = context.filesDir.toString() + "/waypoint_mission/"
            Log.d("FileConstants", "init mission file path success = $WAYPOINT_MISSION_FILE_PATH")
        }

    }
}
