package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

// Stand-in for Fabric Loader's Knot class loader: child-first for the game, the mods and their stand-ins, so that each of
// their classes is read as bytes and passed through the Mixin transformer before it is defined. Everything else (Java,
// Mixin, ASM, the libraries, this launcher) comes from the parent.
final class GameClassLoader extends URLClassLoader {
	private static final String[] CHILD_FIRST = {
		"net.minecraft.", "com.mojang.", "net.fabricmc.", "com.terraformersmc.", "gg.pridatra.", "standin.game.",
		"net.irisshaders."
	};

	static {
		registerAsParallelCapable();
	}

	IMixinTransformer transformer;

	GameClassLoader(URL[] mods, ClassLoader parent) {
		super("game", mods, parent);
	}

	private static boolean childFirst(String name) {
		for (String prefix : CHILD_FIRST) {
			if (name.startsWith(prefix)) return true;
		}
		return false;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!childFirst(name)) return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				byte[] bytes = classBytes(name);
				if (bytes == null) throw new ClassNotFoundException(name);
				if (transformer != null) bytes = transformer.transformClassBytes(name, name, bytes);
				c = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) resolveClass(c);
			return c;
		}
	}

	// the class file from the mods first, then from the class path; null when there is none
	byte[] classBytes(String name) {
		URL url = getResource(name.replace('.', '/') + ".class");
		if (url == null) return null;
		try (InputStream in = url.openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	// resources too come from the mods first
	@Override
	public URL getResource(String name) {
		URL url = findResource(name);
		return url != null ? url : getParent().getResource(name);
	}
}
