package net.minecraft;

// Stand-in for Minecraft 1.21's PlayerEntity (intermediary class_1657): only what Panda Client calls.
public class class_1657 extends class_1309 {
    public final class_1661 inventory = new class_1661(this);
    public final class_1656 abilities = new class_1656();
    // attack speed attribute (4 for a bare hand) and ticks since the last swing
    public double attackSpeed = 4.0;
    public int lastAttackedTicks = 100;

    // getInventory(), getAbilities()
    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.main[inventory.selectedSlot] : super.method_6118(slot);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        lastAttackedTicks++;
    }

    // getAttackCooldownProgressPerTick(): ticks for a full charge
    public float method_7279() {
        return (float) (20.0 / attackSpeed);
    }

    // getAttackCooldownProgress(baseTime): 0 right after a swing, 1 when charged
    public float method_7261(float baseTime) {
        return class_3532.method_15363((lastAttackedTicks + baseTime) / method_7279(), 0.0F, 1.0F);
    }

    // sendMessage(Text, overlay): the stand-in prints chat and action-bar lines
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }
}
