// Stand-in for Minecraft client (not the real library): client copy of the player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile, int id) {
        super(level, BlockPos.ZERO, 0, profile);
        setId(id);
    }
}
