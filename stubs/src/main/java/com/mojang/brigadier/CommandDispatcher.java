// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs a
// command line against them, word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /**
     * Follows the tree: a word matches a literal child whose requirement the source meets, else
     * an argument child takes the rest of the line. Throws for an unknown, refused or incomplete
     * command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> options = roots;
        Command<S> command = null;
        String rest = input.trim();
        while (!rest.isEmpty()) {
            int space = rest.indexOf(' ');
            String word = space < 0 ? rest : rest.substring(0, space);
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : options)
                if (child.getRequirement().test(source) && word.equals(child.getLiteral())) { next = child; break; }
            if (next != null) rest = space < 0 ? "" : rest.substring(space + 1).trim();
            else for (ArgumentBuilder<S, ?> child : options)
                if (child.getRequirement().test(source) && child.getLiteral() == null) {
                    context.put(child.getName(), child.getType().parse(rest));
                    rest = "";
                    next = child;
                    break;
                }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command at '" + rest + "'");
            options = next.getChildren();
            command = next.getCommand();
        }
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(context);
    }
}
