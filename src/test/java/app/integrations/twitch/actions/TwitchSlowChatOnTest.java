/*
 * Tests the slow-chat action against a local HTTP server standing in for the API. The server
 * records the last request's method, query, Authorization header and JSON body into static fields
 * and answers with a configurable status and body. It also covers error reporting, JSON round
 * trips, and the editor row's combo box.
 */
package app.integrations.twitch.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Fx;
import app.core.objects.IntStringPair;
import app.core.objects.LocalStates;
import app.integrations.twitch.TwitchApi;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TwitchSlowChatOnTest {

	/**
	 * Static state is shared by all tests, so any test that changes the reply must restore it.
	 */
	private static HttpServer twitch;
	private static String method, query, authorization;
	private static JSONObject body;
	private static int replyStatus = 200;
	private static String reply = "{}";

	@BeforeAll
	static void startTwitch() throws Exception {
		// Port 0 lets the system pick a free port, which is read back after start.
		twitch = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		twitch.createContext("/helix/chat/settings", exchange -> {
			method = exchange.getRequestMethod();
			query = exchange.getRequestURI().getQuery();
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			// The handler parses every request body as JSON, so the action must always send a JSON
			// object.
			body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(replyStatus, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		twitch.start();
		// Must run before any action executes, since TwitchApi builds each request from these
		// statics.
		TwitchApi.TWITCH_API = "http://localhost:" + twitch.getAddress().getPort() + "/helix";
		TwitchApi.TWITCH_TOKEN = "token";
		TwitchApi.TWITCH_USER_ID = "42";
	}

	@AfterAll
	static void stopTwitch() {
		twitch.stop(0);
	}

	/**
	 * Logger writes to System.err on each call, so swapping the stream captures exactly this run's
	 * errors; finally restores it even if the action throws.
	 */
	private static String errorsWhileRunning(TwitchSlowChatOn action) {
		PrintStream stderr = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		try {
			action.doAction(new LocalStates());
		} finally {
			System.setErr(stderr);
		}
		return errors.toString();
	}

	@Test
	void doActionTurnsSlowModeOnAndOff() {
		TwitchSlowChatOn action = new TwitchSlowChatOn();
		// kV2 holds the wait time in seconds.
		action.fromJsonString("{\"kV2\":60}");
		action.doAction(new LocalStates());
		assertEquals("PATCH", method);
		assertEquals("broadcaster_id=42&moderator_id=42", query);
		assertEquals("Bearer token", authorization);
		assertTrue(body.getBoolean("slow_mode"));
		assertEquals(60, body.getInt("slow_mode_wait_time"));

		// -1 switches slow mode off, and the wait-time field is then omitted.
		action.setValue(-1);
		action.doAction(new LocalStates());
		assertFalse(body.getBoolean("slow_mode"));
		assertFalse(body.has("slow_mode_wait_time"));
	}

	@Test
	void failedRepliesAreReported() throws Exception {
		TwitchSlowChatOn action = new TwitchSlowChatOn();
		replyStatus = 401;
		// A 401 reply naming the missing scope must produce the reconnect notice.
		reply = "{\"status\":401,\"message\":\"Missing scope: moderator:manage:chat_settings\"}";
		assertTrue(errorsWhileRunning(action).contains("Connect Twitch again"));

		replyStatus = 200;
		// A 200 reply whose body is not JSON must be reported with the generic message.
		reply = "not json";
		assertTrue(errorsWhileRunning(action).contains("Something went wrong"));
		reply = "{}";

		String api = TwitchApi.TWITCH_API;
		// Binding and then closing a socket yields a port with no listener, so the connection is
		// refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			TwitchApi.TWITCH_API = "http://localhost:" + closed.getLocalPort() + "/helix";
		}
		try {
			String errors = errorsWhileRunning(action);
			assertTrue(errors.contains("Setting slow mode failed"));
			// A refused connection is logged only by TwitchApi; the action must not add its
			// generic error on top.
			assertFalse(errors.contains("Something went wrong"));
		} finally {
			TwitchApi.TWITCH_API = api;
		}
	}

	@Test
	void savedValueLoadsBackAndLegacyDataIsSavedInTheNewKey() {
		TwitchSlowChatOn saved = new TwitchSlowChatOn();
		saved.setValue(120);
		TwitchSlowChatOn loaded = new TwitchSlowChatOn();
		loaded.fromJsonString(saved.toJsonString());
		assertEquals(120, loaded.toJson().getInt("kV2"));

		TwitchSlowChatOn legacy = new TwitchSlowChatOn();
		// Data stored under kV as false loads as -1 and is saved only under kV2.
		legacy.fromJsonString("{\"KEY_TYPE\":\"KEY_TWITCH_CHAT_SLOW_ON\",\"kV\":false}");
		assertEquals(-1, legacy.toJson().getInt("kV2"));
		assertFalse(legacy.toJson().has("kV"));
	}

	@Test
	void editorRowPreselectsTheStoredValueAndSavesTheChoice() throws Exception {
		TwitchSlowChatOn action = new TwitchSlowChatOn();
		action.fromJsonString("{\"kV2\":60}");
		Fx.run(() -> {
			HBox row = action.getActionLayout(10, 0, 0, 10, 10);
			Stage stage = new Stage();
			stage.setScene(new Scene(row));
			stage.show();
			// Child 1 of the row is a StackPane wrapping the combo box.
			ComboBox<?> combo = (ComboBox<?>) ((StackPane) row.getChildren().get(1)).getChildren().get(0);
			assertEquals(60, ((IntStringPair) combo.getValue()).getKey());
			// Choosing index 3 selects the 10-second entry, which is written to the action at
			// once.
			combo.getSelectionModel().select(3);
			assertEquals(10, action.toJson().getInt("kV2"));
		});
	}
}
