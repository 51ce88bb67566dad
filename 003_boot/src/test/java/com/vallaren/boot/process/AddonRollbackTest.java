/*
 * Checks that rolling back an uninstall, with no addon jar in the folder, still rewrites
 * addon/addon.json and removes only the last entry named coupon.
 */
package com.vallaren.boot.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AddonRollbackTest {

    @Test
    void uninstallWithoutItsJarStillDropsTheLastEntryOfThatName(@TempDir Path jarDir) throws Exception {
        Files.createDirectories(jarDir.resolve("addon"));
        // The two coupon entries differ only by v, so the assertions can show which one was
        // removed.
        Files.writeString(jarDir.resolve("addon/addon.json"),
                "[{\"name\":\"coupon\",\"v\":1},{\"name\":\"points\"},{\"name\":\"coupon\",\"v\":2}]");

        assertTrue(AddonRollback.execute("uninstalled,coupon", jarDir.toString()));

        JSONArray left = JSONUtil.parseArray(Files.readString(jarDir.resolve("addon/addon.json")));
        // Three entries minus one leaves the first coupon (v 1) and points, in their original
        // order.
        assertEquals(2, left.size());
        assertEquals(1, left.getJSONObject(0).getInt("v"));
        assertEquals("points", left.getJSONObject(1).getStr("name"));
    }
}
