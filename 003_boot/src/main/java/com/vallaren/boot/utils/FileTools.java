/*
 * Writes text to files as UTF-8, either at a given path or under java.io.tmpdir, creating missing
 * parent directories.
 */
package com.vallaren.boot.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 文件写入
 */
public class FileTools {

    /**
     * 以 UTF-8 覆盖写入文件，目录不存在时创建
     */
    public static void write(String path, String text) {
        File file = new File(path);
        // getAbsoluteFile first so a bare file name still has a parent; mkdirs does nothing when
        // the directory exists.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
        } catch (Exception e) {
            // Write failures are only printed; callers get no signal.
            e.printStackTrace();
        }
    }

    /**
     * 写入临时目录（java.io.tmpdir，与 BootConfig.getTmpHome 相同）下的文件
     */
    public static void writeTempContent(String name, String text) {
        write(System.getProperty("java.io.tmpdir") + "/" + name, text);
    }
}
