// Stand-in for Cobblemon (not the real mod): a timeline step that plays a sound (a sound id).
package com.cobblemon.mod.common.api.moves.animations.keyframes;

public record EntitySoundActionEffectKeyframe(String getSound) implements ActionEffectKeyframe {
}
