package gg.pridatra.client.hud;

public final class SpotifyApiException extends RuntimeException {

	final int status;
	final String reason;

	SpotifyApiException(int status, String message, String reason) {
		super(message, null, false, false);
		this.status = status;
		this.reason = reason == null ? "" : reason;
	}
}
