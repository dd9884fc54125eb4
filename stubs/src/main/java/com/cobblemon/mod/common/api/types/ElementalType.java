// Stand-in for Cobblemon (not the real mod): an elemental type, known by its lower-case name.
package com.cobblemon.mod.common.api.types;

public record ElementalType(String getName) {
}
