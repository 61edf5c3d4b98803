/*
 * Runs a Bukkit plugin that moves players through a saved sequence of teleport points, and lets
 * staff build those points and welcome messages through /pt subcommands. onCommand passes player
 * commands to ptCommands. That method writes tutorial points through JSON and keeps
 * welcome-message drafts in mInstance. startTutorial later reads the same Tutorial folder files
 * back. Per-player progress lives in four maps keyed by Player (inTTonPoint, taskIds, secondsLeft,
 * isInTutorial), which startTutorial fills, its repeating task advances and its final branch
 * clears. While a player is in isInTutorial, the listeners can block commands, chat and movement.
 * isCreating and onPoint are single fields on the one plugin instance, so every editing player
 * shares them.
 */
package drew6017.main;

import drew6017.pt.entity.CustomEntity;
import drew6017.join.JoinMsg;
import drew6017.join.Message;
import drew6017.util.DrewIO;
import drew6017.pt.util.JSON;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerTutorials extends JavaPlugin implements Listener {

	/**
	 * Set to this same plugin instance in onEnable and null before then, so helpers built from it,
	 * such as new JSON(pt) or new Leave(pt), should only be created after enabling.
	 */
	public PlayerTutorials pt;
	
	/**
	 * Put in front of chat replies; the § sequences are Minecraft formatting codes.
	 */
	public static String prefix = "§7[§6" + "PlayerTutorials" + "§7]:§r ";
	
	/**
	 * Resolved when the plugin object is constructed. Every Tutorial and WelcomeMessages path
	 * below is built by adding File.separator pieces to this string.
	 */
	public String pluginFolder = this.getDataFolder().getAbsolutePath();
	
	/**
	 * One creation session for the whole server. A second createt is refused while it is true, and
	 * setPointt, setMsgt, setOnPointt, savet and the three tutorial title commands all require it.
	 */
	public boolean isCreating = false;
	
	/**
	 * Working point number of the session. setPointt increments it before writing, so the first
	 * saved point is 1, which startTutorial needs. setMsgt and the title commands write to this
	 * number without changing it. Example: after createt and three setPointt calls, onPoint is 3
	 * and setMsgt attaches to point 3.
	 */
	public int onPoint = 0;
	
	/**
	 * Point each running player is on: set to 1 at start, then raised by 1 each time that player's
	 * countdown reaches zero.
	 */
	public HashMap<Player, Integer> inTTonPoint = new HashMap<>();
	/**
	 * Scheduler id of each player's repeating countdown, used to cancel it on a restart or at the
	 * end.
	 */
	public HashMap<Player, Integer> taskIds = new HashMap<>();
	/**
	 * Seconds until the next teleport, refilled from timeBetweenTeleports after every point is
	 * shown.
	 */
	public HashMap<Player, Integer> secondsLeft = new HashMap<>();
	/**
	 * Only containsKey and size are consulted, so the Boolean value is never read. The size is the
	 * count shown in the join menu.
	 */
	public HashMap<Player, Boolean> isInTutorial = new HashMap<>();
	
	/**
	 * Welcome-message drafts, one per editing player, held from createw until savew or an
	 * argument-less deletew.
	 */
	public HashMap<Player, Message> mInstance = new HashMap<>();
	
	@Override
	public void onEnable() {		
		// Registers this class as its own listener; pt is assigned right after, before any handler
		// can run during enable.
		getServer().getPluginManager().registerEvents(this, this);
		pt = this;
		File file = new File(getDataFolder(), "config.yml");
		
		// Only copies the bundled defaults when no config.yml exists yet.
		if (!file.exists())
			saveDefaultConfig();

		getLogger().info("PlayerTutorials has been enabled!");
	}

	@Override
	public void onDisable() {
		// Each online player is passed to Leave before shutdown, the same call used on quit and
		// kick.
		for(Player p : Bukkit.getOnlinePlayers()) {
			new Leave(pt).leave(p);
		}
		getLogger().info("PlayerTutorials has been disabled!");
	}
	
	@EventHandler
	public void onPlayerCmd(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		
		// Cancels commands only for players in isInTutorial, and only while noCmdInTT is true.
		if (isInTutorial.containsKey(p) && getConfig().getBoolean("noCmdInTT")) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		
		// Instead of cancelling the event, teleports the player back to the event's from location
		// while cancelMove is true, so each step is undone as it happens.
		if (isInTutorial.containsKey(p) && getConfig().getBoolean("cancelMove")) {
			Location f = e.getFrom();
			p.teleport(f);
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
		// Only villagers whose custom name is exactly §e§lBob are made immune; other villagers and
		// entities take damage as usual.
		if (e.getEntityType().equals(EntityType.VILLAGER) && "§e§lBob".equals(e.getEntity().getCustomName())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEntityEvent e) {
		Player p = e.getPlayer();
		Entity entity = e.getRightClicked();
		
        // Right-clicking any entity named §e§lBob opens a 9-slot menu with one emerald block in
        // the middle slot, 4. Its name shows the isInTutorial count, e.g. "Players In Tutorial: 2"
        // when two players are running.
        if ("§e§lBob".equals(entity.getCustomName())) { 	
        	Inventory inv = Bukkit.createInventory(p, 9, "§9Join Tutorial");
        	createDisplay(Material.EMERALD_BLOCK, inv, 4, "§aPlayers In Tutorial: " + Integer.toString(isInTutorial.size()));
        	p.openInventory(inv);
        }
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		Inventory inventory = e.getInventory();
		
		// The menu is recognised only by its title, so this string must match the one passed to
		// createInventory. Any click inside it is cancelled, so nothing can be taken out, and the
		// tutorial starts for the clicker.
		if (inventory.getName().equals("§9Join Tutorial")) {
			e.setCancelled(true);
			startTutorial(p);
		}
	}
	
    /**
     * Builds a single named item: read the item's meta, set the display name, then write the meta
     * back, because getItemMeta returns a copy.
     */
    private void createDisplay(Material material, Inventory inv, int Slot, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        inv.setItem(Slot, item);
    }
	
	@EventHandler
	public void onPlayerChat(PlayerChatEvent e) {
		Player p = e.getPlayer();
		
		// Chat from players in isInTutorial is cancelled while noChatInTT is true.
		if (isInTutorial.containsKey(p) && getConfig().getBoolean("noChatInTT")) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		// Two independent steps. First, the tutorial starts when onJoin is set and JSON.hasJoined
		// reports false. Second, a welcome message is sent when isWelcoming is set. Any exception
		// is logged at WARNING with the player's name so joining still completes, but a failure in
		// the first step also skips the second.
		try {
			Player p = e.getPlayer();

			if (getConfig().getBoolean("onJoin") && new JSON(pt).hasJoined(p) == false)
			{
				// The server's join broadcast is hidden only for players being sent into the
				// tutorial.
				if (getConfig().getBoolean("noJoinMsgOnTT")) {
					e.setJoinMessage(null);
				}
				
				startTutorial(p);
			}		

			if (getConfig().getBoolean("isWelcoming") == true)
			{
				// Accepted values are "random", "default" or a slot "1" to "5"; any other value
				// sends nothing.
				String slot = getConfig().getString("welcomeMessage");
				
				if (slot.equalsIgnoreCase("random")) {
					Random r = new Random();
					// nextInt(5) gives 0 to 4, so adding 1 picks slot 1 to 5; e.g. a draw of 3
					// selects 4.json.
					int i = r.nextInt(5)  + 1;
					
					File file = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "1" + ".json");
					File file2 = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "2" + ".json");
					File file3 = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "3" + ".json");
					File file4 = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "4" + ".json");
					File file5 = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "5" + ".json");
					
					// Random needs all five slot files. If any is missing, the player gets the
					// error and no message, even when the drawn slot exists.
					if (!(file.exists() && file2.exists() && file3.exists() && file4.exists() && file5.exists()))
					{
						p.sendMessage(prefix + "§cYou must have a welcome message saved in every slot to use the random option.");
					} else {
						new JoinMsg(pt).send(p, i);
					}					
				} else if (slot.equalsIgnoreCase("default")) {
					new JoinMsg(pt).send_default(p);					
				} else if (slot.equals("1") || slot.equals("2") || slot.equals("3") || slot.equals("4") || slot.equals("5")){					
					new JoinMsg(pt).send(p, Integer.parseInt(slot));
				} 
			}	
		} catch (Exception ex) {
			getLogger().log(Level.WARNING, "Could not start the tutorial or send the welcome message to " + e.getPlayer().getName(), ex);
		}
	}

	/**
	 * Matches args[0] case-insensitively; onCommand only calls this with at least one argument.
	 * Returns true for every known subcommand, even when the player lacks playert.create and
	 * nothing happens. Returns false only for an unknown name, so the caller can print "Command
	 * not found".
	 */
	public boolean ptCommands (String[] args, Player p) {
		if (args[0].equalsIgnoreCase("help")) {
			// With no page number, help shows page 1. A non-numeric page is reported as missing;
			// numeric pages go to Help unchanged.
			if (args.length == 1) {
				new Help(pt).send(p, 1);
			} else {
				try {
					new Help(pt).send(p, Integer.parseInt(args[1]));
				} catch (NumberFormatException ex) {
					p.sendMessage(prefix + "§cHelp page #" + args[1] + " does not exist.");
				}
			}
			return true;
		}

		if (args[0].equalsIgnoreCase("createt")) {
			if (p.hasPermission("playert.create")) {
				if (isCreating) {
					p.sendMessage(prefix + "§cYou are already creating a tutorial. If you would like to reset it, use /resett");
				} else {
					isCreating = true;
					p.sendMessage(prefix + "§dYou started creating a tutorial!");
				}				
			}
			return true;
		}

		if (args[0].equalsIgnoreCase("setPointt")) {
			if (p.hasPermission("playert.create")) {
				if (isCreating) {
					// Incrementing before the write makes new points follow the current one: after
					// setOnPointt 5, the next setPointt writes point 6 at the player's location.
					onPoint++;
                    
                    Location l = p.getLocation();                    			        				        				       
					new JSON(pt).writeTutorial(l, onPoint);
					                 
					p.sendMessage(prefix + "§dPoint #" + Integer.toString(onPoint) + " has been set!");                                     
				} else {
					p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
				}
			}
			return true;
		}

		if (args[0].equalsIgnoreCase("setMsgt")) {
			if (p.hasPermission("playert.create")) {
				if (isCreating) {
					// A message is only accepted once the point's location file <onPoint>.json
					// exists, i.e. after setPointt for that point.
					String fileName = Integer.toString(onPoint) + ".json";
					File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);
                    
                    if (file.exists()) {
                    	String myString = "";
    					
    					// Joins every word after the subcommand with a trailing space each, then
    					// turns & into §. Example: "/pt setMsgt &aHi <player>" stores "§aHi
    					// <player> ". The echo replaces <player> with the editor's name, as
    					// startTutorial does for the viewer.
    					for(int i = 1; i < args.length; i++) {
    						String arg = args[i] + " ";
    						myString = myString + arg;
    					}
    					
    					String msg = myString.replaceAll("&", "§");
    					
    					new JSON(pt).writeMsgToPoint(onPoint, msg);
    					
    					p.sendMessage(prefix + "§dYou set this message to point #" + Integer.toString(onPoint) + ":");
    					p.sendMessage(msg.replaceAll("<player>", p.getName()));
                    } else {
                        p.sendMessage(prefix + "§cYou must set a location for this point before setting a message.");
                    }
				} else {
					p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
				}
			}
			return true;
		}

		if (args[0].equalsIgnoreCase("setOnPointt")) {
			if (p.hasPermission("playert.create")) {
				if (isCreating) {
					try {
						// A missing args[1] throws an index exception, and the catch turns that
						// into the usage message just like a non-numeric value. Any integer is
						// accepted, including 0 or negatives.
						onPoint = Integer.parseInt(args[1]);
						p.sendMessage(prefix + "§dYou set your current working point to #" + Integer.parseInt(args[1]));
					} catch (Exception ex) {
						p.sendMessage(prefix + "§cCorrect usage: /pt setonpointt [num]");
					}
				} else {
					p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
				}
			}
			return true;
		}

		if (args[0].equalsIgnoreCase("savet")) {
			if (p.hasPermission("playert.create")) {
				if (isCreating) {
					// Ends the session only; every point was already written by setPointt. onPoint
					// keeps its value.
					isCreating = false;
					p.sendMessage(prefix + "§dYou have saved your tutorial! Use /sendtot to test the tutorial. Enable onJoin to true in the config to enable automatic tutorial joining for players!");
				} else {
					p.sendMessage(prefix + "§cYou must first start a tutorial in order to save one!");
				}
			}
			return true;
		}

		if (args[0].equalsIgnoreCase("resett")) {
			if (p.hasPermission("playert.create")) {
				// Clears the session counters but leaves the Tutorial files, so the next session's
				// setPointt writes from point 1 again.
				onPoint = 0;
				isCreating = false;
				p.sendMessage(prefix + "§dYou have reset your tutorial!");
			}
			return true;
		}

		if (args[0].equalsIgnoreCase("settitle")) {
			if (p.hasPermission("playert.create")) {
				if (isCreating) {
					// args[1] to args[3] are the in, stay and out timings, passed as strings;
					// args[4] onward is the text, so at least five arguments means at least one
					// word. The title is written, read back and previewed to the editor unless the
					// read-back's second element is the string "null".
					if (args.length >= 5) {
						String str = "";
						
						for(int i = 4; i < args.length; i++) {
							String arg = args[i] + " ";
							str = str + arg;
						}

						new JSON(pt).writeTitleToPoint(onPoint, str.replaceAll("&", "§"), args[1], args[2], args[3]);
						
						String[] titleArgs = new JSON(pt).readTitleFromPoint(onPoint);
						if (!titleArgs[1].equals("null")) {
							p.sendMessage(prefix + "§dYou have written this title to point #" + Integer.toString(onPoint));
							new Titles(pt).sendTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
						}						
					} else {
						p.sendMessage(prefix + "§cCorrect usage: /pt settitle [in] [stay] [out] [msg]");
					}
				} else {
					p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
				}
			}
			return true;
		}

		if (args[0].equalsIgnoreCase("setsubtitle")) {
			if (p.hasPermission("playert.create")) {
				if (isCreating) {
					if (args.length >= 5) {
						String str = "";
						
						for(int i = 4; i < args.length; i++) {
							String arg = args[i] + " ";
							str = str + arg;
						}
						
						new JSON(pt).writeSubtitleToPoint(onPoint, str.replaceAll("&", "§"), args[1], args[2], args[3]);
						
						// The point's title is previewed first, then the subtitle, so the editor
						// sees both together.
						String[] titleArgs2 = new JSON(pt).readTitleFromPoint(onPoint);
						if (!titleArgs2[1].equals("null")) {
							new Titles(pt).sendTitle(p, titleArgs2[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs2[1]), Integer.parseInt(titleArgs2[2]), Integer.parseInt(titleArgs2[3]));
						}
						
						String[] titleArgs = new JSON(pt).readSubtitleFromPoint(onPoint);
						if (!titleArgs[1].equals("null")) {
							p.sendMessage(prefix + "§dYou have written this subtitle to point #" + Integer.toString(onPoint));
							new Titles(pt).sendSubtitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
						}					
					} else {
						p.sendMessage(prefix + "§cCorrect usage: /pt setsubtitle [in] [stay] [out] [msg]");
					}
				} else {
					p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
				}
			}
			return true;
		}

		if (args[0].equalsIgnoreCase("setactiontitle")) {
			if (p.hasPermission("playert.create")) {
				if (isCreating) {
					if (args.length >= 5) {
						String str = "";
						for(int i = 4; i < args.length; i++) {
							String arg = args[i] + " ";
							str = str + arg;
						}

						// Same argument layout and write-then-preview order as settitle, for the
						// action bar text.
						new JSON(pt).writeActionTitleToPoint(onPoint, str.replaceAll("&", "§"), args[1], args[2], args[3]);
						
						String[] titleArgs = new JSON(pt).readActionTitleFromPoint(onPoint);
						if (!titleArgs[1].equals("null")) {
							p.sendMessage(prefix + "§dYou have written this action title to point #" + Integer.toString(onPoint));
							new Titles(pt).sendActionBartitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
						}
					} else {
						p.sendMessage(prefix + "§cCorrect usage: /pt setactiontitle [in] [stay] [out] [msg]");
					}
				} else {
					p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
				}
			}
			return true;
		}
		
		if (args[0].equalsIgnoreCase("createw")) {
			if (p.hasPermission("playert.create")) {
				// One draft per player. The slot must parse and lie in 1 to 5, and non-numeric
				// input is caught. The draft lives only in memory until savew.
				if (args.length == 1) {
					p.sendMessage(prefix + "§cCorrect usage: /pt createw [1-5]");					
				} else {			
					try {
						if (mInstance.containsKey(p)) {
							p.sendMessage(prefix + "§cYou are already creating a welcome message. Please delete your current with /pt deletew to create a new one.");							 
						} else {
							int slot = Integer.parseInt(args[1]);
							
							if (slot == 1 || slot == 2 || slot == 3 || slot == 4 || slot == 5)
							{
								mInstance.put(p, new Message(pt));
								mInstance.get(p).setSlot(slot);
								p.sendMessage(prefix + "§dYou have created a tutorial in slot #" + args[1]);
							} else {
								p.sendMessage(prefix + "§cPlease enter a valid number!");
							}
						}								
					} catch (Exception ex) {
						p.sendMessage(prefix + "§cPlease enter a valid number!");
					}				
				}
			}
			return true;
		}
		
		if (args[0].equalsIgnoreCase("savew")) {
			if (p.hasPermission("playert.create")) {
				if (mInstance.containsKey(p)) {
					// Writes the draft to a file named by its slot, previews it through JoinMsg
					// reading that slot, and only then drops the draft, because the preceding
					// lines still read mInstance.get(p).
					new DrewIO(pt).write_JSON(Integer.toString(mInstance.get(p).getSlot()), mInstance.get(p));
					
					p.sendMessage(prefix + "§dYou have saved a tutorial in slot # " + Integer.toString(mInstance.get(p).getSlot()));
					p.sendMessage(prefix + "§dThis is how your welcome message will appear to players.");
					
					new JoinMsg(pt).send(p, mInstance.get(p).getSlot());
					
					mInstance.remove(p);
				} else {
					p.sendMessage(prefix + "§cYou must create a welcome message to save one.");
				}				
			}
			return true;
		}
		
		if (args[0].equalsIgnoreCase("deletew")) {
			if (p.hasPermission("playert.create")) {
				// Without a number, the in-memory draft is discarded and the message is sent even
				// if none existed. With a number, WelcomeMessages/<slot>.json is deleted.
				if (args.length == 1) {					
					mInstance.remove(p);
					p.sendMessage(prefix + "§cYou have deleted your current welcome message.");
				} else {
					// Stays 0 when parsing fails, and 0 skips the file step, so only the "valid
					// number" message appears.
					int slot = 0;
					
					try {
						slot = Integer.parseInt(args[1]);
					} catch (Exception ex) {
						p.sendMessage(prefix + "§cPlease enter a valid number.");						
					}
					
					if (slot != 0) {
						File file = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + slot + ".json");
						if (file.exists()) {
							if (file.delete()) {
								p.sendMessage(prefix + "§dYou have deleted the welcome message in slot #" + args[1]);
			    			} else {
			    				p.sendMessage(prefix + "§cUnknown error deleting welcome message in slot #" + args[1]);
			    			}
						} else {
							p.sendMessage(prefix + "§cYou do not have a welcome message saved in that slot.");
						}
					}					
				}								
			}
			return true;
		}
		
		if (args[0].equalsIgnoreCase("settitlew")) {
			if (p.hasPermission("playert.create")) {
				if (mInstance.containsKey(p)) {
					// Same argument layout as the tutorial title commands, but stored on the draft
					// only; nothing is shown until savew previews it.
					if (args.length >= 5) {
						String str = "";
						for(int i = 4; i < args.length; i++) {
							String arg = args[i] + " ";
							str = str + arg;
						}

						mInstance.get(p).setTitle(str.replaceAll("&", "§"), args[1], args[2], args[3]);	
						p.sendMessage(prefix + "§dThis title has been set to the welcome message in slot #" + Integer.toString(mInstance.get(p).getSlot()));
					} else {
						p.sendMessage(prefix + "§cCorrect usage: /pt settitlew [in] [stay] [out] [msg]");
					}					
				} else {
					p.sendMessage(prefix + "§cYou have not created a welcome title! Create one with /pt createw [1-5]");
				}
			}
			return true;
		}
		
		if (args[0].equalsIgnoreCase("setsubtitlew")) {
			if (p.hasPermission("playert.create")) {
				if (mInstance.containsKey(p)) {
					// Subtitle counterpart of settitlew, stored on the draft with the same
					// argument layout.
					if (args.length >= 5) {
						String str = "";
						for(int i = 4; i < args.length; i++) {
							String arg = args[i] + " ";
							str = str + arg;
						}

						mInstance.get(p).setSubtitle(str.replaceAll("&", "§"), args[1], args[2], args[3]);
						p.sendMessage(prefix + "§dThis subtitle has been set to the welcome message in slot #" + Integer.toString(mInstance.get(p).getSlot()));
					} else {
						p.sendMessage(prefix + "§cCorrect usage: /pt setsubtitlew [in] [stay] [out] [msg]");
					}					
				} else {
					p.sendMessage(prefix + "§cYou have not created a welcome title! Create one with /pt createw [1-5]");
				}
			}
			return true;
		}
		
		if (args[0].equalsIgnoreCase("setactiontitlew")) {
			if (p.hasPermission("playert.create")) {
				if (mInstance.containsKey(p)) {
					// Action bar counterpart of settitlew, stored on the draft with the same
					// argument layout.
					if (args.length >= 5) {
						String str = "";
						for(int i = 4; i < args.length; i++) {
							String arg = args[i] + " ";
							str = str + arg;
						}
						
						mInstance.get(p).setActionTitle(str.replaceAll("&", "§"), args[1], args[2], args[3]);
						p.sendMessage(prefix + "§dThis action bar title has been set to the welcome message in slot #" + Integer.toString(mInstance.get(p).getSlot()));
					} else {
						p.sendMessage(prefix + "§cCorrect usage: /pt setactiontitlew [in] [stay] [out] [msg]");
					}					
				} else {
					p.sendMessage(prefix + "§cYou have not created a welcome title! Create one with /pt createw [1-5]");
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Players can use pt, createmanagert, removemanagert and sendtot; the console only
		// sendtot. Any other command name returns false, which makes Bukkit show the usage text.
		if (sender instanceof Player) 
		{
			Player p = (Player) sender;

			if (cmd.getName().equalsIgnoreCase("pt"))
			{
				if (args.length > 0)
				{
					// A false result means args[0] matched no subcommand.
					if (!ptCommands(args, p)) {
						p.sendMessage(prefix + "§cCommand not found! Type /pt help for a list of commands.");
					}
				} else {
					new Help(pt).send(p, 1);
				}				
				return true;
			}

			if (cmd.getName().equalsIgnoreCase("createmanagert")) 
			{
				if (p.hasPermission("playert.manager"))
				{
					// createmanagert and removemanagert make the same toggleManager call.
					new CustomEntity(pt).toggleManager(p);
				}
				return true;
			}

			if (cmd.getName().equalsIgnoreCase("removemanagert")) 
			{
				if (p.hasPermission("playert.manager"))
				{
					new CustomEntity(pt).toggleManager(p);
				}
				return true;
			}

			if (cmd.getName().equalsIgnoreCase("sendtot")) 
			{
				try {
					// No argument sends the sender; one argument sends the named online player.
					// getPlayer returns null for an unknown name, requireNonNull then throws, and
					// the catch reports "Player was not found". The catch also reports exceptions
					// thrown inside startTutorial the same way. Without playert.join nothing
					// happens. The success message is sent even when startTutorial returns early
					// because no tutorial exists.
					if (args.length == 0) {
						if (p.hasPermission("playert.join")) {
							startTutorial(p);
						}
					} else if (args.length == 1){
						if (p.hasPermission("playert.join")) {
							startTutorial(Objects.requireNonNull(Bukkit.getServer().getPlayer(args[0])));
							p.sendMessage(prefix + "§dYou have sent " + args[0] + " to a tutorial.");
						}
					} else {
						p.sendMessage(prefix + "§cCorrect usage: /sendtot <player:none>");
					}
				} catch (Exception e) {
					p.sendMessage(prefix + "§cPlayer was not found.");
				}	

				return true;
			}

		} else {
			//console commands

			if (cmd.getName().equalsIgnoreCase("sendtot")) 
			{
				try {
					if (args.length == 1) 
					{
						// Console version of the one-argument form, with no permission check.
						startTutorial(Objects.requireNonNull(Bukkit.getServer().getPlayer(args[0])));
						getLogger().info(args[0] + " has been sent to a tutorial.");
					} else {
						getLogger().info("Correct usage: /sendtot <player>");
					}
				} catch (Exception e) { 
					getLogger().info("Player was not found.");
				}	

				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows point 1 right away, then schedules a task every 20 ticks (one second, first run one
	 * second later) that counts secondsLeft down. At zero the task moves to the next point if its
	 * location file exists, otherwise it ends the tutorial. Each point n uses n.json for its
	 * location and, when present, nm.json for the message, nt.json for the title, nst.json for the
	 * subtitle and nat.json for the action bar.
	 */
	public void startTutorial(final Player p) {
		// Without a saved point 1 there is no tutorial to run.
		if (!new File(pluginFolder + File.separator + "Tutorial" + File.separator + "1.json").exists()) {
			return;
		}
		
		// A player already in the tutorial starts it over; the old countdown stops.
		if (taskIds.containsKey(p)) {
			getServer().getScheduler().cancelTask(taskIds.get(p));
		}
		
		isInTutorial.put(p, true);
		
		for (Player players : Bukkit.getOnlinePlayers()) {
			// Hides the player from everyone online at this moment; the end branch's loop shows
			// the player again.
			players.hidePlayer(p);
		}
		
		// Always restarts at point 1, also for a player who was already running.
		inTTonPoint.put(p, 1);
		
		// gmDuring is compared exactly and case-sensitively; any other value leaves the game mode
		// unchanged.
		if (getConfig().getString("gmDuring").equals("ADVENTURE")) {
			p.setGameMode(GameMode.ADVENTURE);
		}

		if (getConfig().getString("gmDuring").equals("CREATIVE")) {
			p.setGameMode(GameMode.CREATIVE);
		}

		if (getConfig().getString("gmDuring").equals("SURVIVAL")) {
			p.setGameMode(GameMode.SURVIVAL);
		}

		if (getConfig().getString("gmDuring").equals("SPECTATOR")) {
			p.setGameMode(GameMode.SPECTATOR);
		}
		
		// The file check at the top guarantees point 1's location file exists.
		Location l2 = new JSON(pt).readTutorial(inTTonPoint.get(p));									
		p.teleport(l2);	
		
		//--------------------DISPLAY THIS TUTORIAL---------------
		String fileNameMSG = Integer.toString(inTTonPoint.get(p)) + "m.json";
		File fileMSG = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameMSG);
		// The message is read before its file is checked but sent only when nm.json exists.
		String msg = new JSON(pt).readMsgFromPoint(inTTonPoint.get(p));
		
		if (fileMSG.exists())
		{
			p.sendMessage(msg.replaceAll("<player>", p.getName()));
		}
		
		String fileNameTitle = Integer.toString(inTTonPoint.get(p)) + "t.json";
		File fileTitle = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameTitle);
		
		if (fileTitle.exists())
		{
			String[] titleArgs = new JSON(pt).readTitleFromPoint(inTTonPoint.get(p));
			// Each title array is [text, in, stay, out]: element 0 gets <player> replaced, and
			// elements 1 to 3 are parsed as ints.
			if (!titleArgs[1].equals("null")) {
				new Titles(pt).sendTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
			}
		}
		
		String fileNameSubTitle = Integer.toString(inTTonPoint.get(p)) + "st.json";
		File fileSubTitle = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameSubTitle);
		
		if (fileSubTitle.exists())
		{
			String[] titleArgs = new JSON(pt).readSubtitleFromPoint(inTTonPoint.get(p));
			if (!titleArgs[1].equals("null")) {
				new Titles(pt).sendSubtitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
			}
		}
		
		String fileNameActionTitle = Integer.toString(inTTonPoint.get(p)) + "at.json";
		File fileActionTitle = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameActionTitle);
		
		if (fileActionTitle.exists())
		{
			String[] titleArgs = new JSON(pt).readActionTitleFromPoint(inTTonPoint.get(p));
			if (!titleArgs[1].equals("null")) {
				new Titles(pt).sendActionBartitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
			}
		}
					
		if (getConfig().getBoolean("sounds")) {
			p.playSound(p.getLocation(), Sound.ANVIL_LAND, 1, 1);
		}
						
		// Example with timeBetweenTeleports 10: the first run, one second after scheduling, lowers
		// it to 9. The tenth run, about ten seconds in, reaches 0 and advances.
		secondsLeft.put(p, getConfig().getInt("timeBetweenTeleports"));
		// The task reads taskIds.get(p) to cancel itself. That works because put below runs before
		// the first execution 20 ticks later.
		final int timer = getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				//--------------------Count down to the next point
				
				secondsLeft.put(p, secondsLeft.get(p) - 1);
				
				if (secondsLeft.get(p) == 0) {
					// Advances first, then checks for <n>.json. A missing location file ends the
					// tutorial, so points must run unbroken from 1: with no 3.json, the tutorial
					// ends after point 2.
					inTTonPoint.put(p, inTTonPoint.get(p) + 1);
					
					String fileName = Integer.toString(inTTonPoint.get(p)) + ".json";
					File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);
					
					if (file.exists()) {
						// Location and message are read before the teleport, and the message is
						// sent after it, so the text arrives at the new spot.
						Location l = new JSON(pt).readTutorial(inTTonPoint.get(p));
						
						//--------------------If there is a message, display it!
						String fileNameMSG = Integer.toString(inTTonPoint.get(p)) + "m.json";						
						File fileMSG = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameMSG);
						String msg = new JSON(pt).readMsgFromPoint(inTTonPoint.get(p));
						
						//--------------------TELEPORT PLAYER TO SPOT!----------------
						p.teleport(l);
						
						//If there was a message found, then display it!
						if (fileMSG.exists())
						{
							p.sendMessage(msg.replaceAll("<player>", p.getName()));
						}	
						
						String fileNameTitle = Integer.toString(inTTonPoint.get(p)) + "t.json";
						File fileTitle = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameTitle);
						
						if (fileTitle.exists())
						{
							String[] titleArgs = new JSON(pt).readTitleFromPoint(inTTonPoint.get(p));
							if (!titleArgs[1].equals("null")) {
								new Titles(pt).sendTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
							}
						}
						
						String fileNameSubTitle = Integer.toString(inTTonPoint.get(p)) + "st.json";
						File fileSubTitle = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameSubTitle);
						
						if (fileSubTitle.exists())
						{
							String[] titleArgs = new JSON(pt).readSubtitleFromPoint(inTTonPoint.get(p));
							if (!titleArgs[1].equals("null")) {
								new Titles(pt).sendSubtitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
							}
						}
						
						String fileNameActionTitle = Integer.toString(inTTonPoint.get(p)) + "at.json";
						File fileActionTitle = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameActionTitle);
						
						if (fileActionTitle.exists())
						{
							String[] titleArgs = new JSON(pt).readActionTitleFromPoint(inTTonPoint.get(p));
							if (!titleArgs[1].equals("null")) {
								new Titles(pt).sendActionBartitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
							}
						}
						
						if (getConfig().getBoolean("sounds")) {
							p.playSound(p.getLocation(), Sound.ANVIL_LAND, 1, 1);
						}
						
						// Refilled only when a new point was shown, so each point gets the full
						// interval.
						secondsLeft.put(p, getConfig().getInt("timeBetweenTeleports"));
					} else {
						//--------------------END TUTORIAL, PLAYER HAS SAT THROUGH THE ENTIRE THING!----------
						
						if (getConfig().getBoolean("sounds")) {
							p.playSound(p.getLocation(), Sound.LEVEL_UP, 1, 1);
						}							
						
						// Cancels this task by its stored id, then removes the player from all
						// four maps so the listeners stop restricting them.
						getServer().getScheduler().cancelTask(taskIds.get(p));
						inTTonPoint.remove(p);
						taskIds.remove(p);
						secondsLeft.remove(p);
						isInTutorial.remove(p);
						
						for (Player players : Bukkit.getOnlinePlayers()) {
							players.showPlayer(p);
						}								
						
						// endMsg uses ; as its formatting marker, where the commands use &.
						p.sendMessage(prefix + getConfig().getString("endMsg").replaceAll(";", "§"));
						
						// Runs endCommand from the console with <player> replaced, split on ;.
						// With multipleRewards every completion is rewarded. Otherwise
						// DrewIO.hasFinishedTutorial gates the reward and finishedTutorial records
						// it. Example: "give <player> diamond 1;say hi" for Steve dispatches "give
						// Steve diamond 1" and then "say hi".
						if (getConfig().getBoolean("cmdOnEnd") == true) {
							if (getConfig().getBoolean("multipleRewards") == true) {
								String cmd = getConfig().getString("endCommand").replaceAll("<player>", p.getName());
								String[] cmdF = cmd.split(";");

								// Commands longer than one character go through the split loop; a
								// single-character command is dispatched whole.
								if (cmd.length() > 1) {		
									for (int i = 0; i < cmdF.length; i++) {
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmdF[i]);
									}
								} else {
									Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
								}
							} else if (new DrewIO(pt).hasFinishedTutorial(p)){
								p.sendMessage(prefix + "§dYou have already completed this tutorial and will not be rewarded again.");
							} else {
								String cmd = getConfig().getString("endCommand").replaceAll("<player>", p.getName());
								String[] cmdF = cmd.split(";");	

								if (cmd.length() > 1) {	
									for (int i = 0; i < cmdF.length; i++) {
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmdF[i]);
									}
								} else {
									Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
								}
								// Recorded only after the reward commands were dispatched.
								new DrewIO(pt).finishedTutorial(p);
							}																								
						}
						
						//game mode once the tutorial is over
						if (getConfig().getString("gmAfter").equals("ADVENTURE")) {
							p.setGameMode(GameMode.ADVENTURE);
						}

						if (getConfig().getString("gmAfter").equals("CREATIVE")) {
							p.setGameMode(GameMode.CREATIVE);
						}

						if (getConfig().getString("gmAfter").equals("SURVIVAL")) {
							p.setGameMode(GameMode.SURVIVAL);
						}

						if (getConfig().getString("gmAfter").equals("SPECTATOR")) {
							p.setGameMode(GameMode.SPECTATOR);
						}
					}
				}
			}
		}, 20, 20);
		
		// Stored so a restart, or the task's own end branch, can cancel this countdown.
		taskIds.put(p, timer);
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Quit and kick both use the same Leave call as onDisable.
		new Leave(pt).leave(e.getPlayer());
	}
	
	@EventHandler
	public void onKick(PlayerKickEvent e) {
		new Leave(pt).leave(e.getPlayer());
	}	
}
