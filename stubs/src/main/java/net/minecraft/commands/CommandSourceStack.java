// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Who runs a command: here always a player, with the permission level the server gives that player. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    /** Operators get level 4, other players 0. */
    public CommandSourceStack(ServerPlayer player) {
        this(player, ((ServerLevel) player.level()).getServer().getPlayerList().isOp(player) ? 4 : 0);
    }

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        return player;
    }

    public ServerLevel getLevel() {
        return (ServerLevel) player.level();
    }

    public MinecraftServer getServer() {
        return getLevel().getServer();
    }

    public Vec3 getPosition() {
        return player.position();
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        player.sendSystemMessage(message);
    }
}
