package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

// Stand-in for authlib's ProfileResult: a profile fetched from (or handed to) the session service.
public record ProfileResult(GameProfile profile) {
}
