package net.irisshaders.iris.gui.screen;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

// Stand-in for Iris's shader pack screen (the stand-in mod "iris"): Panda Client's menu opens it through
// ModScreenLinks with its (Screen parent) constructor; closing it returns to that parent, as Iris does.
public class ShaderPackScreen extends class_437 {
	private final class_437 parent;

	public ShaderPackScreen(class_437 parent) {
		super(class_2561.method_43470("Shader Packs"));
		this.parent = parent;
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		ctx.method_51433(field_22793, "Shader Packs", field_22789 / 2 - 36, 8, 0xFFFFFFFF, true);
		super.method_25394(ctx, mouseX, mouseY, delta);
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}
}
