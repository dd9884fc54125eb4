// Stand-in for Cobblemon (not the real mod): timeline steps that run together.
package com.cobblemon.mod.common.api.moves.animations.keyframes;

import java.util.List;

public record ParallelActionEffectKeyframe(List<ActionEffectKeyframe> getKeyframes) implements ActionEffectKeyframe {
}
