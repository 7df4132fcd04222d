/*
 * Builds the JSON strings used as album request bodies. Each create method fills one bean from its
 * arguments and serializes it with a single shared Gson instance. The RequestFile holder bundles
 * store type, picture type and path, so a status request can be built from one object.
 * createResendRequest converts textual block numbers to ints before serializing.
 */
package com.ixteto.IxtetoNet2.ablum.utils;

import com.ixteto.IxtetoNet2.ablum.bean.json.CompleteOrCancelJsonBean;
import com.ixteto.IxtetoNet2.ablum.bean.json.ConfirmJsonBean;
import com.ixteto.IxtetoNet2.ablum.bean.json.DeleteAblumJsonBean;
import com.ixteto.IxtetoNet2.ablum.bean.json.GetFileJsonBean;
import com.ixteto.IxtetoNet2.ablum.bean.json.RequestStatusJsonBean;
import com.ixteto.IxtetoNet2.ablum.bean.json.ResentJsonBean;
import com.google.gson.Gson;

public class AblumJsonFactory {

    /**
     * One Gson instance is reused by every method; Gson instances are thread-safe, so concurrent
     * calls may share it.
     */
    private static Gson gson = new Gson();

    public static String createGetFileInfoJson(int viewType, int filetype, int startingpoint, int fileCount) {
        GetFileJsonBean getFileJsonBean = new GetFileJsonBean(viewType, filetype, startingpoint, fileCount);
        return gson.toJson(getFileJsonBean);
    }

    public static String createRequestFileStatus(int viewType, int filetype, String path, int status) {
        RequestStatusJsonBean bean = new RequestStatusJsonBean(viewType, filetype, path, status);
        return gson.toJson(bean);
    }

    /**
     * Maps storeType to the viewType argument and picType to filetype, then delegates to the
     * four-argument overload.
     */
    public static String createRequestFileStatus(RequestFile requestFile, int status) {
        return createRequestFileStatus(requestFile.storeType, requestFile.picType, requestFile.path, status);
    }


    public static class RequestFile {

        public int storeType;

        public int picType;

        public String path;

        public RequestFile(int storeType, int picType, String path) {
            this.storeType = storeType;
            this.picType = picType;
            this.path = path;
        }

        @Override
        public String toString() {
            return "RequestFile{" +
                    "storeType=" + storeType +
                    ", picType=" + picType +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    public static String createWndConfirm(int window, int confirm) {
        ConfirmJsonBean bean = new ConfirmJsonBean(window, confirm);
        return gson.toJson(bean);
    }

    /**
     * Each entry must be a decimal integer. For example, {"3", "7"} becomes [3, 7], while an entry
     * like "x" throws NumberFormatException before any JSON is built.
     */
    public static String createResendRequest(String[] failBlocks, int seq) {

        int[] ints = new int[failBlocks.length];
        for (int i = 0; i < failBlocks.length; i++) {
            ints[i] = Integer.parseInt(failBlocks[i]);
        }
        ResentJsonBean bean = new ResentJsonBean(seq, ints);
        return gson.toJson(bean);
    }

    public static String createCompleteReceive(int seq, int crcValue) {
        CompleteOrCancelJsonBean bean = new CompleteOrCancelJsonBean(seq, crcValue);
        return gson.toJson(bean);
    }

    public static String createDeleteAblum(DeleteAblumJsonBean deleteAblumJsonBean) {
        return gson.toJson(deleteAblumJsonBean);
    }

}
