/*
 * Static helpers that hand no-fly-zone data to NativeHelper for writing to a file. The first
 * overload serialises the bean to JSON with Gson; the second accepts JSON already built. Both
 * therefore reach the same native call with a country, JSON text and a path.
 */
package com.ixteto.drone.sdk.nfz

import com.ixteto.internal.mission.v2.NativeHelper
import com.ixteto.msdk.lib.domain.model.noFlyZone.AuthAreaBean
import com.ixteto.msdk.lib.domain.model.noFlyZone.NoFlyAreaBaseBean
import com.google.gson.Gson
import java.util.ArrayList

class NfzHelper {

    companion object {

        fun writeNfzFile(country: String?, noFlyAreaBaseBean: NoFlyAreaBaseBean?, filePath: String?){
            NativeHelper.writeNfzFile(country, Gson().toJson(noFlyAreaBaseBean), filePath)
        }

        fun writeNfzFile(country: String?, noFlyAreaBaseBeanJson: String?, filePath: String?){
            NativeHelper.writeNfzFile(country, noFlyAreaBaseBeanJson, filePath)
        }
        
        /**
         * The list is passed as it is, and the native Boolean result is returned unchanged.
         */
        fun writeAuthNfzFile(file: String?, list: ArrayList<AuthAreaBean>, path: String?): Boolean {
            return NativeHelper.writeAuthNfzFile(file, list, path)
        }
    }
}
