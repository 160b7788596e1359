package de.daltalia.abstracttools.net.propertiescom;

import de.daltalia.abstracttools.crypto.RSA;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class creates a Server Socket and waits for key-value-pairs from
 * PropertyComClients.<br>
 * After getting a pair from a client, a PropertiesReceiver is called with the
 * message received.<br>
 * The receiver must be registered with the method registerPropertiesClient to
 * work.<br>
 * We recommend to use the same port for different subroutines to prevent the
 * application from allocating too much ports.<br>
 * Make sure that the port you use is not allocated by another application. <br>
 * This class uses RSA cryptography to encrypt the messages service.
 * 
 * 
 */
public class PropertyComServer extends Thread {

	public static final String ID_MARKER = "::.ID.::";
	public static final String KEY_MARKER = "::.K.::";
	public static final String VALUE_MARKER = "::.V.::";
	public static final String COMMUNICATION_END = "::.ec.::";

	private static long PROPERTIES_RECEIVER_DEFAULT_TIMEOUT = 1000 * 60 * 60 * 2;
	private static int CRYPTO_KEY_SAFETY = 1024;

	private static final String STOP_CLIENT_ID = "::.Server_Stop!.::";

	private int portNr;
	private ServerSocket serverSocket;
	private boolean serverIsToStop;

	// storage for the crypto keys
	private RSA.PrivateKey cryptoKey;

	private Hashtable<String, PropertiesReceiver> propertyListeners;
	private Hashtable<String, TimerTask> clientTimers;
	private Timer timer;
	private PropertyComErrorReceiver errorReceiver;

	private long clientTimeOut;

	public long getClientTimeOut() {
		return clientTimeOut;
	}

	public void setClientTimeOut(long newTimeOut) {
		clientTimeOut = newTimeOut;
	}

