package net.minecraft;

// Stand-in for Minecraft 1.21's network backend choice (intermediary class_12239): native transport or plain NIO.
public final class class_12239 {
    public final boolean nativeTransport;

    private class_12239(boolean nativeTransport) {
        this.nativeTransport = nativeTransport;
    }

    // the backend for the useNativeTransport option
    public static class_12239 method_75867(boolean useNativeTransport) {
        return new class_12239(useNativeTransport);
    }

    @Override
    public String toString() {
        return nativeTransport ? "native" : "nio";
    }
}
