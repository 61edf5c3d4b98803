/*
 * Sets the MOTD of each status-ping reply it handles to a fixed greeting before the server
 * responds.
 */
package drew6017.main;

import drew6017.util.ping.PingEvent;
import drew6017.util.ping.PingListener;
import drew6017.util.ping.PingReply;

public class Ping implements PingListener {
	@Override
	public void onPing(PingEvent e) {
		PingReply r = e.getReply();
		r.setMOTD("Hello world!");
	}
}
