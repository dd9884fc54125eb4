// Stand-in for Fabric Loader (not the real library): Java agent that starts Mixin and applies it to net/minecraft classes.
package standin.agent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent {
    public static void premain(String args, Instrumentation inst) throws Exception {
        // Mixin's own services need LaunchWrapper or ModLauncher, so name ours directly.
        System.setProperty("mixin.service", Service.class.getName());
        MixinBootstrap.init();
        // Client and server share one JVM, as in Fabric's client: a config's "client" list applies too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Mixin classes' own synthetic helpers (e.g. an enum switch map) go through Mixin too, as under Fabric.
        List<String> packages = new ArrayList<>(List.of("net/minecraft/"));
        for (JsonElement e : read("fabric.mod.json").getAsJsonArray("mixins")) {
            // For object entries only "config" is read and "environment" is ignored, so every
            // config applies. Fabric skips a config whose environment does not match the running
            // side.
            String config = e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString();
            Mixins.addConfiguration(config);
            packages.add(read(config).get("package").getAsString().replace('.', '/') + "/");
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = Service.factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> old, ProtectionDomain pd, byte[] bytes) {
                if (old != null || name == null || packages.stream().noneMatch(name::startsWith)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception silently; print it so a failed mixin shows.
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static JsonObject read(String resource) throws Exception {
        try (Reader in = new InputStreamReader(ClassLoader.getSystemResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
