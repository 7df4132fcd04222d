// Stand-in for the drone SDK's file-packet sender ITranslate, through which FileUdp hands each packet back to be sent.
package com.ixteto.internal.upload;

public interface ITranslate {
    void enterToSend(short from, short to, byte[] sendData, int index, short packageId, boolean isNativeCode, boolean isOnly);
}
