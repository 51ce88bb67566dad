/*
 * Plain data holder for an upgrade result. Lombok @Data generates accessors, equals, hashCode and
 * toString for the outer class and each nested class. Each Content entry pairs an App with version
 * strings and a VersionItem list, and each item may carry a NiucloudVersion.
 */
package com.vallaren.boot.dto;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class UpgradeDTO {
    /**
     * Both outer lists start empty rather than null, so callers can add entries without a null
     * check.
     */
    private List<Content> content = new LinkedList<>();
    private List<String> upgradeApps = new LinkedList<>();

    @Data
    public static class Content {
        private App app;
        private String version;
        private String lastVersion;
        /**
         * Unlike the outer lists, this has no default and stays null until set.
         */
        private List<VersionItem> versionList;
        private String upgradeVersion;
        private String expireTime;
        private Integer isExpire;
    }

    @Data
    public static class App {
        private Integer appId;
        private String appKey;
        private String appLogo;
        private String appName;
        private String appDesc;
        private String lastVersion;
        private String lastUpdateTime;
    }

    @Data
    public static class VersionItem {
        private NiucloudVersion niucloudVersion;
        private String versionNo;
        private String upgradeLog;
        private String releaseTime;
        private Integer niucloudVersionId;
    }

    @Data
    public static class NiucloudVersion {
        private String statusName;
        private Integer versionId;
        private Integer siteId;
        private Integer appId;
        private String versionNo;
        private String upgradeLog;
        private String versionPackage;
        private Integer status;
        private String refuseReason;
        private String createTime;
        private String updateTime;
        private String releaseTime;
        private Integer niucloudVersionId;
        private Integer versionIsNew;
    }
}
