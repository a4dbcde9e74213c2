package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

// Stand-in for Minecraft 1.21's PlayerEntityRenderer (intermediary class_1007): poses the player model and draws its feature layers.
public class class_1007 extends class_922<class_10055, class_591> {
	// Built after the mods load, like Minecraft's entity renderers; mods add their layers through the Fabric callback.
	@SuppressWarnings("unchecked")
	public class_1007() {
		super(new class_591());
		LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker()
			.registerRenderers("minecraft:player", this, feature -> method_4046((class_3887<class_10055, class_591>) feature), null);
	}

	// updateRenderState(player, state, tickProgress): the skin comes from the player list entry (null: default skin)
	public class_10055 method_62604(class_1657 player, class_8685 skin, int age, float tickProgress) {
		class_10055 state = new class_10055();
		state.field_53528 = player.method_5628();
		state.field_53328 = age + tickProgress;
		state.field_55309 = player.method_6118(class_1304.field_6169);
		if (skin != null) state.field_53520 = skin;
		state.bodyYaw = player.yaw;
		state.relativeHeadYaw = 0;
		state.pitch = player.pitch;
		return state;
	}

	// render: turned to the body's yaw and flipped into model space, as living entities are
	@Override
	public void method_3936(class_10055 state, class_4587 matrices, class_11659 queue, int light, float limbAngle, float limbDistance) {
		matrices.method_22903();
		matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - state.bodyYaw));
		matrices.method_22905(-1.0F, -1.0F, 1.0F);
		matrices.method_46416(0.0F, -1.501F, 0.0F);
		model.method_17087(state);
		super.method_3936(state, matrices, queue, light, limbAngle, limbDistance);
		matrices.method_22909();
	}
}
