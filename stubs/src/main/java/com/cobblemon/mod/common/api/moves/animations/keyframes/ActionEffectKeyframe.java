// Stand-in for Cobblemon (not the real mod): one step of a move's action-effect timeline.
package com.cobblemon.mod.common.api.moves.animations.keyframes;

public interface ActionEffectKeyframe {
}
