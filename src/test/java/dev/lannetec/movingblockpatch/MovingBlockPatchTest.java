package dev.lannetec.movingblockpatch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import loader.StubLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MovingBlockPatchTest
{
    private static ClassLoader host;

    @BeforeAll
    static void start() throws Exception
    {
        host = StubLoader.start();
        // EntityDraw's static initialiser needs a context loader that can see the patched
        // pipelines; RegistrationFailureTest shows it fails otherwise.
        Thread.currentThread().setContextClassLoader(host);
    }

    private static String answers(String pipeline, boolean shadow, String... methods) throws Exception
    {
        // The constant must come from the host loader's RenderPipelines, because those instances
        // key EntityDraw's tables and a parent-loaded copy would never match.
        Object key = host.loadClass("net.minecraft.client.renderer.RenderPipelines").getField(pipeline).get(null);
        Object element = Class.forName("dev.lannetec.render.EntityDraw", true, host)
                .getMethod("element", key.getClass(), boolean.class).invoke(null, key, shadow);
        String answers = "";
        for (String method : methods)
        {
            answers += " " + element.getClass().getMethod(method).invoke(element);
        }
        // With no method names this returns an empty string; otherwise strip drops the leading
        // space, giving for example "moving_solid gbuffers_terrain_solid OFF NONE".
        return answers.strip();
    }

    @Test
    void registersMovingBlockElementsInPlaceOfTheShaderModsAndKeepsItsOthers() throws Exception
    {
        String tables = answers("ENTITY_SOLID", false, "id", "program", "alphaTest", "stage") + "\n";
        for (String pipeline : new String[] {"SOLID_BLOCK", "CUTOUT_BLOCK", "TRANSLUCENT_BLOCK"})
        {
            tables += answers(pipeline, false, "id", "program", "alphaTest", "stage") + " | "
                      + answers(pipeline, true, "id", "program", "alphaTest", "stage") + "\n";
        }
        assertEquals("""
                entity_solid gbuffers_entities OFF ENTITIES
                moving_solid gbuffers_terrain_solid OFF NONE | shadow_moving_solid shadow_cutout ONE_TENTH ENTITIES
                moving_cutout gbuffers_terrain_cutout CUTOUT NONE | shadow_moving_cutout shadow_cutout ONE_TENTH ENTITIES
                moving_translucent gbuffers_block ONE_TENTH NONE | shadow_moving_translucent shadow_water ONE_TENTH ENTITIES
                """, tables);
    }

    @Test
    void shadowStatusFollowsTheProgramPrefixNotTheStoredFlag() throws Exception
    {
        assertEquals("true", answers("SOLID_BLOCK", true, "shadow"));
        assertEquals("false", answers("SOLID_BLOCK", false, "shadow"));
    }

    @Test
    void blockPipelinesGetTheBlockLayoutAndOthersKeepTheirs() throws Exception
    {
        // The BLOCK layout has no UV1, so bound lists five names here against six for NEW_ENTITY.
        assertEquals("BLOCK PARTICLE [Position, Color, UV0, UV2, Normal]",
                     answers("CUTOUT_BLOCK", true, "format", "inputs", "bound"));
        assertEquals("NEW_ENTITY ENTITY [Position, Color, UV0, UV1, UV2, Normal]",
                     answers("ENTITY_SOLID", false, "format", "inputs", "bound"));
    }

    @Test
    void blockPipelinesAreNamedByShadowPrefixAndOthersKeepTheirFamily() throws Exception
    {
        assertEquals("moving blocks in the shadow map", answers("TRANSLUCENT_BLOCK", true, "family"));
        assertEquals("moving blocks", answers("TRANSLUCENT_BLOCK", false, "family"));
        assertEquals("entities", answers("ENTITY_SOLID", false, "family"));
    }
}
