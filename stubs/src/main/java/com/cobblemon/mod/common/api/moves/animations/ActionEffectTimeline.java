// Stand-in for Cobblemon (not the real mod): a move's list of action-effect keyframes.
package com.cobblemon.mod.common.api.moves.animations;

import com.cobblemon.mod.common.api.moves.animations.keyframes.ActionEffectKeyframe;
import java.util.List;

public record ActionEffectTimeline(List<ActionEffectKeyframe> getTimeline) {
}
