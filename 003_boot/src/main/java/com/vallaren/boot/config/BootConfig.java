/*
 * Derives every path the boot process needs from one jar path: the application name from the file
 * name and the YAML files from its directory, with the profile fixed to prod.
 */
package com.vallaren.boot.config;

import java.io.File;

/**
 * 启动配置：由应用 jar 的路径推出其余路径，配置文件都在 jar 所在目录
 */
public class BootConfig {

    private final File jarFile;

    private final String environment = "prod";

    public BootConfig(String jarPath) {
        // Made absolute so getParent is not null for a bare file name such as shop.jar.
        this.jarFile = new File(jarPath).getAbsoluteFile();
    }

    public String environment() {
        return environment;
    }

    /**
     * 应用名：jar 文件名去掉 .jar
     */
    public String applicationName() {
        // Only a trailing .jar is removed, e.g. shop-1.jar gives shop-1.
        return jarFile.getName().replaceAll("\\.jar$", "");
    }

    public String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public String getTmpHome() {
        return System.getProperty("java.io.tmpdir");
    }

    public String getJarPath() {
        return jarFile.getPath();
    }

    public String getAppEnvPath() {
        // With the profile prod this is application-prod.yml beside the jar.
        return jarFile.getParent() + "/application-" + environment + ".yml";
    }

    public String getApplicationYml() {
        return jarFile.getParent() + "/application.yml";
    }

    public String getApplicationYmlBoot() {
        return jarFile.getParent() + "/application-boot.yml";
    }
}
