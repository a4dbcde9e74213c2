package com.mojang.authlib.exceptions;

// Stand-in for authlib's AuthenticationException: a Mojang service refused or could not be reached.
public class AuthenticationException extends Exception {
	public AuthenticationException(String message) {
		super(message);
	}

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
