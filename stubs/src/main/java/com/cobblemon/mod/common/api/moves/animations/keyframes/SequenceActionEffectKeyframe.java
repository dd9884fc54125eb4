// Stand-in for Cobblemon (not the real mod): timeline steps that run one after another.
package com.cobblemon.mod.common.api.moves.animations.keyframes;

import java.util.List;

public record SequenceActionEffectKeyframe(List<ActionEffectKeyframe> getKeyframes) implements ActionEffectKeyframe {
}
