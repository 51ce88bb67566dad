/*
 * Passes a text command through a single file named pipeName inside pipePath. writeContext
 * replaces the file's whole content with the command, and readContext returns the current content
 * as one string. Both methods create the directory and the file when they are missing, so either
 * side may call first, and a read before any write yields an empty string. Reader and writer must
 * use the same encoding name for the text to round-trip. Errors are printed or ignored rather than
 * thrown.
 */
package com.vallaren.boot.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 管道广播
 */
public class PipeNameUtils {
    /**
     * 读取管道文件内容，文件不存在时创建
     *
     * @param pipePath    管道目录
     * @param pipeName    管道文件名
     * @param encoding    文件编码
     * @return 文件内容
     */
    public static String readContext(String pipePath, String pipeName, String encoding) {
        StringBuilder stringBuilder = new StringBuilder();
        Path path = Paths.get(pipePath);
        File file = path.toFile();
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File pipeFile = new File(file.getAbsolutePath() + "/" + pipeName);
        if (!pipeFile.exists()) {
            try {
                pipeFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Read errors, including an unsupported encoding name, are swallowed, and the text
            // read so far is returned.
            try (InputStream inputStream = new FileInputStream(pipeFile);
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream, encoding);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so a multi-line command comes back as a
                    // single line.
                    stringBuilder.append(line);
                }

            } catch ( Exception e) {
                ///忽略
            }
        }
        return stringBuilder.toString();
    }

    public static void writeContext(String pipePath,String pipeName, String fileEncoding,String command) {
        Path path = Paths.get(pipePath);
        File file = path.toFile();
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File pipeFile = new File(file.getAbsolutePath() + "/" + pipeName);
        if (!pipeFile.exists()) {
            try {
                pipeFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // FileOutputStream opened without append truncates the file, so each command overwrites
        // the previous one instead of queuing after it.
        try (OutputStream outputStream = new FileOutputStream(pipeFile);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, fileEncoding)) {
            outputStreamWriter.write(command);
            outputStreamWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
