/*
 * Checks that EntityDraw's initialiser fails with the patch's IllegalStateException when the
 * context loader cannot see the pipelines.
 */
package dev.lannetec.movingblockpatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import loader.StubLoader;

import org.junit.jupiter.api.Test;

// Runs in a JVM of its own: a class that failed to initialise stays failed.
class RegistrationFailureTest
{
    @Test
    void entityDrawFailsWhenItsContextLoaderCannotSeeThePipelines() throws Exception
    {
        ClassLoader host = StubLoader.start();
        // A loader with a null parent sees only bootstrap classes, so the lookup of
        // RenderPipelines fails even though host defines it.
        Thread.currentThread().setContextClassLoader(new ClassLoader(null) {});
        Throwable failure = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("dev.lannetec.render.EntityDraw", true, host)).getCause();
        assertEquals("java.lang.IllegalStateException: Lannetec moving-block patch could not register the 26.2 "
                     + "pipelines", failure.toString());
    }
}
