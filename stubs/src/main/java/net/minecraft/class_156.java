package net.minecraft;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Stand-in for Minecraft 1.21's Util (intermediary class_156): only what Panda Client calls.
public class class_156 {
    private static final ExecutorService DOWNLOAD_WORKER = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "Download-worker");
        thread.setDaemon(true);
        return thread;
    });

    // getOperatingSystem(): read from os.name
    public static class_158 method_668() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.contains("win")) return class_158.field_1133;
        if (os.contains("mac")) return class_158.field_1137;
        if (os.contains("linux") || os.contains("unix")) return class_158.field_1135;
        return class_158.field_1132;
    }

    // getDownloadWorkerExecutor()
    public static ExecutorService method_55473() {
        return DOWNLOAD_WORKER;
    }

    // Util.OperatingSystem
    public enum class_158 {
        // LINUX
        field_1135,
        // WINDOWS
        field_1133,
        // OSX
        field_1137,
        // UNKNOWN
        field_1132;

        // Every address the game was asked to open, in order.
        public static final List<URI> OPENED = new ArrayList<>();

        // open(URI): there is no browser here; the stand-in browser prints the address and loads it,
        // following redirects, as a user who signs in at once would.
        public void method_673(URI uri) {
            synchronized (OPENED) {
                OPENED.add(uri);
            }
            System.out.println("[browser] open " + uri);
            HttpClient browser = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
            browser.sendAsync(HttpRequest.newBuilder(uri).GET().build(), HttpResponse.BodyHandlers.ofString())
                    .whenComplete((response, error) -> System.out.println("[browser] " + (error != null
                            ? "failed: " + error : response.statusCode() + " " + response.uri())));
        }
    }
}
