// Stand-in for the shader mod's render stages.
package dev.lannetec.pack.model;

public enum RenderStage
{
    NONE, ENTITIES
}
