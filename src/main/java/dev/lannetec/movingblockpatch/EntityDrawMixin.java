/*
 * Adds block-pipeline entries to the two static element registries of the target draw class once
 * its static initializer has run. The three vanilla block pipelines and the alpha-test and
 * render-stage constants are read reflectively. Each pipeline gets one world element and one
 * shadow element, built through a seven-argument element constructor and keyed by the pipeline
 * object. Any reflective failure aborts class initialization rather than leaving the registries
 * partly filled.
 */
package dev.lannetec.movingblockpatch;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers world and shadow elements for the solid, cutout and translucent block pipelines.
 */
@Mixin(targets = "dev.lannetec.render.EntityDraw", remap = false)
abstract class EntityDrawMixin
{
    /**
     * Registry of world elements keyed by pipeline; the shadow registry below uses the same keys.
     */
    @Shadow @Final private static Map<Object, Object> FIXED;
    @Shadow @Final private static Map<Object, Object> SHADOW_ELEMENTS;

    /**
     * Runs at TAIL so the target's own static setup has already filled both maps; put then
     * replaces any entry it already holds for the same pipeline key.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void xfactor$registerMovingBlocks(CallbackInfo callbackInfo)
    {
        try
        {
            Object solid = xfactor$static("net.minecraft.client.renderer.RenderPipelines",
                                          "SOLID_BLOCK");
            Object cutout = xfactor$static("net.minecraft.client.renderer.RenderPipelines",
                                           "CUTOUT_BLOCK");
            Object translucent = xfactor$static("net.minecraft.client.renderer.RenderPipelines",
                                                "TRANSLUCENT_BLOCK");
            // The terrain cutout alpha test is used only for the cutout world element; every
            // shadow element uses ONE_TENTH.
            Object off = xfactor$static("dev.lannetec.pack.model.AlphaTest", "OFF");
            Object terrainCutout = xfactor$static("dev.lannetec.pack.model.AlphaTest", "CUTOUT");
            Object oneTenth = xfactor$static("dev.lannetec.pack.model.AlphaTest", "ONE_TENTH");
            Object none = xfactor$static("dev.lannetec.pack.model.RenderStage", "NONE");
            Object entities = xfactor$static("dev.lannetec.pack.model.RenderStage", "ENTITIES");

            FIXED.put(solid, xfactor$element(solid, "moving_solid", "gbuffers_terrain_solid",
                                             off, none, false, false));
            FIXED.put(cutout, xfactor$element(cutout, "moving_cutout", "gbuffers_terrain_cutout",
                                              terrainCutout, none, false, false));
            FIXED.put(translucent, xfactor$element(translucent, "moving_translucent",
                                                   "gbuffers_block", oneTenth, none, false, false));
            // The solid and cutout shadow elements share the shadow_cutout program and differ only
            // in key and id.
            SHADOW_ELEMENTS.put(solid, xfactor$element(solid, "shadow_moving_solid",
                                                       "shadow_cutout", oneTenth, entities,
                                                       false, false));
            SHADOW_ELEMENTS.put(cutout, xfactor$element(cutout, "shadow_moving_cutout",
                                                        "shadow_cutout", oneTenth, entities,
                                                        false, false));
            SHADOW_ELEMENTS.put(translucent, xfactor$element(translucent,
                                                             "shadow_moving_translucent",
                                                             "shadow_water", oneTenth, entities,
                                                             false, false));
        }
        catch (ReflectiveOperationException exception)
        {
            // Throwing from a static initializer makes the JVM fail initialization of the target
            // class with ExceptionInInitializerError.
            throw new IllegalStateException(
                    "Lannetec moving-block patch could not register the 26.2 pipelines",
                    exception);
        }
    }

    /**
     * Reads a static field by name, which may be private; getDeclaredField finds only fields
     * declared on that exact class, not inherited ones.
     */
    @Unique
    private static Object xfactor$static(String className, String fieldName)
            throws ReflectiveOperationException
    {
        // Passing false defers class initialization, but reading the static field below still
        // initializes the class.
        Field field = Class.forName(className, false,
                                    Thread.currentThread().getContextClassLoader())
                .getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Argument order must match the target constructor's parameter order; the two booleans are
     * autoboxed by newInstance.
     */
    @Unique
    private static Object xfactor$element(Object pipeline, String id, String program,
                                          Object alphaTest, Object stage, boolean shadow,
                                          boolean midBlock) throws ReflectiveOperationException
    {
        Class<?> type = Class.forName("dev.lannetec.render.EntityDraw$Element", false,
                                      Thread.currentThread().getContextClassLoader());
        Constructor<?> constructor = null;
        // Matches on parameter count alone, so the first seven-parameter constructor returned is
        // used.
        for (Constructor<?> candidate : type.getDeclaredConstructors())
        {
            if (candidate.getParameterCount() == 7)
            {
                constructor = candidate;
                break;
            }
        }
        if (constructor == null)
        {
            throw new NoSuchMethodException("EntityDraw$Element seven-argument constructor");
        }
        constructor.setAccessible(true);
        return constructor.newInstance(pipeline, id, program, alphaTest, stage, shadow, midBlock);
    }
}
