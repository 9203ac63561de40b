// Stand-in for the shader mod's entity draw table: its own world and shadow elements by pipeline.
package dev.lannetec.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import dev.lannetec.glsl.VertexInputs;
import dev.lannetec.pack.model.AlphaTest;
import dev.lannetec.pack.model.RenderStage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static net.minecraft.client.renderer.RenderPipelines.*;

public final class EntityDraw
{
    private static final Map<Object, Object> FIXED = new LinkedHashMap<>();
    private static final Map<Object, Object> SHADOW_ELEMENTS = new LinkedHashMap<>();

    static
    {
        SHADOW_ELEMENTS.put(SOLID_BLOCK, new Element(SOLID_BLOCK, "shadow_block", "shadow_entities",
                                                     AlphaTest.ONE_TENTH, RenderStage.ENTITIES, true, false));
        FIXED.put(ENTITY_SOLID, new Element(ENTITY_SOLID, "entity_solid", "gbuffers_entities", AlphaTest.OFF,
                                            RenderStage.ENTITIES, false, false));
    }

    public static Element element(RenderPipeline pipeline, boolean shadow)
    {
        return (Element) (shadow ? SHADOW_ELEMENTS : FIXED).get(pipeline);
    }

    public record Element(RenderPipeline pipeline, String id, String program, AlphaTest alphaTest,
                          RenderStage stage, boolean shadow, boolean midBlock)
    {
        public VertexFormat format() { return DefaultVertexFormat.NEW_ENTITY; }

        public VertexInputs inputs() { return VertexInputs.ENTITY; }

        public List<String> bound()
        {
            return format().getElements().stream().map(VertexFormatElement::name).toList();
        }

        public String family() { return "entities"; }
    }
}
