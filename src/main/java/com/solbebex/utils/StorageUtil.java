package com.solbebex.utils;

import com.solbebex.model.StorageSize;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Sizes in bytes as readable text, folder sizes and the files of a folder.
 */
public class StorageUtil {

    private static final String[] SUFFIXES = {"B", "KB", "MB", "GB"};

    /**
     * For example 13107200 gives "12.5 MB" and 2097152 gives "2 MB".
     */
    public static String convertStorage(long bytes) {
        StorageSize size = convertStorageSize(bytes);
        return new DecimalFormat("#.##").format(size.value) + " " + size.suffix;
    }

    /**
     * Divides by 1024 until the value is below 1024 (or the unit is GB).
     */
    public static StorageSize convertStorageSize(long bytes) {
        StorageSize size = new StorageSize();
        float value = bytes;
        int i = 0;
        while (value >= 1024 && i < SUFFIXES.length - 1) {
            value /= 1024;
            i++;
        }
        size.value = value;
        size.suffix = SUFFIXES[i];
        return size;
    }

    /**
     * Size of a file, or of everything under a folder; 0 when it does not exist.
     */
    public static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * The plain files of a folder, whatever their names; empty when the folder is missing.
     */
    public static List<File> getListFile(String dir) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }
}
