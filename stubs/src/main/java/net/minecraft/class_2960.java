/*
 * Any namespace and path is accepted here, unlike Minecraft, which throws on characters an
 * identifier may not hold.
 */
package net.minecraft;

import java.util.Objects;

// Stand-in for Minecraft 1.21's Identifier (intermediary class_2960): a namespace and a path.
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    // of(String, String)
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    // ofVanilla(String)
    public static class_2960 method_60656(String path) {
        return new class_2960("minecraft", path);
    }

    // getPath()
    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
