/*
 * Starts the boot process for the application jar named on the command line. It resets the log,
 * then reads a command left in a pipe file under the temp directory and application name. An
 * uninstall or rollback command is run against the jar's directory, and then the pipe is emptied.
 * Next the environment checks run in order, stopping at the first failure. Whether all passed is
 * logged and returned, and main exits with status 1 on failure.
 */
package com.vallaren.boot;

import com.vallaren.boot.config.BootConfig;
import com.vallaren.boot.process.AddonRollback;
import com.vallaren.boot.process.EnvironmentValidator;
import com.vallaren.boot.utils.BootLogUtils;
import com.vallaren.boot.utils.PipeNameUtils;

import java.io.File;

/**
 * 启动入口：java -jar 003_boot.jar 应用jar路径
 */
public class BootStarter {

    /**
     * 管道文件名，在临时目录的应用名目录下
     */
    private static final String PIPE_NAME = "pipe";

    public static void main(String[] args) {
        // args[0] must be present; without an argument this throws ArrayIndexOutOfBoundsException.
        if (!start(args[0])) {
            System.exit(1);
        }
    }

    /**
     * 先执行管道中待处理的插件卸载或回滚命令，再依次检查环境并生成 application-boot.yml
     */
    public static boolean start(String jarPath) {
        BootConfig bootConfig = new BootConfig(jarPath);
        BootLogUtils.resetLog(bootConfig);

        String pipePath = bootConfig.getTmpHome() + "/" + bootConfig.applicationName();
        String command = PipeNameUtils.readContext(pipePath, PIPE_NAME, "UTF-8");
        // Any other pipe content, including an empty string, is left in place.
        if (command.startsWith("uninstalled,") || command.startsWith("rollback,")) {
            AddonRollback.execute(command, new File(bootConfig.getJarPath()).getParent());
            // Emptying the pipe after the command runs keeps it from running again on the next
            // start.
            PipeNameUtils.writeContext(pipePath, PIPE_NAME, "UTF-8", "");
        }

        EnvironmentValidator validator = EnvironmentValidator.getInstance(bootConfig);
        // && short-circuits, so each check runs only after all earlier ones passed and
        // buildBootYml runs last, only when every check passed.
        boolean passed = validator.checkEnvironment() && validator.checkJreUsable() && validator.readAppEnv()
                && validator.checkMysqlUsable() && validator.checkRedisUsable() && validator.buildBootYml();
        BootLogUtils.recordLog(bootConfig, passed ? "环境检查通过" : "环境检查失败");
        return passed;
    }
}
