// Stand-in for Cobblemon (not the real mod): a species form; only the standard form, which adds no aspects.
package com.cobblemon.mod.common.pokemon;

import java.util.List;

public class FormData {
    public List<String> getAspects() { return List.of(); }
}
