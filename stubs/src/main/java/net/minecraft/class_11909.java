package net.minecraft;

// Stand-in for Minecraft 1.21's Click (intermediary class_11909): where the mouse is and which button acts.
public record class_11909(double comp_4798, double comp_4799, class_11910 comp_4800) {
    // button()
    public int method_74245() {
        return comp_4800.comp_4801();
    }
}
