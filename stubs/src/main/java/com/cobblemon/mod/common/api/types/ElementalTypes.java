// Stand-in for Cobblemon (not the real mod): the eighteen elemental types by name.
package com.cobblemon.mod.common.api.types;

import java.util.List;
import java.util.Locale;

public class ElementalTypes {
    public static final ElementalTypes INSTANCE = new ElementalTypes();
    private static final List<String> NAMES = List.of(
            "normal fire water grass electric ice fighting poison ground flying psychic bug rock ghost dragon dark steel fairy".split(" "));

    public ElementalType get(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return NAMES.contains(n) ? new ElementalType(n) : null;
    }
}
