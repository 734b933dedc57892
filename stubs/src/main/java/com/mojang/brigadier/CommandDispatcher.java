// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /** A second registration of the same literal adds its children and command to the first. */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        for (LiteralArgumentBuilder<S> root : roots) {
            if (root.getLiteral().equals(command.getLiteral())) {
                command.getArguments().forEach(root::then);
                if (command.getCommand() != null) {
                    root.executes(command.getCommand());
                }
                return root;
            }
        }
        // Brigadier's register builds and returns a LiteralCommandNode; this stub stores and
        // returns the builder itself, so a later then or executes on it still changes the tree.
        roots.add(command);
        return command;
    }

    /** Parses the line against the tree (literals tried before arguments) and runs the command where it ends. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Failure failure = new Failure();
        StringReader reader = new StringReader(input);
        for (LiteralArgumentBuilder<S> root : roots) {
            Command<S> found = match(root, reader, source, new HashMap<>(), failure);
            if (found != null) {
                return found.run(new CommandContext<>(source, failure.arguments));
            }
            reader.setCursor(0);
        }
        throw failure.error != null ? failure.error : new CommandSyntaxException("Unknown or incomplete command: " + input);
    }

    private static final class Failure {
        CommandSyntaxException error;
        Map<String, Object> arguments;
    }

    private Command<S> match(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments, Failure failure) {
        if (!node.getRequirement().test(source)) {
            return null;
        }
        int start = reader.getCursor();
        try {
            if (!node.parse(reader, arguments)) {
                return null;
            }
        } catch (CommandSyntaxException e) {
            failure.error = e;
            reader.setCursor(start);
            return null;
        }
        if (!reader.canRead()) {
            if (node.getCommand() != null) {
                failure.arguments = arguments;
                return node.getCommand();
            }
        } else if (reader.peek() == ' ') {
            reader.skip();
            int childStart = reader.getCursor();
            List<ArgumentBuilder<S, ?>> children = new ArrayList<>(node.getArguments());
            // Literals sort first, but argument children are still tried after a literal fails
            // deeper; Brigadier tries only the matching literal when one exists.
            children.sort((a, b) -> Boolean.compare(!(a instanceof LiteralArgumentBuilder), !(b instanceof LiteralArgumentBuilder)));
            for (ArgumentBuilder<S, ?> child : children) {
                Command<S> found = match(child, reader, source, new HashMap<>(arguments), failure);
                if (found != null) {
                    return found;
                }
                reader.setCursor(childStart);
            }
        }
        reader.setCursor(start);
        return null;
    }
}
