// Stand-in for Minecraft's GameProfileArgumentType (class_2191): a player name resolved against the
// players the server knows.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;

public final class class_2191 implements ArgumentType<String> {
    public static class_2191 method_9329() {
        return new class_2191();
    }

    @Override
    public String parse(String word) {
        return word;
    }

    public static Collection<GameProfile> method_9330(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String typed = context.getArgument(name, String.class);
        GameProfile profile = context.getSource().method_9211().knownPlayers.get(typed.toLowerCase(java.util.Locale.ROOT));
        // An unknown name gives an empty list here, where Minecraft throws an unknown-player error
        // instead.
        return profile == null ? List.of() : List.of(profile);
    }
}
