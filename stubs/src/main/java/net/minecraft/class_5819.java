package net.minecraft;

import java.util.Random;

// Stand-in for Minecraft 1.21's Random (intermediary class_5819): only what Panda Client calls.
public interface class_5819 {
    // create()
    static class_5819 method_43047() {
        Random random = new Random();
        return new class_5819() {
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }

            public boolean method_43056() {
                return random.nextBoolean();
            }

            public double method_43058() {
                return random.nextDouble();
            }

            public float method_43057() {
                return random.nextFloat();
            }
        };
    }

    // nextInt(bound), nextBoolean(), nextDouble(), nextFloat()
    int method_43048(int bound);

    boolean method_43056();

    double method_43058();

    float method_43057();
}
