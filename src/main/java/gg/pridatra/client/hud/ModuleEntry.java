package gg.pridatra.client.hud;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** One row of the Panda menu: a HUD module or a built-in feature, with its switch and settings. */
public final class ModuleEntry {

 public enum Category {
  HUD("HUD"), COMBAT("Combat"), MECHANIC("Mechanic"), VISUAL("Visual"), UTILITY("Utility");

  public final String label;

  Category(String label) {
   this.label = label;
  }
 }

 public final String id;
 public final String title;
 public final String description;
 public final Category category;
 /** True for HUD modules: they can be placed in the HUD editor. */
 public final boolean hudModule;
 private final BooleanSupplier enabled;
 private final Consumer<Boolean> setEnabled;
 private final Supplier<String> conflict;
 private final Supplier<List<SettingRow>> settings;

 public ModuleEntry(String id, String title, String description, Category category, BooleanSupplier enabled,
   Consumer<Boolean> setEnabled, Supplier<String> conflict, Supplier<List<SettingRow>> settings, boolean hudModule) {
  this.id = id;
  this.title = title;
  this.description = description;
  this.category = category;
  this.enabled = enabled;
  this.setEnabled = setEnabled;
  this.conflict = conflict;
  this.settings = settings;
  this.hudModule = hudModule;
 }

 public boolean isEnabled() {
  return enabled.getAsBoolean();
 }

 public void setEnabled(boolean on) {
  setEnabled.accept(on);
 }

 /** The other mod that provides this feature (a name or a sentence), or null. */
 public String conflict() {
  return conflict.get();
 }

 /** Built anew on each call, so text rows show the current state. */
 public List<SettingRow> settings() {
  return settings.get();
 }
}
