// Stand-in for Minecraft's vertex format element, known by its name.
package com.mojang.blaze3d.vertex;

public record VertexFormatElement(String name)
{
}
