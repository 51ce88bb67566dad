/*
 * Validates the runtime environment before the application starts and generates its configuration
 * files. readAppEnv loads the YAML file at the configured app env path and keeps its spring
 * section. checkMysqlUsable and checkRedisUsable read connection settings from that section, store
 * them in fields and test a live connection. buildBootYml then copies application.yml out of the
 * application jar and writes the boot yml from application-template.yml, filled with those stored
 * values. The calls need this order, since the checks read springMap and buildBootYml substitutes
 * the stored fields; each step signals failure by returning false.
 */
package com.vallaren.boot.process;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;

import com.vallaren.boot.config.BootConfig;
import com.vallaren.boot.utils.FileTools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.Yaml;

import redis.clients.jedis.Jedis;

/**
 * 环境验证
 */
public class EnvironmentValidator {

    /**
     * Created on the first getInstance call, and later calls return it whatever BootConfig they
     * pass.
     */
    private static EnvironmentValidator instance;

    private BootConfig bootConfig;

    /**
     * The whole parsed YAML document; springMap is its "spring" value, whose entries are read as
     * nested maps.
     */
    private Map<String, Object> applicationProdYamlMap;

    private Map<String,Map<String,Object>> springMap;

    /**
     * The MySQL fields are set by checkMysqlUsable and consumed by buildBootYml as template
     * values.
     */
    private String mysqlUrl;
    private String mysqlUsername;

    private String mysqlPassword;

    /**
     * The Redis fields are set by checkRedisUsable; redisPassword holds "" when no usable password
     * is configured.
     */
    private String redisHost;

    private int redisPort;

    private String redisPassword;


    private EnvironmentValidator(BootConfig bootConfig) {
        this.bootConfig = bootConfig;
    }

    public static EnvironmentValidator getInstance(BootConfig bootConfig) {
        if (instance == null) {
            instance = new EnvironmentValidator(bootConfig);
        }
        return instance;
    }

    /**
     * 检查环境
     * @return
     */
    public boolean checkEnvironment(){
        if("prod".equals(bootConfig.environment())){
            return true;
        }
        return true;
    }

    /**
     * jre是否可用
     * @return
     */
    public boolean checkJreUsable(){
        // Accepts any version string that starts with "17", so "17.0.9" passes while "1.8.0_392"
        // and "21.0.1" return false without printing anything.
        String javaVersionStartStr = "17";
        if(bootConfig.getJavaVersion().startsWith(javaVersionStartStr)){
            System.out.println("当前Java版本: "+bootConfig.getJavaVersion());
            return true;
        }else{
            return false;
        }
    }


