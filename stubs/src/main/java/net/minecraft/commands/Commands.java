// Stand-in for Minecraft (not the real game): command dispatcher holder with the vanilla /give and /item commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext context) {
        // /give @s <item> puts one item in the first free inventory slot (the selected hotbar slot first).
        dispatcher.register(literal("give").requires(s -> s.hasPermission(2)).then(literal("@s")
                .then(argument("item", StringArgumentType.word()).executes(c -> give(c, -1)))));
        // /item replace entity @s weapon.offhand with <item>
        dispatcher.register(literal("item").requires(s -> s.hasPermission(2)).then(literal("replace").then(literal("entity")
                .then(literal("@s").then(literal("weapon.offhand").then(literal("with")
                        .then(argument("item", StringArgumentType.word()).executes(c -> give(c, 40)))))))));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, Object type) { return RequiredArgumentBuilder.argument(name, type); }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    private static int give(CommandContext<CommandSourceStack> c, int slot) throws CommandSyntaxException {
        String id = StringArgumentType.getString(c, "item");
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new CommandSyntaxException("Unknown item '" + id + "'");
        Inventory inventory = c.getSource().getPlayer().getInventory();
        for (int i = 0; slot < 0 && i < 36; i++) if (inventory.getItem((inventory.selected + i) % 36).isEmpty()) slot = (inventory.selected + i) % 36;
        // When all 36 slots are full, this returns 0 and gives nothing, whereas Minecraft's /give
        // drops the item at the player; counts, other targets and item components are not parsed
        // here.
        if (slot < 0) return 0;
        inventory.setItem(slot, new ItemStack(item));
        c.getSource().sendSuccess(() -> Component.literal("Gave 1 [" + id + "]"), true);
        return 1;
    }

    public enum CommandSelection { INTEGRATED }
}
