/*
 * Builds a panda-shaped tree of parts once, in the constructor, and keeps handles to the parts
 * other code poses. Each part is registered by name under a parent: the body, head, limbs and tail
 * form one branch, and the bamboo and its leaf form another. The whole tree is described first,
 * then built at 64 by 64, and each handle is fetched back by walking the same names. The fields
 * are package-private and final, so classes in this package read and move the parts directly.
 */
package gg.pridatra.client.hud;

import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_630;

/** The panda model parts and a rest pose. */
final class PandaModel {
    /**
     * Each handle is looked up by name at the end of the constructor, so renaming a part where it
     * is registered must be matched in its lookup.
     */
    final class_630 root, body, head, earLeft, earRight;
    final class_630 armLeft, armRight, legLeft, legRight;
    final class_630 tail, bamboo, leaf;
    /** Rest pose, starting at zero. */
    final Pose rest = new Pose(0, 0, 0, 0, 0, 0);

    PandaModel() {
        // The locals `body`, `head` and `bamboo` shadow the fields of the same names, which is why
        // those field assignments below are written with `this`.
        var data = new class_5609();
        var rootPart = data.method_32111();
        var body = rootPart.method_32117("body",
                class_5606.method_32108()
                        .method_32101(0, 16).method_32097(-3.5f, -3f, -4f, 7, 6, 8)
                        .method_32101(32, 52).method_32097(-3f, -2.5f, 4f, 6, 5, 1)
                        .method_32101(0, 54).method_32097(-2.5f, -3.6f, -2.5f, 5, 1, 6),
                class_5603.method_32090(0, 18.6f, 0));
        var head = body.method_32117("head",
                class_5606.method_32108()
                        .method_32101(0, 0).method_32097(-4.5f, -6.5f, -5.5f, 9, 8, 7)
                        .method_32101(0, 44).method_32097(-5f, -4.5f, -4.5f, 10, 4, 5)
                        .method_32101(32, 44).method_32097(-3.5f, -7.2f, -4.5f, 7, 1, 5),
                class_5603.method_32090(0, -1f, -4f));
        // The muzzle is the only named part with no field, so nothing outside the constructor can
        // pose it on its own.
        head.method_32117("muzzle",
                class_5606.method_32108()
                        .method_32101(34, 0).method_32097(-2.5f, -1.5f, -1.5f, 5, 3, 2),
                class_5603.method_32090(0, 0, -5.5f));
        // The two ears share cuboids and texture offsets and differ only in the sign of their x
        // position, 3.9 against -3.9, which mirrors them.
        head.method_32117("ear_left",
                class_5606.method_32108()
                        .method_32101(50, 0).method_32097(-2f, -2.5f, -0.5f, 4, 3, 1)
                        .method_32101(50, 5).method_32097(-1f, -3.5f, -0.5f, 2, 1, 1),
                class_5603.method_32090(3.9f, -6f, -3f));
        head.method_32117("ear_right",
                class_5606.method_32108()
                        .method_32101(50, 0).method_32097(-2f, -2.5f, -0.5f, 4, 3, 1)
                        .method_32101(50, 5).method_32097(-1f, -3.5f, -0.5f, 2, 1, 1),
                class_5603.method_32090(-3.9f, -6f, -3f));
        // The arms and legs are mirrored the same way at x 2.8 and -2.8; the legs sit at z 2.6,
        // while the arms sit at -2.4.
        body.method_32117("arm_left",
                class_5606.method_32108()
                        .method_32101(32, 8).method_32097(-1.5f, 0f, -1.5f, 3, 4, 3),
                class_5603.method_32090(2.8f, 1.4f, -2.4f));
        body.method_32117("arm_right",
                class_5606.method_32108()
                        .method_32101(32, 8).method_32097(-1.5f, 0f, -1.5f, 3, 4, 3),
                class_5603.method_32090(-2.8f, 1.4f, -2.4f));
        body.method_32117("leg_left",
                class_5606.method_32108()
                        .method_32101(32, 16).method_32097(-1.5f, 0f, -1.5f, 3, 3, 3),
                class_5603.method_32090(2.8f, 2.4f, 2.6f));
        body.method_32117("leg_right",
                class_5606.method_32108()
                        .method_32101(32, 16).method_32097(-1.5f, 0f, -1.5f, 3, 3, 3),
                class_5603.method_32090(-2.8f, 2.4f, 2.6f));
        body.method_32117("tail",
                class_5606.method_32108()
                        .method_32101(46, 16).method_32097(-1.5f, -1f, 0f, 3, 2, 1),
                class_5603.method_32090(0, -1.5f, 5f));
        // Bamboo hangs off the root in front of the body, with a leaf attached.
        var bamboo = rootPart.method_32117("bamboo",
                class_5606.method_32108()
                        .method_32101(0, 32).method_32097(-1f, 0f, -1f, 2, 9, 2),
                class_5603.method_32090(0, 15f, -7.4f));
        bamboo.method_32117("leaf",
                class_5606.method_32108()
                        .method_32101(10, 32).method_32097(0f, -0.5f, -1f, 4, 1, 2),
                class_5603.method_32090(1f, 5.5f, 0f));
        // The tree is built only after every part has been described, so all the lookups below run
        // against the complete tree.
        root = class_5607.method_32110(data, 64, 64).method_32109();
        this.body = root.method_32086("body");
        // Each lookup starts from the part its child was registered under: the head from the body,
        // the ears from the head and the leaf from the bamboo.
        this.head = this.body.method_32086("head");
        earLeft = this.head.method_32086("ear_left");
        earRight = this.head.method_32086("ear_right");
        armLeft = this.body.method_32086("arm_left");
        armRight = this.body.method_32086("arm_right");
        legLeft = this.body.method_32086("leg_left");
        legRight = this.body.method_32086("leg_right");
        tail = this.body.method_32086("tail");
        this.bamboo = root.method_32086("bamboo");
        leaf = this.bamboo.method_32086("leaf");
    }
}
