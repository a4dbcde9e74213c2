package gg.pridatra.client.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Base of the Panda screens. Bridges the vanilla screen's render and input methods to simpler ones,
 * keeps the mouse position, and holds the click areas and sliders that render registers anew each frame.
 */
public abstract class LinkParentScreen extends class_437 {

	protected int mouseX;
	protected int mouseY;

	private final List<Area> clickAreas = new ArrayList<>();
	private final List<Area> sliders = new ArrayList<>();
	private Area activeSlider;

	private record Area(int x, int y, int w, int h, Runnable action, Consumer<Float> slider) {
		boolean contains(double mx, double my) {
			return DrawUtil.contains(mx, my, x, y, w, h);
		}

		float fraction(double mx) {
			return w <= 0 ? 0f : (float) Math.max(0, Math.min(1, (mx - x) / w));
		}
	}

	protected LinkParentScreen(String title) {
		super(class_2561.method_43470(title));
	}

	protected abstract void render(class_332 ctx, float delta);

	protected boolean isHovered(int x, int y, int w, int h) {
		return DrawUtil.contains(mouseX, mouseY, x, y, w, h);
	}

	/** Runs action on a left click inside the box; valid until the next frame. */
	protected void addClickArea(int x, int y, int w, int h, Runnable action) {
		clickAreas.add(new Area(x, y, w, h, action, null));
	}

	/** A horizontal slider: pressing or dragging inside the box hands onChange the fraction (0 to 1) under the mouse. */
	protected void addSlider(int x, int y, int w, int h, Consumer<Float> onChange) {
		sliders.add(new Area(x, y, w, h, null, onChange));
	}

	/** The vanilla menu background, which the screens draw when no world is behind them. */
	protected void renderBackground(class_332 ctx, float delta) {
		super.method_25420(ctx, mouseX, mouseY, delta);
	}

	protected boolean mouseClicked(double mx, double my, int button) {
		if (button != 0) return false;
		for (int i = sliders.size() - 1; i >= 0; i--) {
			Area slider = sliders.get(i);
			if (slider.contains(mx, my)) {
				activeSlider = slider;
				slider.slider.accept(slider.fraction(mx));
				return true;
			}
		}
		// Areas registered later are drawn on top, so they take the click first.
		for (int i = clickAreas.size() - 1; i >= 0; i--) {
			Area area = clickAreas.get(i);
			if (area.contains(mx, my)) {
				area.action.run();
				return true;
			}
		}
		return false;
	}

	protected boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
		if (activeSlider == null) return false;
		activeSlider.slider.accept(activeSlider.fraction(mx));
		return true;
	}

	protected boolean mouseReleased(double mx, double my, int button) {
		boolean wasDragging = activeSlider != null;
		activeSlider = null;
		return wasDragging;
	}

	protected boolean mouseScrolled(double mx, double my, double amount) {
		return false;
	}

	protected boolean keyPressed(int key, int modifiers) {
		if (key == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
			method_25419();
			return true;
		}
		return false;
	}

	protected boolean charTyped(String input) {
		return false;
	}

	// ---- vanilla bridge ----

	// Vanilla draws its background before render; these screens draw their own dimming instead.
	@Override
	public void method_25420(class_332 ctx, int mx, int my, float delta) {
	}

	@Override
	public void method_25394(class_332 ctx, int mx, int my, float delta) {
		mouseX = mx;
		mouseY = my;
		clickAreas.clear();
		sliders.clear();
		render(ctx, delta);
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		track(click.comp_4798(), click.comp_4799());
		return mouseClicked(click.comp_4798(), click.comp_4799(), click.method_74245());
	}

	@Override
	public boolean method_25403(class_11909 click, double dx, double dy) {
		track(click.comp_4798(), click.comp_4799());
		return mouseDragged(click.comp_4798(), click.comp_4799(), click.method_74245(), dx, dy);
	}

	@Override
	public boolean method_25406(class_11909 click) {
		track(click.comp_4798(), click.comp_4799());
		return mouseReleased(click.comp_4798(), click.comp_4799(), click.method_74245());
	}

	@Override
	public boolean method_25401(double mx, double my, double horizontal, double vertical) {
		track(mx, my);
		return mouseScrolled(mx, my, vertical);
	}

	@Override
	public boolean method_25404(class_11908 input) {
		return keyPressed(input.comp_4795(), input.comp_4797());
	}

	@Override
	public boolean method_25400(class_11905 input) {
		return charTyped(Character.toString(input.comp_4793()));
	}

	private void track(double mx, double my) {
		mouseX = (int) mx;
		mouseY = (int) my;
	}
}
