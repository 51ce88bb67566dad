/*
 * Runs one command line in a fresh cmd shell and returns the first output line that starts with
 * <data>, or an empty string if there is none. The command and an exit are written to the shell's
 * stdin. The merged stdout and stderr are then read line by line and echoed to the console, and
 * the shell is waited for and finally destroyed.
 */
package com.vellalor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JavaCmdUtil {
    private static final Logger logger = LogManager.getLogger(JavaCmdUtil.class);

    /**
     * Errors are printed rather than thrown. A failed start, a failed read or an interrupted wait
     * all come back as the empty string, or as whatever line was captured before the failure.
     */
    public static String runtimeExecNew(String cmd) {
        logger.info("执行CMD命令: " + cmd);
        Process process = null;
        BufferedReader br = null;
        OutputStream os = null;
        PrintWriter out = null;
        String message = "";
        boolean isNeedResultMsg = true;
        try {
            ProcessBuilder pb = new ProcessBuilder("cmd");
            pb.redirectErrorStream(true);   //把error数据流映射至输入接口，统一处理
            process = pb.start();           //启动CMD窗口
            //向控制台发送命令
            os = process.getOutputStream();
            out = new PrintWriter(os);
            out.println(cmd);
            // The trailing exit makes the shell end after the command, which is what lets readLine
            // reach end of stream.
            out.println("exit");
            out.flush();
            //检测后台窗口消息
            if (isNeedResultMsg) {
                br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = "";
                while ((line = br.readLine()) != null) {
                    System.out.println(line);
                    // The rest of the output is still drained, so the shell cannot stall on a full
                    // pipe before waitFor.
                    if (line.startsWith("<data>") && message.isEmpty()) {
                        // Only the first matching line is kept, and it is returned whole, with the
                        // <data> tag included.
                        message = line;
                        out.println("exit");
                        out.flush();
                    }
                }
                process.waitFor();
            }
        } catch(IOException e) {
            logger.info("执行CMD命令错误: " + cmd + ", 原因: " + e.getMessage());
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (os != null) {
                    os.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch(IOException e1) {
                e1.printStackTrace();
            }
            // The shell is destroyed even on success, so none is left running.
            if (process != null)
                process.destroy();
        }
        return message;
    }
}
