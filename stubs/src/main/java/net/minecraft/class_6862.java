package net.minecraft;

import java.util.Set;

// Stand-in for Minecraft 1.21's TagKey (intermediary class_6862): a tag and the ids of its members.
public final class class_6862 {
    private final Set<String> members;

    public class_6862(String id, String... members) {
        // The id is ignored, so membership is only the listed member ids.
        this.members = Set.of(members);
    }

    public boolean contains(String memberId) {
        return members.contains(memberId);
    }
}
