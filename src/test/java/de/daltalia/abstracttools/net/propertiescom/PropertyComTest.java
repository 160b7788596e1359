/*
 * Checks PropertyComServer and PropertyComClient over a real local socket. A client sends
 * Properties under an id, and the server hands them to the receiver registered for that id or
 * reports the id as unknown. Receiver turns each callback into one line in a queue, and sendFrom
 * waits up to 20 seconds for the first line.
 */
package de.daltalia.abstracttools.net.propertiescom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PropertyComTest {
	/**
	 * A thread-safe queue carries callback results to the test, which waits on it with poll. Holds
	 * at most 10; add throws when full.
	 */
	private final BlockingQueue<String> events = new ArrayBlockingQueue<String>(10);

	private class Receiver implements PropertiesReceiver, PropertyComErrorReceiver {
		public void receive(final String clientID, final Properties properties) {
			events.add(clientID + " " + properties.getProperty("id1") + " " + properties.getProperty("id2"));
		}

		public void handleUnknownId(final String idOfUnknownClient) {
			events.add("unknown " + idOfUnknownClient);
		}

		public void handleError(final Throwable error) {
			events.add("error " + error);
		}
	}

	/**
	 * Binding port 0 lets the system choose a free port. The socket is closed before the number is
	 * returned.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private String sendFrom(final String registered, final String sender) throws Exception {
		final Receiver r = new Receiver();
		final int port = freePort();
		// The receiver is passed as the error receiver here and, if an id is given, registered as
		// the properties receiver for that id.
		final PropertyComServer server = new PropertyComServer(port, r);
		try {
			if (registered != null) {
				server.registerPropertiesClient(registered, r);
			}
			final Properties p = new Properties();
			p.put("id1", "eins");
			p.put("id2", "zwei");
			// The client uses the server's encryption key to send.
			new PropertyComClient("localhost", port, sender, server.getEncryptionKey()).send(p);
			// poll returns null if nothing arrives within 20 seconds, which then fails the
			// equality check.
			return events.poll(20, TimeUnit.SECONDS);
		} finally {
			// stopServer runs in finally, so the server is stopped even when sending or waiting
			// fails.
			server.stopServer();
		}
	}

	@Test
	void propertiesArriveUnderTheRegisteredId() throws Exception {
		assertEquals("7663 eins zwei", sendFrom("7663", "7663"));
	}

	@Test
	void anUnregisteredIdReachesTheErrorReceiver() throws Exception {
		// sent right after the server is made, as the demo does
		assertEquals("unknown 42", sendFrom(null, "42"));
	}

	@Test
	void theServerHangsUpWhenAConnectionIsHandled() throws Exception {
		final int port = freePort();
		final PropertyComServer server = new PropertyComServer(port, new Receiver());
		try (Socket s = new Socket("localhost", port)) {
			// Only the end marker and a newline are sent, after which the server should close the
			// connection. read then returns -1, and the 10-second timeout turns a hanging server
			// into an exception instead of a blocked test.
			s.getOutputStream().write((PropertyComServer.COMMUNICATION_END + "\n").getBytes(StandardCharsets.UTF_8));
			s.setSoTimeout(10000);
			assertEquals(-1, s.getInputStream().read());
		} finally {
			server.stopServer();
		}
	}
}
