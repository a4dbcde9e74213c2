package gg.pridatra.client.hud;

import java.nio.file.Path;
import java.util.List;

public abstract class FilePickerScreen extends LinkParentScreen {

	protected FilePickerScreen(String title) {
		super(title);
	}

	/**
	 * Files dropped onto the window.
	 */
	protected abstract void handleFiles(List<Path> files);

	@Override
	public void method_29638(List<Path> paths) {
		handleFiles(paths);
	}
}
