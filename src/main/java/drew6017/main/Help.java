/*
 * Prints one page of the plugin's command list to a player. send checks the page number against
 * the page count, prints a header showing page and total, and then page prints that page's lines.
 * A number out of range gets an error line instead and nothing else.
 */
package drew6017.main;

import org.bukkit.entity.Player;

public class Help {
	
	private PlayerTutorials pt;
	
	public Help(PlayerTutorials pt)
	{
		this.pt = pt;
	}
	
	public void send(Player p, int pageNum)
	{
		// This must match the number of pages handled in page; raising it without adding a branch
		// there shows a header with no lines under it.
		int maxPages = 3;
		
		// With maxPages 3, a request for page 0 or 4 ends here after the error line, while pages 1
		// to 3 go on.
		if(pageNum < 1 || pageNum > maxPages)
		{
			p.sendMessage(PlayerTutorials.prefix + "§cHelp page #" + Integer.toString(pageNum) + " does not exist.");
			return;
		}
		
		p.sendMessage("§3---------========== Help Page(§b" + Integer.toString(pageNum) + "§3/§b" + Integer.toString(maxPages) + "§3) ==========---------");
		
		this.page(p, pageNum);
	}
	
	/**
	 * Each number matches at most one branch, and a number with no branch prints nothing.
	 */
	private void page(Player p, int num)
	{
		if(num == 1)
		{
			p.sendMessage("§e /pt help [num]:§7 Lists all avaliable commands");
			p.sendMessage("§e /pt createt:§7 Creates a new tutorial");
			p.sendMessage("§e /pt setpointt:§7 Sets your current location as a point");
			p.sendMessage("§e /pt setmsgt [msg]:§7 Sets a message to your current working point");
			p.sendMessage("§e /pt setonpointt [num]:§7 Changes your current working point");
			p.sendMessage("§e /pt resett:§7 Resets your tutorial");
			p.sendMessage("§e /pt savet:§7 Saves your tutorial");
		}
		
		if(num == 2)
		{
			p.sendMessage("§e /pt settitle [msg]:§7 Sets a title to your working point");
			p.sendMessage("§e /pt setsubtitle [msg]:§7 Sets a subtitle to your working point");
			p.sendMessage("§e /pt setactiontitle [msg]:§7 Sets a action bar title to your working point");
			p.sendMessage("§e /pt createw [1-5]:§7 Creates a welcome message in one of 5 slots");
			p.sendMessage("§e /pt savew:§7 Saves the welcome message you are creating");
			p.sendMessage("§e /pt deletew <1-5>:§7 Deletes a welcome message");
		}
		
		if(num == 3)
		{
			p.sendMessage("§e /pt settitlew [in][stay][out][msg]:§7 Sets a title to your current welcome message");
			p.sendMessage("§e /pt setsubtitlew [in][stay][out][msg]:§7 Sets a subtitle to your current welcome message");
			p.sendMessage("§e /pt setactiontitlew [in][stay][out][msg]:§7 Sets a action bar title to your current welcome message");
		}
	}
}
