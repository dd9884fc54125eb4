// Stand-in for Fabric Loader (not the real library): a mod's files.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

public interface ModContainer {
    Optional<Path> findPath(String file);
}
