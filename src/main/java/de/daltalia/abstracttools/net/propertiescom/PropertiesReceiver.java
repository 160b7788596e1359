package de.daltalia.abstracttools.net.propertiescom;

import java.util.Properties;

public interface PropertiesReceiver {

	/**
	 * Receive method for a properties client which has been added to a PropertyComServer with
	 * method registerPropertiesClient().
	 * @param clientID the ID of the client for which the properties have been sent.
	 * @param properties properties send to the server.
	 */
	public void receive(String clientID, Properties properties);
	
}
