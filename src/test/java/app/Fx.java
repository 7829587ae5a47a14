/*
 * Starts the JavaFX toolkit once per test JVM and runs tasks on the FX thread.
 */
package app;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

public class Fx {

	static {
		// Platform.startup may only be called once, so the call sits in a static initializer.
		Platform.startup(() -> {
		});
	}

	public static void run(Runnable task) throws Exception {
		// Blocks until the task finishes on the FX thread. A failing assertion comes back as an
		// ExecutionException, and a task still running after 10 seconds raises TimeoutException.
		CompletableFuture.runAsync(task, Platform::runLater).get(10, TimeUnit.SECONDS);
	}
}
