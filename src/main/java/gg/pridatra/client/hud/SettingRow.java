package gg.pridatra.client.hud;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** One row of an entry's settings in the Panda menu; each kind reads and writes the config through its lambdas. */
public sealed interface SettingRow {

 String label();

 record Header(String label) implements SettingRow {
 }

 /** A note; long text wraps. */
 record Text(String label) implements SettingRow {
 }

 record Button(String label, Supplier<String> buttonLabel, Runnable action) implements SettingRow {
 }

 record Toggle(String label, BooleanSupplier get, Consumer<Boolean> set) implements SettingRow {
 }

 record Slider(String label, float min, float max, float step, Supplier<Float> get, Consumer<Float> set,
   Function<Float, String> format) implements SettingRow {

  /** Value at a fraction of the track, snapped to the step and kept in range. */
  public float valueAt(float fraction) {
   float f = Math.max(0f, Math.min(1f, fraction));
   float value = min + Math.round((max - min) * f / step) * step;
   return Math.max(min, Math.min(max, value));
  }

  public float fraction() {
   return max == min ? 0f : (get.get() - min) / (max - min);
  }
 }

 /** Cycles through options; the value is the option's index. */
 record Choice(String label, String[] options, Supplier<Integer> get, Consumer<Integer> set) implements SettingRow {
 }

 /** An ARGB colour picked from DrawUtil.PALETTE. */
 record Color(String label, Supplier<Integer> get, Consumer<Integer> set) implements SettingRow {
 }

 record TextField(String label, int maxLength, Supplier<String> get, Consumer<String> set) implements SettingRow {
 }
}
