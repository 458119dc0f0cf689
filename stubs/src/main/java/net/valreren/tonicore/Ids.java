// Replacement for the core library's Ids (not the maker's code), written from its callers here.
package net.valreren.tonicore;

import net.minecraft.resources.Identifier;

public final class Ids {
    private Ids() {
    }

    public static Identifier of(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }
}
