/*
 * Reads or sets the controller language: a new packet has type 4 to query it, and setLanguage
 * switches to type 3 and appends the language value. parseData stores either the reported language
 * or the set result, depending on the type.
 */
package com.ixteto.IxtetoNet2.remotecontroller.message;

import com.ixteto.common.remotecontroller.RemoteControllerLanguage;

import org.json.JSONArray;

public class RCLanguagePacket extends RCMsgPacket {

    private RemoteControllerLanguage language;
    private boolean isSucc = false;

    public RCLanguagePacket() {
        super();
        setType(4);
    }

    public void setLanguage(RemoteControllerLanguage language) {
        this.language = language;
        setType(3);
        addData(language.getValue());
    }

    public RemoteControllerLanguage getLanguage() {
        return language;
    }

    public boolean isSetLanguageSucc() {
        return isSucc;
    }

    @Override
    public void parseData(int type, JSONArray jsonArr) throws Exception {
        // A null or empty reply changes nothing, so the success flag stays false.
        if (jsonArr == null || jsonArr.length() == 0){
            return;
        }
        switch (type) {
            case 3:
                isSucc = isResultSucc(jsonArr);
                break;
            case 4:
                // Any value other than the ENGLISH value, unknown ones included, maps to CHINESE.
                language = (jsonArr.getInt(0) == RemoteControllerLanguage.ENGLISH.getValue()) ? RemoteControllerLanguage.ENGLISH : RemoteControllerLanguage.CHINESE;
                break;
            default:
                break;
        }
    }
}
