/*
 * Names the SQLite tables and columns for device log records: each nested object gives one table's
 * name and its column keys, and implementing BaseColumns adds the standard _ID and _COUNT names.
 */
package com.ixteto.drone.sdk.vmodelx.module.droneLog.db

import android.provider.BaseColumns

object DeviceLogContract {

    /* Inner class that defines the table contents */
    object DeviceLogEntry : BaseColumns {
        const val TABLE_NAME = "logDeviceInfo"
        const val COLUMN_NAME_SN = "sn"
        const val COLUMN_NAME_TYPE_STR = "typestr"
        const val COLUMN_NAME_TYPE = "type"

    }
    object DeviceLogModuleEntry : BaseColumns {
        const val TABLE_NAME = "logModuleInfo"
        const val COLUMN_NAME_SN = "sn"
        const val COLUMN_NAME_TYPE_STR = "typestr"
        const val COLUMN_NAME_TYPE = "type"
        /**
         * The column is named indexSave rather than plain index, which SQLite treats as a keyword.
         */
        const val COLUMN_NAME_INDEX = "indexSave"
        const val COLUMN_NAME_TIME = "time"
        const val COLUMN_NAME_SIZE = "size"
        const val COLUMN_NAME_MODE = "mode"
        const val COLUMN_NAME_IS_UPLOAD = "isUpload"
        const val COLUMN_NAME_IS_DOWN = "isDown"
        const val COLUMN_NAME_LOCAL_PATH = "localPath"
        const val COLUMN_NAME_DOWN_PATH = "downPath"


    }
    /**
     * Reuses the module table's sn, typestr, type, indexSave and time column names and adds
     * imageID.
     */
    object DeviceOncePowerLogEntry : BaseColumns {
        const val TABLE_NAME = "logOncePowerInfo"
        const val COLUMN_NAME_SN = "sn"
        const val COLUMN_NAME_TYPE_STR = "typestr"
        const val COLUMN_NAME_TYPE = "type"
        const val COLUMN_NAME_INDEX = "indexSave"
        const val COLUMN_NAME_TIME = "time"
        const val COLUMN_NAME_IMAGEID = "imageID"

    }


}
