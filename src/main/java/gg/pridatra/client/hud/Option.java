package gg.pridatra.client.hud;

/** One on/off content switch of a module, stored in its config flags under {@link #key}. */
public final class Option {

    public final String key;
    public final String label;
    public final boolean defaultValue;

    public Option(String key, String label, boolean defaultValue) {
        this.key = key;
        this.label = label;
        this.defaultValue = defaultValue;
    }
}
