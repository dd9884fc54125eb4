package caltaro.synchro.hud;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.pokemon.Pokemon;

import dev.architectury.event.events.client.ClientGuiEvent;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import caltaro.synchro.SynchroAttachments;
import caltaro.synchro.keybind.SynchroKeybinds;
import caltaro.synchro.network.SynchroClientNetwork;
import caltaro.synchro.network.SynchroMoveHandler;
import caltaro.synchro.screen.SynchroMenuScreen;

/**
 * Top-left HUD while morphed: the four moves (key, PP), the cooldown, "Evolution available".
 */
public class SynchroHudRenderer {

    // ── State ──
    /** Toggled by the move-HUD key; client only. */
    public static boolean visible = true;

    /**
     * Half of Long.MIN_VALUE, so gameTime - lastMoveTime cannot overflow and the very first press
     * is always past any cooldown.
     */
    private static long lastMoveTime = Long.MIN_VALUE / 2;
    private static int cooldownTicks = 0;
    private static CompoundTag cachedTag;
    private static Pokemon cachedPokemon;
    private static ClientLevel lastLevel;

    /** A move key press; as on the server, a press during the cooldown does not restart it. */
    public static void recordMoveUsed(long gameTime) {
        // Another world keeps its own game time, so the last world's cooldown does not carry over.
        ClientLevel level = Minecraft.getInstance().level;
        if (level != lastLevel || gameTime - lastMoveTime >= cooldownTicks) {
            lastLevel = level;
            lastMoveTime = gameTime;
        }
    }

    public static void register() {
        ClientGuiEvent.RENDER_HUD.register((ctx, delta) -> render(ctx));
    }

    // ── Render ──
    private static void render(GuiGraphics ctx) {
        Minecraft mc = Minecraft.getInstance();
        if (!visible || mc.player == null || mc.level == null) return;
        CompoundTag morph = SynchroAttachments.getMorphData(mc.player);
        if (morph.isEmpty()) return;
        // The Pokémon is loaded again only when the morph tag changed (new form, PP spent, ...).
        if (!morph.equals(cachedTag)) {
            // Kept as a copy, so a later in-place change to the attachment tag still counts as a
            // change.
            cachedTag = morph.copy();
            cachedPokemon = Pokemon.Companion.loadFromNBT(mc.level.registryAccess(), morph);
        }
        Pokemon pokemon = cachedPokemon;
        // A null load draws nothing. The load is retried only once the morph tag changes again.
        if (pokemon == null) return;
        // Same rule as the server, so the countdown ends when the server accepts the next move.
        cooldownTicks = SynchroMoveHandler.calcCooldownTicks(pokemon);

        int x = 4, y = 4;
        ctx.drawString(mc.font, Component.literal(SynchroMenuScreen.label(pokemon))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), x, y, 0xFFFFFF);

        // ── Moves ──
        for (int i = 0; i < SynchroKeybinds.MOVE_KEYS.length; i++) {
            y += 10;
            String key = "[" + SynchroKeybinds.MOVE_KEYS[i].getTranslatedKeyMessage().getString() + "] ";
            // There are always four rows, one per move key, whatever the moveset holds. An empty
            // slot shows the key followed by "-".
            Move move = pokemon.getMoveSet().get(i);
            if (move == null) {
                ctx.drawString(mc.font, Component.literal(key + "-").withStyle(ChatFormatting.DARK_GRAY), x, y, 0xFFFFFF);
                continue;
            }
            // A move with zero PP turns its row red.
            ChatFormatting colour = move.getCurrentPp() > 0 ? ChatFormatting.WHITE : ChatFormatting.RED;
            ctx.drawString(mc.font, Component.literal(key + move.getTemplate().getDisplayName().getString()
                    + "  " + move.getCurrentPp() + "/" + move.getMaxPp()).withStyle(colour), x, y, 0xFFFFFF);
        }

        // ── Cooldown / evolution ──
        y += 12;
        // Remaining ticks. For example, a cooldown of 40 with a press at 1000 and now at 1015
        // leaves 25 ticks, shown as "1.3s" (25 / 20 = 1.25, rounded half-up). After a world change
        // it reads 0 ("Ready").
        long remaining = mc.level == lastLevel ? cooldownTicks - (mc.level.getGameTime() - lastMoveTime) : 0;
        Component cd = remaining > 0
                ? Component.literal("Cooldown " + String.format("%.1f", remaining / 20.0) + "s").withStyle(ChatFormatting.RED)
                : Component.literal("Ready").withStyle(ChatFormatting.GREEN);
        ctx.drawString(mc.font, cd, x, y, 0xFFFFFF);
        // Shows while the server's last evolution list is non-empty. The client does not recompute
        // it.
        if (SynchroClientNetwork.evolutions.size() > 0)
            ctx.drawString(mc.font, Component.literal("Evolution available").withStyle(ChatFormatting.LIGHT_PURPLE),
                    x, y + 10, 0xFFFFFF);
    }
}
