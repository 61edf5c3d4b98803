package drew6017.util.ping;

/**
 * A status ping from a client, with the reply that the server sends back.
 */
public class PingEvent {

	private PingReply reply;

	public PingEvent(PingReply reply) {
		this.reply = reply;
	}

	public PingReply getReply() {
		return reply;
	}
}
