package de.daltalia.abstracttools.net.propertiescom;

/**
 * Receiver for PropertyComServer to react on errors during execution.
 *
 */
public interface PropertyComErrorReceiver {	
	
	/**
	 * If a client sends an ID which has not been registered, this method is called on the
	 * PropertyComErrorReceiver.
	 * @param idOfUnknownClient the ID of an unregistered client.
	 */
	public void handleUnknownId(String idOfUnknownClient);
	
	/**
	 * Handling of unexpected errors during server execution. This method then is called
	 * through the PropertyComErrorReceiver.
	 * @param error the error which occured during execution.
	 */
	public void handleError(Throwable error);	

}
