/*
 * Checks that an engine configured in FILE resource mode loads a template from a directory on disk
 * and fills its placeholder from a map.
 */
package cn.hutool.extra.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateUtilTest {

    @Test
    void rendersATemplateFile(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("receipt.ftl"), "卡号:${cardno}");
        // The config points at the temp directory, so the template name resolves relative to it.
        Engine engine = TemplateUtil.createEngine(new TemplateConfig(dir.toString(), TemplateConfig.ResourceMode.FILE));

        assertEquals("卡号:8860", engine.getTemplate("receipt.ftl").render(Map.of("cardno", "8860")));
    }
}
