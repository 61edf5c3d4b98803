/*
 * Prints one page of the in-game command list to a player. send checks the page number against a
 * fixed page count, prints a header showing the current and total pages, then hands off to page,
 * which writes that page's command lines. The page count in send and the pages handled in page
 * must be kept in step by hand.
 */
package drew6017.pt.main;

import org.bukkit.entity.Player;

/**
 * Class used to print the help message off to the player.
 * Current limit is 3 pages.
 *
 */
public class Help {
	
	private PlayerTutorials pt;
	
	public Help(PlayerTutorials pt){
		this.pt = pt;
	}

	/**
	 * Sends the page to the player. Change variable if you add more commands.
	 * @param p player
	 * @param pageNum page number
	 */
	public void send(Player p, int pageNum){
		// Must equal the number of pages that page() can print; raising it without adding a branch
		// there gives a header followed by an empty page.
		int maxPages = 3;
		// For example, 0 or 4 gets the prefixed "does not exist" message and no header, so page()
		// only ever sees 1 to 3.
		if(pageNum < 1 || pageNum > maxPages){
			p.sendMessage(PlayerTutorials.prefix + "§cHelp page #" + Integer.toString(pageNum) + " does not exist.");
			return;
		}
		// For page 2 the header reads "Help Page(2/3)".
		p.sendMessage("§3---------========== Help Page(§b" + Integer.toString(pageNum) + "§3/§b" + Integer.toString(maxPages) + "§3) ==========---------");
		page(p, pageNum);
	}
	
	/**
	 * Each page is its own if, so a number with no branch prints nothing.
	 */
	private void page(Player p, int num){
		// Page 1 holds the seven tutorial-building commands.
		if(num == 1){
			p.sendMessage("§e /pt help [num]:§7 Lists all avaliable commands");
			p.sendMessage("§e /pt createt:§7 Creates a new tutorial");
			p.sendMessage("§e /pt setpointt:§7 Sets your current location as a point");
			p.sendMessage("§e /pt setmsgt [msg]:§7 Sets a message to your current working point");
			p.sendMessage("§e /pt setonpointt [num]:§7 Changes your current working point");
			p.sendMessage("§e /pt resett:§7 Resets your tutorial");
			p.sendMessage("§e /pt savet:§7 Saves your tutorial");
		}
		// Page 2 holds the point title commands and the welcome message slot commands.
		if(num == 2){
			p.sendMessage("§e /pt settitle [msg]:§7 Sets a title to your working point");
			p.sendMessage("§e /pt setsubtitle [msg]:§7 Sets a subtitle to your working point");
			p.sendMessage("§e /pt setactiontitle [msg]:§7 Sets a action bar title to your working point");
			p.sendMessage("§e /pt createw [1-5]:§7 Creates a welcome message in one of 5 slots");
			p.sendMessage("§e /pt savew:§7 Saves the welcome message you are creating");
			p.sendMessage("§e /pt deletew <1-5>:§7 Deletes a welcome message");
		}
		// Page 3 holds the welcome message commands that also take in, stay and out times ahead of
		// the text.
		if(num == 3){
			p.sendMessage("§e /pt settitlew [in][stay][out][msg]:§7 Sets a title to your current welcome message");
			p.sendMessage("§e /pt setsubtitlew [in][stay][out][msg]:§7 Sets a subtitle to your current welcome message");
			p.sendMessage("§e /pt setactiontitlew [in][stay][out][msg]:§7 Sets a action bar title to your current welcome message");
		}
	}
}
