/*
 * Single shared instance that writes errors to standard error as "[source] message".
 */
package app.core.logging;

public class Logger {

	private static final Logger instance = new Logger();

	public static Logger get() {
		return instance;
	}

	public void logError(String source, String message) {
		// System.err is looked up on every call, so a stream swapped in with System.setErr
		// receives the output.
		System.err.println("[" + source + "] " + message);
	}
}
