// Stand-in for Minecraft's MutableComponent (not the real game): literal or translatable text,
// its siblings and its formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    /**
     * Formats come back in the order they were added, with repeats and clashing colours kept.
     * Minecraft folds them into one Style instead.
     */
    public List<ChatFormatting> getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : translate());
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            return String.format(format, shown);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
