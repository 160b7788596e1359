package de.daltalia.abstracttools.net.propertiescom;

import de.daltalia.abstracttools.crypto.RSA;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;

/**
 * This class is a client for a PropertyComServer.
 * We generally recommend to assure the server creation and the client creation using
 * arbiter mechanisms (i.e. wait&notify).
 *
 */
public class PropertyComClient {
	private String serverAddress;
	private RSA.PublicKey encryptionKey;
	private int portNr;
	private String ID;
	
	private Random rand = new SecureRandom();
	private int saltSize = 10;
	
	/**
	 * Create a PropertyComClient which connects to a server running on IP address
	 * with host name serverAddress and portNr portNr.
	 * The ID clientID is displayed to the server as salting string to assure
	 * confidentiality of messages.
	 * 
	 * @param serverAddress host name of server to communicate with.
	 * @param portNr port the server listens to.
	 * @param clientID salt for server to assure that only this client can send messages via this port.
	 * @param cryptoKey encryption key for RSA to exchange messages save. Obtain via
	 * PropertyComServer.getEncryptionKey().
	 */
	public PropertyComClient(String serverAddress, int portNr, String clientID, String cryptoKey){
		this.serverAddress = serverAddress;
		this.portNr = portNr;
		this.ID = clientID;
		this.encryptionKey = new RSA.PublicKey(cryptoKey);
	}
	
	/**
	 * Sends the server with ip address and portNr specified in the constructor the key-value-pairs
	 * from the Properties p.
	 * 
	 * Every key and value are transmitted together with the ID specified when creating the
	 * PropertyComClient and a random salt string to prevent server calculations.
	 * 
	 * @param p the key-value-pairs to send to server.
	 * @throws IOException if the socket to the server cannot be established for some reason.
	 */
	public void send(Properties p) throws IOException{	
		//Create a socket
		Socket sock = new Socket(serverAddress,portNr);
		PrintWriter w = new PrintWriter(sock.getOutputStream());
		for(Object key : p.keySet()){
			String ks = key.toString();
			
			Object vo = p.get(key);
			String vs = vo.toString();
			String enc = getStringEncoding(ks, vs);
			enc = RSA.encode(enc, encryptionKey);
			w.println(enc);
		}
		w.println(PropertyComServer.COMMUNICATION_END);
		w.flush();
		w.close();
		
		sock.close();
	}
	
	private String getStringEncoding(String key, String value){
		String s = PropertyComServer.ID_MARKER+ID+PropertyComServer.ID_MARKER;
		s += PropertyComServer.KEY_MARKER+key+PropertyComServer.KEY_MARKER;
		s += PropertyComServer.VALUE_MARKER+value+PropertyComServer.VALUE_MARKER;
		s += getSalt();
		return s;
	}
	
	private String getSalt(){
		byte[] buf = new byte[saltSize];
		rand.nextBytes(buf);
		return new String(buf);
	}

}
