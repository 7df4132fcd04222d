// Stand-in for the SDK's native mission/NFZ library NativeHelper (no native library here: nothing is written).
package com.ixteto.internal.mission.v2;

import com.ixteto.msdk.lib.domain.model.noFlyZone.AuthAreaBean;

import java.util.ArrayList;

public class NativeHelper {

    public static void writeNfzFile(String country, String noFlyAreaJson, String filePath) {
    }

    public static boolean writeAuthNfzFile(String file, ArrayList<AuthAreaBean> list, String path) {
        return false;
    }
}
