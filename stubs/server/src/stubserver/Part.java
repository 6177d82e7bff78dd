/*
 * Part of the StubServer stand-in (NOT the real server): one area of the app's backend, in its
 * own file, answering the router's methods and serving the addresses that it hands out.
 */
package stubserver;

import java.io.IOException;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

interface Part {

	/**
	 * The answer to a router method (its name without a leading slash), or null when this part
	 * doesn't serve it; a refusal throws {@link StubServer.Refused}.
	 */
	Map<String, Object> call(String method, Map<String, String> params);

	/** Serves a request for a path of its own and says true; false leaves it to the others. */
	default boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		return false;
	}

	/** Frees what the part holds open beyond the HTTP server (the server stops). */
	default void close() {
	}
}
