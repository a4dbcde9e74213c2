package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft 1.21's LivingEntity (intermediary class_1309): only what Panda Client calls.
public class class_1309 extends class_1297 {
    // hurtTime: counts down from 10 after a hit
    public int field_6235;
    public float health = 20.0F;
    public boolean usingItem;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    public boolean handSwinging;
    public int handSwingTicks;

    // getEquippedStack(EquipmentSlot)
    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    // getMainHandStack(), getOffHandStack()
    public final class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public final class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    // getStatusEffects()
    public Collection<class_1293> method_6026() {
        return effects.values();
    }

    // isUsingItem()
    public boolean method_6115() {
        return usingItem;
    }

    // swingHand(Hand, boolean fromServerPlayer)
    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
        handSwinging = true;
        handSwingTicks = 0;
    }

    // tick(): what a game tick does to the state above; the stand-in game calls it
    public void method_5773() {
        if (field_6235 > 0) field_6235--;
        // a swing lasts six ticks
        if (handSwinging && ++handSwingTicks >= 6) handSwinging = false;
        effects.values().removeIf(effect -> !effect.tick());
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0;
    }
}
