// Stand-in for Fabric API (not the real library): built-in packs.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.resources.ResourceLocation;

public final class ResourceManagerHelper {
    public static final List<ResourceLocation> PACKS = new ArrayList<>();

    /**
     * The activation type goes unused here, unlike Fabric.
     */
    public static boolean registerBuiltinResourcePack(ResourceLocation id, ModContainer mod, ResourcePackActivationType type) {
        return mod.findPath("resourcepacks/" + id.getPath() + "/pack.mcmeta").isPresent() && PACKS.add(id);
    }
}
