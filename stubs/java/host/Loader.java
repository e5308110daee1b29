/* Stand-in for Fabric Loader: a -javaagent that reads the mod's fabric.mod.json, starts sponge-mixin with the
   mod's mixin config for a client (single player, so both mixin lists apply), hands every game and mod class to
   Mixin's transformer as the JVM loads it, and later calls the mod's "main" entrypoint. */
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;

public final class Loader implements ClassFileTransformer {
    private static final String[] TRANSFORMED = {"net/minecraft/", "com/cobblemon/", "com/valneria/"};

    private static JsonObject mod;
    private static IMixinTransformer transformer;
    private static boolean launched;

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        try (InputStreamReader in = new InputStreamReader(
                ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = HostMixinService.transformerFactory().createTransformer();
        instrumentation.addTransformer(new Loader());
    }

    /** Calls the mod's main entrypoint once per JVM, as the game does when it starts. */
    public static synchronized void launch() throws ReflectiveOperationException {
        if (launched) return;
        launched = true;
        for (var entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (redefined != null || name == null) return null;
        for (String prefix : TRANSFORMED) {
            if (name.startsWith(prefix)) {
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    // The JVM drops what a transformer throws, and the class would load without its mixins.
                    t.printStackTrace();
                    System.err.flush();
                    Runtime.getRuntime().halt(1);
                }
            }
        }
        return null;
    }
}
