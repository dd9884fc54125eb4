// Stand-in for the game launcher and Fabric Loader's start (not the real game): boots the mod and reads console lines.
package standin;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.PlayerEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Drives the mod from console lines instead of a window and network: server and client live in one
 * JVM on one thread, and the local player is built straight from the server player with no packets
 * between them.
 */
public final class Launcher {
    public static MinecraftServer server;
    public static Minecraft client;
    public static ServerPlayer player;
    private static int mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Joined as " + player.getGameProfile().getName() + " (entity " + player.getId() + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                System.out.print(run(line));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** Calls the entrypoints named in fabric.mod.json, creates the integrated server and client, joins one player. */
    public static void start() throws Exception {
        JsonObject mod;
        try (var r = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        JsonObject entry = mod.getAsJsonObject("entrypoints");
        // A missing "main" or "client" array fails here, whereas Fabric Loader treats a missing
        // entrypoint list as empty.
        for (JsonElement e : entry.getAsJsonArray("main")) ((ModInitializer) create(e)).onInitialize();
        for (JsonElement e : entry.getAsJsonArray("client")) ((ClientModInitializer) create(e)).onInitializeClient();
        server = new MinecraftServer();
        // Fires once at start with a null build context, unlike Fabric, which passes the server's
        // CommandBuildContext each time commands are built.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), null, Commands.CommandSelection.INTEGRATED);
        client = new Minecraft();
        Minecraft.afterScreenInit = s -> ClientGuiEvent.INIT_POST.invoker().init(s, s::addRenderableWidget);
        join(new ServerPlayer(server, server.overworld(), new com.mojang.authlib.GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player")));
    }

    private static Object create(JsonElement e) throws Exception {
        // Only a plain class name with a no-argument constructor works, unlike Fabric Loader,
        // which also accepts Class::member references and entries naming a language adapter.
        return Class.forName(e.getAsString()).getDeclaredConstructor().newInstance();
    }

    /** Puts the player into the level (loading its saved data) and gives the client a matching local player. */
    public static void join(ServerPlayer p) {
        player = p;
        server.getPlayerList().placeNewPlayer(p);
        PlayerEvent.PLAYER_JOIN.invoker().join(p);
        attachClient(p);
    }

    private static void attachClient(ServerPlayer p) {
        client.level = new ClientLevel(server.registryAccess());
        client.player = new LocalPlayer(client.level, p.getGameProfile(), p.getId());
        client.level.addEntity(client.player);
        client.player.moveTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
    }

    /** Saves and removes the player, as when the client disconnects. */
    public static void quit() {
        PlayerEvent.PLAYER_QUIT.invoker().quit(player);
        server.getPlayerList().remove(player);
        client.player = null;
    }

    /**
     * Runs one server tick then one client tick on the calling thread, whereas the real integrated
     * server ticks on its own thread at its own pace.
     */
    public static void tick() {
        server.tickServer();
        client.tick();
        ClientTickEvent.CLIENT_POST.invoker().tick(client);
    }

    /** Runs one console line and returns what it prints. */
    public static String run(String line) throws Exception {
        String[] a = line.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        switch (a[0]) {
            case "tick" -> { for (int i = 0; i < Integer.parseInt(a[1]); i++) tick(); }
            case "key" -> {
                KeyMapping key = KeyMapping.ALL.stream().filter(k -> k.getName().equals(a[1]) || k.getName().endsWith("." + a[1]))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no key " + a[1]));
                KeyMapping.click(key.getKeyCode());
                tick();
                tick();
            }
            case "press" -> screen().keyPressed(Integer.parseInt(a[1]), 0, 0);
            case "release" -> screen().keyReleased(Integer.parseInt(a[1]), 0, 0);
            case "type" -> { for (char c : line.trim().substring(5).toCharArray()) screen().charTyped(c, 0); }
            case "click" -> {
                hover(a);
                screen().mouseClicked(mouseX, mouseY, 0);
                if (client.screen != null) client.screen.mouseReleased(mouseX, mouseY, 0);
            }
            case "scroll" -> { hover(a); screen().mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[3])); }
            case "look" -> {
                player.setYRot(Float.parseFloat(a[1]));
                player.setXRot(Float.parseFloat(a[2]));
                client.player.setYRot(player.getYRot());
                client.player.setXRot(player.getXRot());
            }
            case "spawn" -> {
                Pokemon pokemon = new Pokemon();
                pokemon.setSpecies(PokemonSpecies.INSTANCE.getByName(a[1]));
                pokemon.setLevel(Integer.parseInt(a[2]));
                pokemon.initializeMoveset(true);
                if (a.length > 3 && a[3].equals("owned")) pokemon.setOwnerUUID(player.getUUID());
                PokemonEntity entity = new PokemonEntity(player.serverLevel(), pokemon);
                Vec3 look = player.getViewVector(1.0f);
                Vec3 at = player.position().add(new Vec3(look.x, 0, look.z).normalize().scale(3));
                entity.moveTo(at.x, at.y, at.z, player.getYRot() + 180, 0);
                player.serverLevel().addFreshEntity(entity);
                out.append("spawned ").append(a[1]).append(" entity ").append(entity.getId()).append('\n');
            }
            case "use" -> {
                Entity target = lookedAt();
                if (target == null) return "nothing to use\n";
                player.setShiftKeyDown(true);
                // Only the Architectury event fires, and always while sneaking; unlike the game,
                // no vanilla entity interaction follows when the event passes.
                InteractionEvent.INTERACT_ENTITY.invoker().interact(player, target, InteractionHand.MAIN_HAND);
                player.setShiftKeyDown(false);
                tick();
            }
            case "hurt" -> {
                float amount = Float.parseFloat(a[2]);
                DamageSources ds = player.serverLevel().damageSources();
                DamageSource source = switch (a[1]) {
                    case "fire" -> ds.inFire();
                    case "lava" -> ds.lava();
                    case "freeze" -> ds.freeze();
                    case "pokemon" -> ds.mobAttack(player.serverLevel().getEntitiesOfClass(PokemonEntity.class,
                            player.getBoundingBox().inflate(16), e -> e.isAlive()).stream()
                            .min(Comparator.comparingDouble(e -> e.distanceToSqr(player))).orElseThrow());
                    default -> ds.generic();
                };
                out.append("hurt ").append(player.hurt(source, amount)).append('\n');
            }
            case "cmd" -> out.append("result ").append(server.getCommands().getDispatcher()
                    .execute(line.trim().substring(4), player.createCommandSourceStack())).append('\n');
            case "pause" -> client.setScreen(new PauseScreen(true));
            case "createworld" -> client.setScreen(new CreateWorldScreen(client.screen));
            case "rejoin" -> {
                quit();
                join(new ServerPlayer(server, server.overworld(), player.getGameProfile()));
                out.append("rejoined as entity ").append(player.getId()).append('\n');
            }
            case "respawn" -> {
                player = server.getPlayerList().respawn(player, player.isAlive());
                // Builds a new client level too, whereas the real client keeps its level when
                // respawning in the same dimension.
                attachClient(player);
            }
            case "show" -> show(out);
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
        for (String m : player.shownMessages) out.append("message ").append(m).append('\n');
        player.shownMessages.clear();
        Map<String, Integer> events = server.overworld().events;
        if (!events.isEmpty()) out.append("events: ").append(events.entrySet().stream()
                .map(e -> e.getKey() + " x" + e.getValue()).collect(Collectors.joining(", "))).append('\n');
        events.clear();
        return out.toString();
    }

    private static Screen screen() {
        if (client.screen == null) throw new IllegalStateException("no screen open");
        return client.screen;
    }

    /** Moves the cursor and draws one frame, as a real client does before it handles the click. */
    private static void hover(String[] a) {
        mouseX = Integer.parseInt(a[1]);
        mouseY = Integer.parseInt(a[2]);
        screen().render(new GuiGraphics(client), mouseX, mouseY, 0);
    }

    /**
     * Picks the live entity whose box the 5-block view ray crosses that is nearest the player,
     * with no check for blocks in between, unlike the game's pick, which stops at blocks and takes
     * the nearest hit point.
     */
    private static Entity lookedAt() {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0f).scale(5));
        return player.serverLevel().getEntities(player, player.getBoundingBox().inflate(6), e -> e.isAlive()).stream()
                .filter(e -> e.getBoundingBox().clip(eye, end).isPresent())
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(player))).orElse(null);
    }

    private static void show(StringBuilder out) {
        if (client.screen != null) {
            GuiGraphics g = new GuiGraphics(client);
            client.screen.render(g, mouseX, mouseY, 0);
            out.append("screen ").append(client.screen.getClass().getSimpleName()).append(": ").append(String.join(" | ", g.texts)).append('\n');
        }
        GuiGraphics hud = new GuiGraphics(client);
        ClientGuiEvent.RENDER_HUD.invoker().renderHud(hud, DeltaTracker.ZERO);
        if (!hud.texts.isEmpty()) out.append("hud: ").append(String.join(" | ", hud.texts)).append('\n');
        out.append(String.format("health %.1f / %.1f  armor %.1f  pos %.2f %.2f %.2f%n", player.getHealth(), player.getMaxHealth(),
                player.getArmorValue() * 1.0, player.getX(), player.getY(), player.getZ()));
        out.append("effects ").append(player.getActiveEffectsMap().keySet()).append('\n');
        CompoundTag morph = caltaro.synchro.SynchroAttachments.getMorphData(player);
        Pokemon p = morph.isEmpty() ? null : Pokemon.Companion.loadFromNBT(server.registryAccess(), morph);
        out.append("morph ").append(p == null ? "none" : p.getSpecies().getName() + " lv " + p.getLevel());
        if (morph.contains("synchro_emote")) out.append("  emote ").append(morph.getString("synchro_emote"));
        if (morph.contains("synchro_transform_target"))
            out.append("  transformed into ").append(morph.getCompound("synchro_transform_target").getString("displayName"));
        if (morph.contains("CosmeticItem")) out.append("  cosmetic ").append(morph.getString("CosmeticItem"));
        out.append('\n').append("team ").append(caltaro.synchro.SynchroAttachments.getSavedTeam(player)).append('\n');
        for (Entity e : player.serverLevel().getEntities(player, player.getBoundingBox().inflate(16), e -> e instanceof LivingEntity && e.isAlive())) {
            LivingEntity l = (LivingEntity) e;
            out.append(String.format("entity %d %s health %.1f / %.1f effects %s%n", e.getId(), e instanceof PokemonEntity pe
                    ? pe.getPokemon().getSpecies().getName() + " lv " + pe.getPokemon().getLevel() : BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()),
                    l.getHealth(), l.getMaxHealth(), l.getActiveEffectsMap().keySet()));
        }
    }
}
