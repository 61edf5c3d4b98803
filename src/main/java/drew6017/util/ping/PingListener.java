package drew6017.util.ping;

/**
 * Used for listening for a status ping from the client. The server awaits
 * a reply.
 * 
 */
public interface PingListener {

	/**
	 * Called when the server receives a ping event. Settings made here will
	 * affect the response.
	 * 
	 * @param e the ping event
	 */
	public void onPing(PingEvent e);
}
