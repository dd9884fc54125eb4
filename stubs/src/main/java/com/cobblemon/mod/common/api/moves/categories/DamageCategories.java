// Stand-in for Cobblemon (not the real mod): the physical, special and status categories.
package com.cobblemon.mod.common.api.moves.categories;

public class DamageCategories {
    public static final DamageCategories INSTANCE = new DamageCategories();
    private final DamageCategory physical = new DamageCategory("physical"), special = new DamageCategory("special"),
            status = new DamageCategory("status");

    public DamageCategory getPHYSICAL() { return physical; }
    public DamageCategory getSPECIAL() { return special; }
    public DamageCategory getSTATUS() { return status; }

    public DamageCategory get(String name) {
        return name.equals("physical") ? physical : name.equals("special") ? special : status;
    }
}
