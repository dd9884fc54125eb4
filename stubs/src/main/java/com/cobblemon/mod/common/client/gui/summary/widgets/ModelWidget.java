// Stand-in for Cobblemon (not the real mod): the 3D model view; draws "[model <species>]" as text.
package com.cobblemon.mod.common.client.gui.summary.widgets;

import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class ModelWidget extends AbstractWidget {
    private final RenderablePokemon pokemon;

    /**
     * In this stub the scale, rotation, offset, cry-on-click and cursor-follow arguments are
     * ignored, unlike Cobblemon's widget, which uses them to pose the model.
     */
    public ModelWidget(int x, int y, int width, int height, RenderablePokemon pokemon, float baseScale, float rotationY,
                       double offsetY, boolean playCryOnClick, boolean shouldFollowCursor) {
        super(x, y, width, height, Component.empty());
        this.pokemon = pokemon;
    }

    @Override
    protected void renderWidget(GuiGraphics context, int mouseX, int mouseY, float delta) {
        context.drawString(Minecraft.getInstance().font, "[model " + pokemon.getSpecies().getName() + "]", getX(), getY(), 0xFFFFFF);
    }
}
