/*
 * Holds a pose as six mutable floats and eases it toward a target pose over time. The named
 * constants serve as targets; approach changes only the receiver, so a working pose is made with
 * copy() or copyFrom() and then eased each step.
 */
package gg.pridatra.client.hud;

// Animation pose: a vertical drop plus body, roll, head, arm and leg angles in degrees.
final class Pose {
    // The neutral standing pose.
    static final Pose NEUTRAL = new Pose(0f, 0f, 0f, 0f, 0f, 0f);
    static final Pose SIT = new Pose(0.6f, -58f, 0f, 50f, 40f, -24f);
    static final Pose SIT_LOOK = new Pose(0.6f, -58f, 0f, 52f, -34f, -24f);
    static final Pose SWIM = new Pose(0.6f, -58f + 4f, 0f, 46f, 76f, -24f);
    static final Pose LUNGE = new Pose(2.8f, 0f, 0f, 14f, -78f, 78f);
    static final Pose LEAN_BACK = new Pose(1.2f, -6f, 180f, -8f, -46f, -46f);

    float drop;
    float body;
    float roll;
    float head;
    float arms;
    float legs;

    Pose(float drop, float body, float roll, float head, float arms, float legs) {
        this.drop = drop;
        this.body = body;
        this.roll = roll;
        this.head = head;
        this.arms = arms;
        this.legs = legs;
    }

    final Pose copy() {
        return new Pose(this.drop, this.body, this.roll, this.head, this.arms, this.legs);
    }
    final void copyFrom(Pose other) {
        this.drop = other.drop;
        this.body = other.body;
        this.roll = other.roll;
        this.head = other.head;
        this.arms = other.arms;
        this.legs = other.legs;
    }

    /**
     * Moves each field the fraction alpha of the way to goal: with drop 0, goal drop 0.6 and alpha
     * 0.5, drop becomes 0.3; alpha 1 snaps to goal and alpha 0 leaves it unchanged. Angles are
     * blended linearly, with no wrap at 360.
     */
    final void approach(Pose goal, float alpha) {
        this.drop += (goal.drop - this.drop) * alpha;
        this.body += (goal.body - this.body) * alpha;
        this.roll += (goal.roll - this.roll) * alpha;
        this.head += (goal.head - this.head) * alpha;
        this.arms += (goal.arms - this.arms) * alpha;
        this.legs += (goal.legs - this.legs) * alpha;
    }
}
