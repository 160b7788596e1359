/*
 * Demo run of the properties exchange on one machine: a Test object is both receiver and error
 * handler, server and client share one ID and the server's public key, two pairs are sent, then
 * the server is stopped.
 */
package de.daltalia.abstracttools.net.propertiescom;

import java.util.Properties;

public class Test implements PropertiesReceiver, PropertyComErrorReceiver{
	@Override
	public void receive(String clientId, Properties properties) {
		System.out.println("-----------");
		System.out.println("Received.");
		properties.list(System.err);
		System.out.println("-----------");
	}

	@Override
	public void handleUnknownId(String idOfUnknownClient) {
		System.out.println("Error: Unknown ID");
		
	}

	@Override
	public void handleError(Throwable error) {
		System.out.println("-----------");
		System.out.println("Fatal Error:");
		error.printStackTrace(System.err);
		System.out.println("-----------");
		
	}

	public static void main(String[] args) {
		Test t = new Test();
		
		int port = 64913;
		String comID = "7663";
		
		PropertyComServer serv = new PropertyComServer(port, t);
		serv.setClientTimeOut(5000);
		// Registration must come before send, or each line is reported as an unknown ID. The 5000
		// ms timeout drops it if no entry arrives in time.
		serv.registerPropertiesClient(comID, t);
		//Send a message to the socket.
		String pk = serv.getEncryptionKey();		
		PropertyComClient c = new PropertyComClient("localhost",port,comID,pk);
		
		Properties prop = new Properties();
		prop.put("id1", "eins");
		prop.put("id2", "zwei");		

		try{
		
			c.send(prop);
		}catch(Exception exc){
			exc.printStackTrace(System.err);
		}

		serv.stopServer();
	}
	
}
