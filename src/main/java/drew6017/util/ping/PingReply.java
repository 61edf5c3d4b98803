package drew6017.util.ping;

/**
 * The server's reply to a status ping.
 */
public class PingReply {

	private String motd;

	public void setMOTD(String motd) {
		this.motd = motd;
	}
}
