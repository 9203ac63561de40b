// Stand-in for Minecraft's pipeline constants: the three block pipelines and one entity pipeline.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines
{
    public static final RenderPipeline SOLID_BLOCK = new RenderPipeline("solid_block");
    public static final RenderPipeline CUTOUT_BLOCK = new RenderPipeline("cutout_block");
    public static final RenderPipeline TRANSLUCENT_BLOCK = new RenderPipeline("translucent_block");
    public static final RenderPipeline ENTITY_SOLID = new RenderPipeline("entity_solid");
}
