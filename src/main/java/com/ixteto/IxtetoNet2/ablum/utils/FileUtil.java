/*
 * Writes byte arrays to files, either replacing or appending, and deletes files or whole directory
 * trees, logging each deletion result. Both write methods create missing parent directories, print
 * and swallow I/O errors, and report the file's length afterwards instead of a success flag.
 * delete chooses deleteFile or the recursive deleteDirectory depending on what the path names.
 */
package com.ixteto.IxtetoNet2.ablum.utils;

import com.ixteto.internal.sdk.util.IxtetoDirPathUtils;
import com.ixteto.util.log.IxtetoLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 根据byte数组，生成文件
 */
public class FileUtil {

    public static final String TAG_C = "tag_c";

    /**
     * Both base paths are computed once, when the class is first loaded, from the app directory at
     * that moment.
     */
    public static final String BASE_FILE_PATH = IxtetoDirPathUtils.getAppDir() + "/album_udp/";

    public static final String BASE_LOCAL_FILE_PATH = IxtetoDirPathUtils.getAppDir() + "/album/";

    /**
     * Opens the file without append, so an existing file is truncated and replaced by bfile.
     * Closing bos also flushes and closes fos, and this must happen before file.length() so the
     * returned size includes the buffered bytes. If writing fails, the returned length is whatever
     * reached the disk, or 0 when nothing was created.
     */
    public static long createFile(byte[] bfile, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists() && !dir.isDirectory()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            file = new File(filePath + File.separator + fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file.length();
    }

    /**
     * Follows the same flow as createFile but in append mode, so the result is the size of the
     * whole file, not the number of bytes added: appending 50 bytes to a 100-byte file returns
     * 150.
     */
    public static long appendToFile(byte[] bytes, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists() && !dir.isDirectory()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            file = new File(filePath + File.separator + fileName);
            fos = new FileOutputStream(file, true);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file.length();
    }

    /**
     * A trailing separator is added before the checks. Files and subdirectories are removed depth
     * first. The first failure stops the loop and leaves later entries in place, and the directory
     * itself is deleted only when everything inside it was removed.
     */
    public static boolean deleteDirectory(String dir) {
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            IxtetoLog.d(TAG_C, "删除目录失败：" + dir + "不存在！");
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            IxtetoLog.d(TAG_C, "删除目录失败！");
            return false;
        }

        if (dirFile.delete()) {
            IxtetoLog.d(TAG_C, "删除目录" + dir + "成功！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false both when the path is missing and when it names a directory, and logs either
     * case as not existing.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                IxtetoLog.d(TAG_C, "删除单个文件" + filePath + "成功！");
                return true;
            } else {
                IxtetoLog.d(TAG_C, "删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            IxtetoLog.d(TAG_C, "删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }

    /**
     * Anything that exists but is not a regular file is handed to deleteDirectory.
     */
    public static boolean delete(String filepath) {
        File file = new File(filepath);
        if (!file.exists()) {
            IxtetoLog.d(TAG_C, "删除文件失败:" + filepath + "不存在！");
            return false;
        }
        if (file.isFile()) {
            return deleteFile(filepath);
        } else {
            return deleteDirectory(filepath);
        }
    }

}
