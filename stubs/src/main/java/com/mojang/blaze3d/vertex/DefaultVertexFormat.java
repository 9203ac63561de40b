// Stand-in for Minecraft's default vertex formats: the block format and the entity format.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat
{
    public static final VertexFormat BLOCK = new VertexFormat("BLOCK", "Position", "Color", "UV0", "UV2",
                                                              "Normal");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY", "Position", "Color", "UV0", "UV1",
                                                                   "UV2", "Normal");
}
