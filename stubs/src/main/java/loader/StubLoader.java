// Stand-in for the Mixin-based mod loader: applies the mod's mixins to the stand-ins and starts them.
package loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.*;
import java.lang.reflect.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public final class StubLoader extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService
{
    private static final ClassLoader PARENT = StubLoader.class.getClassLoader();
    private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
    private static IMixinTransformer transformer;

    // Defines Minecraft's and the shader mod's classes, through the mixins.
    private static final ClassLoader HOST = new ClassLoader(PARENT)
    {
        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
        {
            // Only com.mojang, net.minecraft and dev.lannetec classes outside
            // dev.lannetec.movingblockpatch go through the mixin transformer here; all others, the
            // tests included, come unchanged from the parent loader. A full mod loader instead
            // offers every game and mod class to the transformer.
            if (!name.matches("(com\\.mojang|net\\.minecraft|dev\\.lannetec(?!\\.movingblockpatch))\\..*"))
            {
                return super.loadClass(name, resolve);
            }
            // Under the per-name lock a class is transformed and defined only when findLoadedClass
            // misses, because defining one name twice in the same loader throws LinkageError.
            synchronized (getClassLoadingLock(name))
            {
                Class<?> type = findLoadedClass(name);
                if (type == null)
                {
                    byte[] bytes = transformer.transformClassBytes(name, name, bytes(name));
                    type = defineClass(name, bytes, 0, bytes.length);
                }
                return type;
            }
        }
    };

    private record Key(String name) implements IPropertyKey
    {
    }

    public static void main(String[] args) throws Exception
    {
        Thread.currentThread().setContextClassLoader(start());
        Class<?> draw = Class.forName("dev.lannetec.render.EntityDraw", true, HOST);
        for (String table : List.of("FIXED", "SHADOW_ELEMENTS"))
        {
            Field field = draw.getDeclaredField(table);
            field.setAccessible(true);
            for (Object found : ((Map<?, ?>) field.get(null)).values())
            {
                System.out.println(table + ": " + found);
                for (String answer : List.of("shadow", "format", "inputs", "bound", "family"))
                {
                    System.out.println("    " + answer + "() = "
                                       + found.getClass().getMethod(answer).invoke(found));
                }
            }
        }
    }

    // Starts Mixin with the configs that fabric.mod.json names.
    public static ClassLoader start() throws ReflectiveOperationException, IOException
    {
        MixinBootstrap.init();
        try (Reader mod = new InputStreamReader(PARENT.getResourceAsStream("fabric.mod.json"),
                                                StandardCharsets.UTF_8))
        {
            for (JsonElement config : new JsonParser().parse(mod).getAsJsonObject().getAsJsonArray("mixins"))
            {
                Mixins.addConfiguration(config.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        transformer = ((StubLoader) MixinService.getService()).getInternal(IMixinTransformerFactory.class)
                .createTransformer();
        return HOST;
    }

    private static byte[] bytes(String name) throws ClassNotFoundException
    {
        try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class"))
        {
            if (in == null)
            {
                throw new ClassNotFoundException(name);
            }
            return in.readAllBytes();
        }
        catch (IOException exception)
        {
            throw new ClassNotFoundException(name, exception);
        }
    }

    @Override public ClassNode getClassNode(String name, boolean run, int flags) throws ClassNotFoundException
    {
        ClassNode node = new ClassNode();
        new ClassReader(bytes(name)).accept(node, flags);
        return node;
    }

    @Override public ClassNode getClassNode(String name, boolean run) throws ClassNotFoundException
    {
        return getClassNode(name, run, 0);
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true); }

    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException
    {
        return Class.forName(name, initialize, HOST);
    }

    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }

    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException
    {
        return Class.forName(name, initialize, PARENT);
    }

    @Override public <T> T getProperty(IPropertyKey key, T defaultValue)
    {
        return (T) PROPERTIES.getOrDefault(key, defaultValue);
    }

    @Override public String getPropertyString(IPropertyKey key, String defaultValue)
    {
        return Objects.toString(PROPERTIES.get(key), defaultValue);
    }

    @Override public <T> T getProperty(IPropertyKey key) { return (T) PROPERTIES.get(key); }
    @Override public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }
    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public InputStream getResourceAsStream(String name) { return PARENT.getResourceAsStream(name); }
    @Override public String getName() { return "StubLoader"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
}
