/*
 * Static helpers for removable USB storage. They detect a disk in the kernel partition table, find
 * the path of a removable storage volume, read total and free space for a path, and format byte
 * counts with binary units. None of the methods keeps state.
 */
package com.ixteto.drone.sdk.vmodelx.utils;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Udisk check utils
 */
public class UDiskCheckUtils {

    /**
     * Despite the name, this is the kernel's block-device partition list, not the mount table.
     */
    private static final String     MOUNTS_FILE = "/proc/partitions";

    /**
     * True if any line contains "sda", which also matches its partitions such as sda1; false when
     * the file cannot be read.
     */
    public static boolean isMounted() {
        boolean mounted = false;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(MOUNTS_FILE));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("sda")) {
                    mounted = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mounted;
    }

    /**
     * 获取 U 盘名称
     * @param context 上下文
     * @return U 盘名称
     */
    public static String uDiskName(Context context) {
        // A null context yields null rather than an exception.
        if (null == context) {
            return null;
        }
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> volumes;

        volumes = mStorageManager.getStorageVolumes();
        String path = null;
        for (StorageVolume volume : volumes) {
            if (volume == null) {
                continue;
            }
            // The first removable volume whose path can be read ends the loop; a reflection
            // failure moves on to the next removable volume.
            if (volume.isRemovable()) {
                String desc = volume.getDescription(context);
                String state = volume.getState();

                boolean isEmulated = volume.isEmulated();
                boolean isRemovable = volume.isRemovable();

                try {
                    // getPath is not part of the public StorageVolume API, so it is reached by
                    // reflection on the volume's runtime class.
                    Class<?> storageVolumeClazz = Class.forName(volume.getClass().getName());
                    Method getPath = storageVolumeClazz.getDeclaredMethod("getPath");
                    getPath.setAccessible(true);
                    //noinspection ConstantConditions,ConstantConditions
                    path = (String) getPath.invoke(volume);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    continue;
                }
                break;
            }
        }
        // Null when no removable volume gave a path.
        return path;
    }

    /**
     * 获取指定路径所在空间的总大小
     * @param path 路径
     * @return 总大小
     */
    public static long getTotalMemorySize(String path) {
        // StatFs throws IllegalArgumentException when the path cannot be queried.
        StatFs statFs = new StatFs(path);
        long blockSizeLong = statFs.getBlockSizeLong();
        long blockCountLong = statFs.getBlockCountLong();

        // For example, 4,096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
        return blockSizeLong * blockCountLong;
    }

    /**
     * 获取指定路径所在空间的可用大小
     * @param path 路径
     * @return 可用大小
     */
    public static long getAvailableMemorySize(String path) {
        StatFs statFs = new StatFs(path);
        long blockSizeLong = statFs.getBlockSizeLong();
        // Counts only blocks free to applications, which can be fewer than all free blocks.
        long blockCountLong = statFs.getAvailableBlocksLong();

        return blockSizeLong * blockCountLong;
    }

    /**
     * 将容量字节数转换为带单位的字符串
     * @param size 容量字节数
     * @return 带单位的字符串
     */
    public static String formatSize(long size) {
        String[] units = new String[]{
                "B", "KB", "MB", "GB", "TB"
        };
        int i = 0;
        double fSize = size;
        // For example, 1,572,864 becomes 1,536 KB and then 1.5 MB, giving "1.50MB"; values past TB
        // stay in TB, and negative values stay in B.
        while (fSize >= 1024 && i < units.length - 1) {
            fSize /= 1024;
            i++;
        }

        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.ENGLISH, "%.2f%s", fSize, units[i]);
    }
}
