// Stand-in for Mojang authlib (not the real library): player profile.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {
}
