/*
 * Builds a template Engine from a TemplateConfig by delegating to EngineFactory.
 */
package cn.hutool.extra.template;

import cn.hutool.extra.template.engine.EngineFactory;

public class TemplateUtil {
    public static Engine createEngine(TemplateConfig config) {
        return EngineFactory.create(config);
    }
}
