/*
 * Fixed set of cosmetic items, each with a lookup id, a display name and a slot whose label is the
 * slot's readable name. byId maps a stored id string back to its constant.
 */
package gg.pridatra.client.hud;

/**
 * Cosmetic items and the slot each one occupies.
 */
public enum Cosmetic {
	PANDA_EARS("panda_ears", "Panda Ears", CosmeticSlot.HAT),
	BAMBOO_CROWN("bamboo_crown", "Bamboo Crown", CosmeticSlot.HAT),
	HALO("halo", "Halo", CosmeticSlot.HAT),
	PANDA_PACK("panda_pack", "Panda Pack", CosmeticSlot.BACK);

	public final String id;
	public final String displayName;
	public final CosmeticSlot slot;

	public enum CosmeticSlot {
		HAT("Head"),
		BACK("Back");

		public final String label;

		CosmeticSlot(String label) {
			this.label = label;
		}
	}

	Cosmetic(String id, String displayName, CosmeticSlot slot) {
		this.id = id;
		this.displayName = displayName;
		this.slot = slot;
	}

	/**
	 * Scans every constant in declaration order and returns null when no id matches, including for
	 * null input, since equals(null) is false.
	 */
	public static Cosmetic byId(String id) {
		for (Cosmetic cosmetic : values()) {
			if (cosmetic.id.equals(id)) {
				return cosmetic;
			}
		}
		return null;
	}
}
