package gg.pridatra.client.hud;

import com.sun.jna.platform.win32.Crypt32Util;

import net.minecraft.class_156;

final class DpapiCrypto {

	static boolean isWindows() {
		return class_156.method_668() == class_156.class_158.field_1133;
	}

	static byte[] decrypt(byte[] encrypted) {
		if (!isWindows()) {
			return new byte[0];
		}
		return Crypt32Util.cryptUnprotectData(encrypted);
	}
}
