// Stand-in for Minecraft (not the real game): player state and messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    /**
     * Records each shown message, with a "[bar] " prefix for the action bar; the game keeps no
     * such list.
     */
    public final List<String> shownMessages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        uuid = gameProfile.getId();
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public Component getName() { return Component.literal(gameProfile.getName()); }
    public boolean isCreative() { return abilities.instabuild; }
    /**
     * Fixed to false, so spectator checks never pass.
     */
    public boolean isSpectator() { return false; }
    public boolean mayBuild() { return abilities.mayBuild; }
    /**
     * Clears flying when flight is not allowed; the game's method changes no abilities.
     */
    public void onUpdateAbilities() { abilities.flying &= abilities.mayfly; }
    public void displayClientMessage(Component message, boolean actionBar) { shownMessages.add((actionBar ? "[bar] " : "") + message.getString()); }
    /**
     * Invulnerable abilities block every source here, even ones the game lets through, and the
     * damage game rules are not checked.
     */
    public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source) || abilities.invulnerable; }
    public ItemStack getItemInHand(InteractionHand hand) { return inventory.getItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : 40); }
}
