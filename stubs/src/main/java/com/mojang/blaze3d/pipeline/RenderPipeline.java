// Stand-in for Minecraft's render pipeline, told apart by its location.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location)
{
}
