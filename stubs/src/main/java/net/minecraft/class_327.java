package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft 1.21's TextRenderer (intermediary class_327): every glyph is 6 px wide, lines 9 px high.
public class class_327 {
    public static final int GLYPH_WIDTH = 6;

    // getWidth(String)
    public int method_1727(String text) {
        return text == null ? 0 : text.length() * GLYPH_WIDTH;
    }

    // trimToWidth(String, int): the longest start of the text that fits
    public String method_27523(String text, int width) {
        int chars = Math.max(0, Math.min(text.length(), width / GLYPH_WIDTH));
        return text.substring(0, chars);
    }

    // wrapLines(StringVisitable, int): breaks at spaces and newlines, splits words longer than a line
    public List<class_5481> method_1728(class_5348 text, int width) {
        int perLine = Math.max(1, width / GLYPH_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > perLine) {
                    if (line.length() > 0) {
                        add(lines, line.toString());
                        line.setLength(0);
                    }
                    add(lines, word.substring(0, perLine));
                    word = word.substring(perLine);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    add(lines, line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            add(lines, line.toString());
        }
        return lines;
    }

    private static void add(List<class_5481> lines, String line) {
        lines.add(() -> line);
    }
}