	/**
	 * Constructor for a PropertyComServer starting on port nr portNr
	 * 
	 * @param portNr
	 *            the port on which the properties should be received
	 * 
	 */
	public PropertyComServer(int portNr, PropertyComErrorReceiver errorReceiver) {
		this.errorReceiver = errorReceiver;
		serverIsToStop = false;

		this.portNr = portNr;
		propertyListeners = new Hashtable<String, PropertiesReceiver>();
		clientTimers = new Hashtable<String, TimerTask>();

		// Calculate the RSA key.
		cryptoKey = RSA.generateKeySet(CRYPTO_KEY_SAFETY);

		clientTimeOut = PROPERTIES_RECEIVER_DEFAULT_TIMEOUT;

		// Listen before returning, so that a client may send at once.
		try {
			serverSocket = new ServerSocket(portNr);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		start();
	}

	/**
	 * Tell the server to stop listening and terminate.
	 */
	public void stopServer() {
		// send message to tell server it should stop.
		serverIsToStop = true;
		PropertyComClient c = new PropertyComClient("localhost", portNr,
				STOP_CLIENT_ID, this.getEncryptionKey());
		Properties p = new Properties();
		p.put("stop", "stop");

		// contact serv that is stuck in accept()
		try {
			c.send(p);
		} catch (IOException e) {
		}
	}

	/**
	 * TimerTask to end the waiting of a PropertiesServer for a receiver with
	 * key propertiesReceiverKey.
	 * 
	 */
	private class TimeOutForPropertiesReceiver extends TimerTask {
		private String propertiesReceiverKey;

		/**
		 * Create a timeout event for PropertyComServer. When it fires, the
		 * registration of the PropertiesReceiver is removed.
		 * 
		 * @param time
		 *            the time to wait in milliseconds.
		 * @param clientID
		 *            the key for the PropertiesReceiver which is to receive the
		 *            timeout.
		 */
		public TimeOutForPropertiesReceiver(long time, String clientID) {
			if (clientID == null)
				throw new NullPointerException("The key must not be null.");
			propertiesReceiverKey = clientID;

			// Wait until the server thread has created the timer.
			while (timer == null) {
				try {
					synchronized (PropertyComServer.this) {
						PropertyComServer.this.wait(1000);
					}
				} catch (Exception exc) {
					exc.printStackTrace(System.err);
				}

			}

			timer.schedule(this, time);
		}

		public void run() {
			propertyListeners.remove(propertiesReceiverKey);
		}

	}

	/**
	 * Kills timer for Propertiesreceiver with id clientID and creates a new one with
	 * PropertiesServer.getClientTimeOut().
	 * This method is used when PropertyComServer has received a new entry.
	 * @param clientID the ID of the client which previously registered
	 */
	private void extendTimer(String clientID) {
		TimerTask t = clientTimers.get(clientID);
		if (t != null) {
			t.cancel();
		}
		timer.purge();

		t = new TimeOutForPropertiesReceiver(clientTimeOut, clientID);
		clientTimers.put(clientID, t);
	}

	/**
	 * Registers a new PropertiesReceiver to receive data.
	 * 
	 * @param clientID
	 *            the id of the client which requests the subscription. This id
	 *            is luckly part of the data which is transmitted by the client.
	 * @param r
	 *            the receiver for the client
	 */
	public void registerPropertiesClient(String clientID, PropertiesReceiver r) {
		propertyListeners.put(clientID, r);

		// start Timer for clientID
		TimerTask t = new TimeOutForPropertiesReceiver(clientTimeOut, clientID);
		clientTimers.put(clientID, t);
	}

	/**
	 * Returns the First valid Crypto-Key for this Server instance.
	 * 
	 * @return the crypto-key of the server
	 */
	public String getEncryptionKey() {
		return new RSA.PublicKey(cryptoKey.publicKey, cryptoKey.modulus).toString();
	}

	/**
	 * Main Method. It is automatically started when the class is constructed.
	 * Creates a Server Socket on the specified port and waits for a client.
	 * After receiving the data from the client, the data is written every
	 * propertieslistener.
	 */
	public void run() {
		try {
			synchronized (this) {
				timer = new Timer();
			}
			while (!serverIsToStop) {
				try (Socket clientSocket = serverSocket.accept()) {
					handleInput(clientSocket.getInputStream());
				}
			}
			serverSocket.close();
			timer.cancel(); // Remove all tasks from this Timer
		} catch (Exception ex) {
			// The server ends here too: free its port and stop the timer's thread.
			timer.cancel();
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			throw new RuntimeException(ex);
		}

	}

	// Handle user input
	private void handleInput(InputStream inStream) {
		BufferedReader in = new BufferedReader(new InputStreamReader(inStream));

		String input = "";
		Properties p = new Properties();
		PropertiesReceiver pr = null;
		String clientID = null;
		try {
			while (!input.equals(COMMUNICATION_END)) {
				input = in.readLine();
				if (input == null) {
					// Break the communication if nothing arrived at all (or if
					// input ends w/o communication end due to some error)
					return;
				}
				// End communication if detected
				if (input.equals(COMMUNICATION_END))
					break;
				input = RSA.decode(input, cryptoKey.privateKey,
						cryptoKey.modulus);

				String thisLineId = extractCommunicationValue(input, ID_MARKER);

				// quit if Server_Stop message is received.
				if (STOP_CLIENT_ID.equals(thisLineId)) {
					return;
				}

				// Handle interaction with client
				// Register
				if (clientID == null && thisLineId != null)
					clientID = thisLineId;

				if (clientID == null) {
					// Client ID not set.
					return;
				} else if (!clientID.equals(thisLineId))
					// client IDs do not match.
					return;
				else if (pr == null && clientID != null) {
					pr = propertyListeners.get(clientID);
				}

				// If client is properly registered,
				// input can be added.
				if (pr != null) {
					String key = extractCommunicationValue(input, KEY_MARKER);
					String value = extractCommunicationValue(input,
							VALUE_MARKER);
					p.put(key, value);

					extendTimer(clientID);
				} else if (errorReceiver != null) {
					errorReceiver.handleUnknownId(clientID);
				}
			}
			if (pr != null)
				pr.receive(clientID, p);
			return;
		} catch (Exception exc) {
			if (errorReceiver != null)
				errorReceiver.handleError(exc);
		}
	}

	private String extractCommunicationValue(String msg, String valueKey) {
		int i = msg.indexOf(valueKey);
		if (i != -1) {
			int j = msg.indexOf(valueKey, i + 1);
			if (j != -1) {
				return msg.substring(i + valueKey.length(), j);
			} else {
				return null;
			}
		} else
			return null;
	}

	public void finalize() {
		if (timer != null) {
			timer.cancel();
		}
	}
}
