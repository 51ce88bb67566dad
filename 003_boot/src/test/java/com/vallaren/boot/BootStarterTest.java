/*
 * Runs BootStarter.start against a MariaDB and Redis on the local machine. The application jar is
 * packed once in a temp directory, with a main YAML and a template. Each test rewrites
 * application-prod.yml beside the jar to vary the datasource, password and Redis port. It then
 * checks the return value and the files start leaves: the boot yml filled from the template, the
 * log and pipe under the temp directory, and the add-on directory after a rollback.
 */
package com.vallaren.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start against the machine's MariaDB and Redis. EnvironmentValidator keeps the config it
 * is first given, so every test starts the same application jar and changes its settings YAML.
 */
class BootStarterTest {
    private static final String APPLICATION_YML = "spring:\n  profiles:\n    active: boot\n";
    private static final String TEMPLATE = "url: {{mysql.url}}\nuser: {{mysql.username}}\npassword: '{{mysql.password}}'\n"
            + "redis: {{redis.host}}:{{redis.port}} '{{redis.password}}'\n";

    /**
     * The datasource url line, with its YAML indent, that most tests pass in.
     */
    private static final String URL = "    url: jdbc:mysql://127.0.0.1:3306/test\n";

    @TempDir
    static Path appDir;
    static Path jar;
    static Path tmpHome;

    @BeforeAll
    static void packageTheApplication() throws Exception {
        // A nanoTime suffix keeps the application name, and so its folder in java.io.tmpdir, apart
        // from other runs.
        jar = appDir.resolve("shop-" + System.nanoTime() + ".jar");
        // Mirrors BootStarter's pipe directory: temp dir plus the jar name without .jar.
        tmpHome = Path.of(System.getProperty("java.io.tmpdir"), jar.getFileName().toString().replace(".jar", ""));
        pack("application.yml", "application-template.yml");
    }

    /**
     * Rewrites the whole jar with only the named entries under BOOT-INF/classes, so a test can
     * leave one YAML out.
     */
    private static void pack(String... entries) throws Exception {
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (String entry : entries) {
                out.putNextEntry(new JarEntry("BOOT-INF/classes/" + entry));
                // application.yml gets the profile text and any other entry gets the template with
                // its {{...}} placeholders.
                out.write((entry.equals("application.yml") ? APPLICATION_YML : TEMPLATE).getBytes());
            }
        }
    }

    @AfterAll
    static void dropTheTempHome() {
        FileUtil.del(tmpHome.toFile());
    }

    /**
     * datasource is inserted verbatim, so a test passes the url line or an empty string to leave
     * the url out.
     */
    private static void settings(String datasource, String password, int redisPort) throws Exception {
        Files.writeString(appDir.resolve("application-prod.yml"), "spring:\n  datasource:\n" + datasource
                + "    username: root\n    password: " + password + "\n  data:\n    redis:\n      host: 127.0.0.1\n      port: " + redisPort + "\n");
    }

    @Test
    void startRunsThePendingRollbackChecksTheEnvironmentAndWritesTheBootYml() throws Exception {
        settings(URL, "''", 6379);
        Files.createDirectories(appDir.resolve("addon"));
        Files.writeString(appDir.resolve("addon/addon.json"), "[{\"name\":\"coupon\"},{\"name\":\"points\"}]");
        Files.writeString(appDir.resolve("addon/coupon.jar"), "jar");
        Files.createDirectories(tmpHome);
        // A pending rollback of coupon, which start must carry out before its checks.
        Files.writeString(tmpHome.resolve("pipe"), "rollback,coupon");

        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        boolean started;
        try {
            started = BootStarter.start(jar.toString());
        } finally {
            System.setOut(stdout);
        }

        assertTrue(started);
        // Expects the tests to run on Java 17.
        assertTrue(out.toString().contains("当前Java版本: 17"));
        assertTrue(out.toString().contains("MySQL版本: "));
        assertTrue(out.toString().contains("Redis版本: "));
        assertEquals(APPLICATION_YML, Files.readString(appDir.resolve("application.yml")));
        // Each placeholder is filled from application-prod.yml, and the template's quotes turn an
        // empty password into ''.
        assertEquals("url: jdbc:mysql://127.0.0.1:3306/test\nuser: root\npassword: ''\nredis: 127.0.0.1:6379 ''\n",
                Files.readString(appDir.resolve("application-boot.yml")));
        // Either of the two marker texts is accepted.
        assertTrue(Files.readString(tmpHome.resolve("inited")).matches("init|created"));
        assertEquals("环境检查通过", Files.readString(tmpHome.resolve("start.log")).trim());
        // The pipe is emptied once the rollback has run.
        assertEquals("", Files.readString(tmpHome.resolve("pipe")));
        // The rollback took coupon out of addon.json and deleted its jar.
        assertFalse(Files.readString(appDir.resolve("addon/addon.json")).contains("coupon"));
        assertFalse(Files.exists(appDir.resolve("addon/coupon.jar")));
    }

    @Test
    void aPasswordLeftEmptyIsAnEmptyPassword() throws Exception {
        // An empty password value must still come out as '' in the boot yml.
        settings(URL, "", 6379);

        assertTrue(BootStarter.start(jar.toString()));
        assertTrue(Files.readString(appDir.resolve("application-boot.yml")).contains("password: ''\n"));
    }

    @Test
    void aJarMissingEitherYmlStopsTheStartAndWritesNoEmptyBootYml() throws Exception {
        settings(URL, "''", 6379);
        try {
            for (String entry : List.of("application.yml", "application-template.yml")) {
                // Each pass repacks the jar with only one of the two YAML files.
                pack(entry);
                Files.deleteIfExists(appDir.resolve("application-boot.yml"));

                assertFalse(BootStarter.start(jar.toString()));
                assertFalse(Files.exists(appDir.resolve("application-boot.yml")));
            }
        } finally {
            // Restores the full jar, which later tests share, even if an assertion failed.
            pack("application.yml", "application-template.yml");
        }
    }

    @Test
    void settingsWithoutADatasourceUrlStopTheStart() throws Exception {
        settings("", "''", 6379);

        assertFalse(BootStarter.start(jar.toString()));
        assertEquals("环境检查失败", Files.readString(tmpHome.resolve("start.log")).trim());
    }

    @Test
    void redisPortWhereNothingListensStopsTheStart() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        settings(URL, "''", port);

        assertFalse(BootStarter.start(jar.toString()));
    }
}
