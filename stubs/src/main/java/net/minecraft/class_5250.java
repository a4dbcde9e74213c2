package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft 1.21's MutableText (intermediary class_5250): a literal, a formatting and appended siblings.
public class class_5250 implements class_2561 {
    public final String content;
    public class_124 formatting;
    public final List<class_2561> siblings = new ArrayList<>();

    public class_5250(String content) {
        this.content = content;
    }

    // formatted(Formatting)
    public class_5250 method_27692(class_124 formatting) {
        // Keeps only the last formatting given; Minecraft's formatted adds it to the existing
        // style, so an earlier bold stays.
        this.formatting = formatting;
        return this;
    }

    // append(Text)
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content);
        copy.formatting = formatting;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(content);
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
