/*
 * Sends chat slow-mode changes to the Twitch API and logs the problem when the connection lacks
 * the required scope. Endpoint, client id, token and user id come from environment variables read
 * once at class load. They are public and mutable, so tests can point the class at a local server.
 * setSlowMode returns the raw reply body and leaves its interpretation to the caller.
 */
package app.integrations.twitch;

import app.core.logging.Logger;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;

public class TwitchApi {

	/**
	 * Mutable statics are read at request time, so a reassignment affects every later call.
	 */
	public static String TWITCH_API = System.getenv().getOrDefault("TWITCH_API", "https://api.twitch.tv/helix");
	public static String TWITCH_CLIENT_ID = System.getenv().getOrDefault("TWITCH_CLIENT_ID", "");
	public static String TWITCH_TOKEN = System.getenv().getOrDefault("TWITCH_TOKEN", "");
	public static String TWITCH_USER_ID = System.getenv().getOrDefault("TWITCH_USER_ID", "");

	/**
	 * A seconds value of -1 turns slow mode off; for example, 60 sends
	 * {"slow_mode":true,"slow_mode_wait_time":60}, while -1 sends only {"slow_mode":false}.
	 */
	public static String setSlowMode(int seconds) {
		JSONObject body = new JSONObject();
		body.put("slow_mode", seconds != -1);
		if (seconds != -1) {
			body.put("slow_mode_wait_time", seconds);
		}
		try {
			// The same user id is sent as both broadcaster and moderator.
			HttpRequest request = HttpRequest
					.newBuilder(URI.create(TWITCH_API + "/chat/settings?broadcaster_id=" + TWITCH_USER_ID
							+ "&moderator_id=" + TWITCH_USER_ID))
					.header("Authorization", "Bearer " + TWITCH_TOKEN).header("Client-Id", TWITCH_CLIENT_ID)
					.header("Content-Type", "application/json")
					.method("PATCH", HttpRequest.BodyPublishers.ofString(body.toString())).build();
			// The body is returned whatever the HTTP status is, so a 401 error reply reaches the
			// caller as ordinary text.
			return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
		} catch (Exception e) {
			Logger.get().logError("Twitch", "Setting slow mode failed, no reply from " + TWITCH_API + ": " + e);
			return "";
		}
	}

	/**
	 * Only logs an instruction to reconnect; nothing else is changed.
	 */
	public static void createTwitchAuthMissingScopeNotification() {
		Logger.get().logError("Twitch", "The Twitch connection lacks the scope moderator:manage:chat_settings."
				+ " Connect Twitch again and grant it.");
	}
}
