// Stand-in for the shader mod's vertex input layouts.
package dev.lannetec.glsl;

public enum VertexInputs
{
    ENTITY, PARTICLE
}
