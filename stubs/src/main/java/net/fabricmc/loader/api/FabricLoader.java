// Stand-in for Fabric Loader (not the real library): config dir, mod container.
package net.fabricmc.loader.api;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    public static FabricLoader getInstance() { return INSTANCE; }
    public Path getConfigDir() { return Path.of(System.getProperty("standin.configDir", "run/config")); }

    /**
     * Fabric looks up any loaded mod, while this stub reads only the one fabric.mod.json on its
     * classpath and throws when that file is absent.
     */
    public Optional<ModContainer> getModContainer(String id) {
        URL url = getClass().getResource("/fabric.mod.json");
        try (var r = new InputStreamReader(url.openStream())) {
            if (!id.equals(JsonParser.parseReader(r).getAsJsonObject().get("id").getAsString())) return Optional.empty();
            Path root = Path.of(url.toURI()).getParent();
            return Optional.of(file -> Optional.of(root.resolve(file)).filter(Files::exists));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
