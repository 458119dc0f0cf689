// Stand-in for Brigadier's LiteralArgumentBuilder (not the real library): builds a literal command node.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    /**
     * Takes only literal children; Brigadier's also takes argument builders, and this builder has
     * no redirect or fork.
     */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        children.add(child.build());
        return this;
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandNode<S> build() {
        CommandNode<S> node = new CommandNode<>(literal, command, requirement);
        for (CommandNode<S> c : children) node.addChild(c);
        return node;
    }
}
