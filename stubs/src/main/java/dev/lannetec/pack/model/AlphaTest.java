// Stand-in for the shader mod's alpha test settings.
package dev.lannetec.pack.model;

public enum AlphaTest
{
    OFF, CUTOUT, ONE_TENTH
}
