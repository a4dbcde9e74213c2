package net.minecraft;

// Stand-in for Minecraft 1.21's ItemStack (intermediary class_1799): only what Panda Client calls.
// An item, a count and the damage taken.
public class class_1799 {
    // EMPTY
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    public final class_1792 item;
    public int count;
    public int damage;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    // isEmpty()
    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    // getItem()
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    // isOf(Item)
    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    // isIn(TagKey<Item>)
    public boolean method_31573(class_6862 tag) {
        return tag.contains(method_7909().id);
    }

    // getCount()
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    // isDamageable(), getMaxDamage(), getDamage()
    public boolean method_7963() {
        return item.maxDamage > 0;
    }

    public int method_7936() {
        return item.maxDamage;
    }

    public int method_7919() {
        return damage;
    }

    // getUseAction()
    public class_1839 method_7976() {
        return method_7909().useAction;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
