/*
 * Prints console messages behind a shared on/off switch and keeps a per-application start log in
 * the directory formed from the configured tmp home and the application name. resetLog should run
 * before the recordLog calls of a start. It moves any previous start.log to start.last.log and
 * leaves an empty start.log, and each later recordLog call appends one line. File writes go
 * through record, which prints errors instead of throwing them.
 */
package com.vallaren.boot.utils;

import com.vallaren.boot.config.BootConfig;

import java.io.File;
import java.io.FileWriter;

public class BootLogUtils {
    /**
     * Global switch read by the three console methods; it has no effect on the file methods.
     */
    public static boolean isLog = true;

    public static void println(Object main, Object object) {
        if (isLog) {
            System.out.println(main + "," + object);
        }
    }

    public static void println(Object object) {
        if (isLog) {
            System.out.println(object);
        }
    }
    public static void log(Object object) {
        if (isLog) {
            System.out.println(object);
        }
    }
    public static void resetLog(BootConfig bootConfig){
        String logDirPath =bootConfig.getTmpHome()+"/"+bootConfig.applicationName();
        File logDirFile = new File(logDirPath);
        if(!logDirFile.exists()){
            logDirFile.mkdirs();
        }
        File logFile = new File(logDirPath+"/start.log");
        // Deleting an existing start.last.log first frees the rename target; if the rename still
        // fails, the truncating write below clears the old content anyway.
        if(logFile.isFile()&&logFile.exists()){
            File lastLogFile = new File(logDirPath+"/start.last.log");
            if(lastLogFile.exists()){
                lastLogFile.delete();
            }
            logFile.renameTo(lastLogFile);

        }
        String logFilePath =logDirPath+"/start.log";
        record(logFilePath,"",false);
    }
    public static void recordLog(BootConfig bootConfig, String line ) {    // 向文件添加写入
        String logDirPath =bootConfig.getTmpHome()+"/"+bootConfig.applicationName();
        String logFilePath =logDirPath+"/start.log";
        try {
            //先判断路径是否存在
            File file = new File(logDirPath);
            if (!file.exists()) {
                file.mkdirs();              //创建路径
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // FileWriter does not create missing directories, hence the mkdirs above; the appended
        // separator makes each call one line.
        record(logFilePath,line+System.lineSeparator(),true);
    }
    public static void record(String filePath, String content,boolean append) {
        try (FileWriter writer = new FileWriter(filePath, append)) {
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
