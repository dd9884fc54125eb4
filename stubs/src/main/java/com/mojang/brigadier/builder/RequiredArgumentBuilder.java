// Stand-in for Mojang Brigadier (not the real library): an argument node, matching any one word.
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S, T> extends LiteralArgumentBuilder<S> {
    private final String name;

    private RequiredArgumentBuilder(String name) { super(ARGUMENT); this.name = name; }

    /**
     * The argument type is ignored, so any one word matches, unlike Brigadier, which parses by
     * type.
     */
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, Object type) { return new RequiredArgumentBuilder<>(name); }

    public String getName() { return name; }
}
