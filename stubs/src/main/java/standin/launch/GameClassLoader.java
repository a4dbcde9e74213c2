package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

// Stand-in for Fabric Loader's Knot class loader: child-first for the game, the mods and their stand-ins (stand-in mods'
// classes too, whatever their package), so that each of their classes is read as bytes and passed through the Mixin
// transformer before it is defined. Java, Mixin, ASM, the libraries, this launcher and the services come from the parent.
final class GameClassLoader extends URLClassLoader {
	private static final String[] PARENT_FIRST = {
		"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.", "com.google.", "org.checkerframework.",
		"org.slf4j.", "org.lwjgl.", "org.joml.", "standin.launch.", "standin.services.", "standin.Services"
	};

	static {
		registerAsParallelCapable();
	}

	IMixinTransformer transformer;

	GameClassLoader(URL[] mods, ClassLoader parent) {
		super("game", mods, parent);
	}

	private static boolean childFirst(String name) {
		for (String prefix : PARENT_FIRST) {
			if (name.startsWith(prefix)) return false;
		}
		return true;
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