    /**
     * 读取ApplicationYml文件
     * @return
     */
    public boolean readAppEnv(){
        Yaml yaml = new Yaml();
        // The stream is closed by try-with-resources. Any failure, such as a missing file, an
        // empty document or a root that is not a mapping, is printed and returns false.
        try(InputStream inputStream = new FileInputStream(this.bootConfig.getAppEnvPath())){
            applicationProdYamlMap = yaml.load(inputStream);
            springMap = (Map<String,Map<String, Object>>) applicationProdYamlMap.get("spring");
        }catch (Exception e){
            System.err.println(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 检查mysql是否可用
     * @return
     */
    public boolean checkMysqlUsable(){
        // Settings come from spring.datasource. The url and username are required, and each is
        // stored in its field as soon as it passes its check.
        Map<String, Object> datasourceMap = springMap.get("datasource");
        String mysqlUrl = (String) datasourceMap.get("url");
        if(StrUtil.isEmpty(mysqlUrl)){
            System.err.println("spring.datasource.url未配置.");
            return false;
        }
        this.mysqlUrl = mysqlUrl;
        String mysqlUsername = (String) datasourceMap.get("username");
        if(StrUtil.isEmpty(mysqlUsername)){
            System.err.println("spring.datasource.username未配置.");
            return false;
        }
        this.mysqlUsername = mysqlUsername;
        // YAML may parse a password such as 123456 as a number, so non-string values are turned
        // into text; an absent or empty one is an empty password.
        String mysqlPassword = "";
        try{
            if(datasourceMap.get("password") instanceof String){
                mysqlPassword = (String)datasourceMap.get("password");
            }else{
                mysqlPassword = Objects.toString(datasourceMap.get("password"), "");
            }
        }catch (Exception e){
            System.err.println(e.getMessage());
        }
        this.mysqlPassword = mysqlPassword;
        Connection connection = null;
        Statement statement = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try{
            // Loads the MySQL Connector/J driver explicitly; if it is absent, the catch below
            // reports the error and returns false.
            Class.forName("com.mysql.cj.jdbc.Driver");
            connection = DriverManager.getConnection(mysqlUrl, mysqlUsername,mysqlPassword);
            // 查看mysql版本
            statement = connection.createStatement();
            resultSet = statement.executeQuery("SELECT VERSION()");
            if (resultSet.next()) {
                String version = resultSet.getString(1);
                System.out.println("MySQL版本: " + version);
            }
            // 查看连接的数据库、查看数据库的表数量
            resultSet = statement.executeQuery("SELECT DATABASE()");
            // The database selected by the URL becomes the schema filter for the table count
            // query.
            String databaseName = "";
            if (resultSet.next()) {
                databaseName = resultSet.getString(1);
            }
            int total = 0;
            preparedStatement = connection.prepareStatement("SELECT COUNT(*) AS table_count FROM information_schema.tables WHERE table_schema = ?");
            preparedStatement.setString(1, databaseName);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                 total = resultSet.getInt(1);
            }
            System.out.println("MySQL连接的数据库: "+databaseName+"("+total+")");
            // Records whether the schema is empty: 0 tables writes "init" and, for example, 12
            // tables writes "created", through FileTools.writeTempContent under applicationName +
            // "/inited".
            if(total<=0){
                FileTools.writeTempContent(bootConfig.applicationName()+"/inited","init");
            }else{
                FileTools.writeTempContent(bootConfig.applicationName()+"/inited","created");
            }
        }catch (Exception e){
            System.err.println(e.getMessage());
            return false;
        }finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                }catch (Exception e){

                }
            }
            if (preparedStatement != null) {
                try {
                    preparedStatement.close();
                }catch (Exception e){

                }
            }
            if (statement != null) {
                try {
                    statement.close();
                }catch (Exception e){

                }
            }
            if (connection != null) {
                try {
                    connection.close();
                }catch (Exception e){

                }
            }
        }
        return true;
    }

    /**
     * 检查Redis是否可用
     * @return
     */
    public boolean checkRedisUsable(){
        // Settings come from spring.data.redis. The port must be present and parsed by YAML as an
        // integer, such as 6379.
        Map<String, Object> dataMap = springMap.get("data");
        Map<String, Object> redisMap = (Map<String, Object>) dataMap.get("redis");
        String redisHost = (String) redisMap.get("host");
        if(StrUtil.isEmpty(redisHost)){
            System.err.println("spring.redis.host未配置.");
            return false;
        }
        this.redisHost = redisHost;
        Integer redisPort = (Integer) redisMap.get("port");
        if(redisPort==null){
            System.err.println("spring.redis.port未配置.");
            return false;
        }
        this.redisPort = redisPort;
        String redisPassword = "";
        try{
            if(redisMap.get("password") instanceof String){
                redisPassword = (String)redisMap.get("password");
            }else{
                // String.valueOf turns an absent password into the text "null", which the check
                // below treats as no password.
                redisPassword = String.valueOf(redisMap.get("password"));
            }
        }catch (Exception e){
            System.err.println(e.getMessage());
        }

        Jedis jedis = null;
        try{
            jedis = new Jedis(redisHost, redisPort);
            // AUTH is sent only for a non-empty password that is not the text "null" in any case.
            // Otherwise the stored password is "", so the template gets an empty value.
            if(StrUtil.isNotEmpty(redisPassword) && !"null".equalsIgnoreCase(redisPassword)){
                this.redisPassword = redisPassword;
                jedis.auth(redisPassword);
            }else{
                this.redisPassword = "";
            }

            // 发送PING命令测试Redis连接是否成功
            jedis.ping();

            // Searches the INFO reply for its redis_version line; group 1 is the rest of that
            // line.
            String info = jedis.info();
            String redisVersionRegex = "redis_version:(.*)";
            Pattern pattern = Pattern.compile(redisVersionRegex);
            Matcher matcher = pattern.matcher(info);
            if (matcher.find()) {
                System.out.println("Redis版本: " + matcher.group(1));
            } else {
                System.out.println("Redis版本: 未知");
            }
        }catch (Exception e){
            System.err.println(e.getMessage());
            return false;
        }finally {
            if (jedis != null) {
                try {
                    jedis.close();
                }catch (Exception e){

                }
            }
        }
        return true;
    }

    /**
     * 构造application.yml文件
     * @return
     */
    public boolean buildBootYml(){

        //====================复制application.yml
        boolean copyApplication = this.copyApplicationYml();
        if(!copyApplication){
            return false;
        }

        //====================构造application-boot.yml
        String entryString = "BOOT-INF/classes/application-template.yml";
        // content stays null when the template entry cannot be read, and the method then returns
        // false before anything is written.
        String content = null;
        InputStream inputStream = null;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(this.bootConfig.getJarPath());
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if(entryString.equals(name)){
                    inputStream = jarFile.getInputStream(entry);
                    break;
                }
            }
            content = IoUtil.read(inputStream,StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            IoUtil.close(inputStream);
            IoUtil.close(jarFile);
        }
        if(content==null){
            return false;
        }

        // String.replace swaps literal text and replaces every occurrence; "{{redis.port}}" with
        // port 6379 becomes "6379". These replacements rely on both checks having filled the
        // fields first.
        content = content.replace("{{mysql.url}}",this.mysqlUrl);
        content = content.replace("{{mysql.username}}",this.mysqlUsername);
        content = content.replace("{{mysql.password}}",this.mysqlPassword);

        content = content.replace("{{redis.host}}",this.redisHost);
        content = content.replace("{{redis.port}}",String.valueOf(this.redisPort));
        content = content.replace("{{redis.password}}",this.redisPassword);

        FileOutputStream outputStream = null;
        Writer writer = null;
        try {
            // Writes the filled template as UTF-8 to the boot yml path, overwriting any existing
            // file.
            outputStream = new FileOutputStream(this.bootConfig.getApplicationYmlBoot());
            writer = new OutputStreamWriter(outputStream, "UTF-8");
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The writer is closed before its underlying stream, so buffered characters are
            // flushed through it first.
            IoUtil.close(writer);
            IoUtil.close(outputStream);
        }
        return true;
    }

    /**
     * 复制application.yml文件
     * @return
     */
    private boolean copyApplicationYml(){
        // Uses the same jar lookup as buildBootYml, but copies application.yml byte for byte as
        // text with no placeholder substitution.
        String entryString = "BOOT-INF/classes/application.yml";
        String content = null;
        InputStream inputStream = null;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(this.bootConfig.getJarPath());
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if(entryString.equals(name)){
                    inputStream = jarFile.getInputStream(entry);
                    break;
                }
            }
            content = IoUtil.read(inputStream,StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            IoUtil.close(inputStream);
            IoUtil.close(jarFile);
        }
        if(content==null){
            return false;
        }

        FileOutputStream outputStream = null;
        Writer writer = null;
        try {
            // The copy goes to the application.yml path from BootConfig as UTF-8; a write failure
            // returns false, so buildBootYml stops before it builds the boot yml.
            outputStream = new FileOutputStream(this.bootConfig.getApplicationYml());
            writer = new OutputStreamWriter(outputStream, "UTF-8");
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtil.close(writer);
            IoUtil.close(outputStream);
        }
        return true;
    }

}
