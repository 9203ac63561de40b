/*
 * Overrides several accessors of the draw element class so elements built on the three block
 * pipelines use the block vertex format, particle vertex inputs, and the block format's attribute
 * order. Shadow status is derived from the program name. Elements on other pipelines fall through
 * to the original methods, except for shadow, whose answer is replaced for every element.
 */
package dev.lannetec.movingblockpatch;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import dev.lannetec.glsl.VertexInputs;

import java.util.List;

import net.minecraft.client.renderer.RenderPipelines;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives elements on the block pipelines the block vertex format, inputs, bound order and family name.
 */
@Mixin(targets = "dev.lannetec.render.EntityDraw$Element", remap = false)
abstract class EntityElementMixin
{
    @Shadow @Final private RenderPipeline pipeline;
    @Shadow @Final private String program;

    @Unique
    private boolean xfactor$isMovingBlock()
    {
        // Compares by reference, so only these exact pipeline constants match.
        return pipeline == RenderPipelines.SOLID_BLOCK
               || pipeline == RenderPipelines.CUTOUT_BLOCK
               || pipeline == RenderPipelines.TRANSLUCENT_BLOCK;
    }

    @Inject(method = "shadow", at = @At("HEAD"), cancellable = true)
    private void xfactor$recogniseMovingBlockShadow(CallbackInfoReturnable<Boolean> callback)
    {
        // Replaces the result for every element, whatever its pipeline; for example shadow_water
        // yields true and gbuffers_block yields false.
        callback.setReturnValue(program.startsWith("shadow_"));
    }

    @Inject(method = "format", at = @At("HEAD"), cancellable = true)
    private void xfactor$movingBlockFormat(CallbackInfoReturnable<Object> callback)
    {
        if (xfactor$isMovingBlock())
        {
            callback.setReturnValue(DefaultVertexFormat.BLOCK);
        }
    }

    @Inject(method = "inputs", at = @At("HEAD"), cancellable = true)
    private void xfactor$movingBlockInputs(CallbackInfoReturnable<Object> callback)
    {
        if (xfactor$isMovingBlock())
        {
            callback.setReturnValue(VertexInputs.PARTICLE);
        }
    }

    @Inject(method = "bound", at = @At("HEAD"), cancellable = true)
    private void xfactor$movingBlockBoundOrder(CallbackInfoReturnable<List<String>> callback)
    {
        if (xfactor$isMovingBlock())
        {
            // Produces element names in the order the block format declares them, so bound inputs
            // follow the vertex layout.
            callback.setReturnValue(DefaultVertexFormat.BLOCK.getElements().stream()
                            .map(VertexFormatElement::name)
                            .toList());
        }
    }

    @Inject(method = "family", at = @At("HEAD"), cancellable = true)
    private void xfactor$movingBlockFamily(CallbackInfoReturnable<String> callback)
    {
        if (xfactor$isMovingBlock())
        {
            callback.setReturnValue(program.startsWith("shadow_")
                                    ? "moving blocks in the shadow map"
                                    : "moving blocks");
        }
    }
}
