/*
 * Thin static wrappers over java.io.File that test for a file by path or delete it, reporting the
 * outcome as a boolean.
 */
package com.vellalor.util;

import java.io.File;

public class FileUtils {
    /**
     * 文件是否存在
     */
    public static boolean isExists(String path) {
        return new File(path).exists();
    }

    /**
     * 删除文件
     */
    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
