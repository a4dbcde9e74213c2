/*
 * Converts between an anchor index 0 to 8, laid out as a 3x3 grid read row by row, and pixel
 * offsets that align a module left, centre or right and top, middle or bottom on screen.
 */
package gg.pridatra.client.hud;

public final class AnchorLayout {
	public static int horizontalOffset(int anchor, int screenWidth, int modulePixels) {
		return switch (anchor % 3) {
			case 1 -> (screenWidth - modulePixels) / 2;
			case 2 -> screenWidth - modulePixels;
			default -> 0;
		};
	}

	public static int verticalOffset(int anchor, int screenHeight, int modulePixels) {
		return switch (anchor / 3) {
			case 1 -> (screenHeight - modulePixels) / 2;
			case 2 -> screenHeight - modulePixels;
			default -> 0;
		};
	}

	/**
	 * Picks the grid cell holding the module's centre, e.g. x=300, width=100, screenW=900 gives
	 * centerX 350/900≈0.39, so column 1; y=0, height=20 gives row 0, so anchor 1.
	 */
	public static int getAnchor(int x, int y, int width, int height, int screenW, int screenH) {
		float centerX = (x + width / 2.0F) / screenW;
		float centerY = (y + height / 2.0F) / screenH;
		int column = centerX < 1.0F / 3 ? 0 : centerX < 2.0F / 3 ? 1 : 2;
		int row = centerY < 1.0F / 3 ? 0 : centerY < 2.0F / 3 ? 1 : 2;
		return row * 3 + column;
	}
}
