/*
 * Runs a Bukkit plugin that leads players through a chain of numbered points, teleporting them to
 * each in turn and showing the chat message, title, subtitle and action-bar text saved for that
 * point. At the end it sends a closing message, may run console commands and changes the player's
 * game mode. Players with playert.create build the tutorial with /pt subcommands that write point
 * data through JSON. They also build welcome messages for slots 1 to 5, which stay in mInstance
 * until DrewIO saves them and JoinMsg later sends them on join. startTutorial fills four
 * player-keyed maps (isInTutorial, inTTonPoint, taskIds, secondsLeft); the event handlers read them to
 * block chat, commands and movement, and a once-a-second repeating task advances them and finally
 * clears them. onEnable must run first, because it sets the static pt that almost every helper is
 * built with and brings config.yml in line with the bundled defaults.
 */
package drew6017.pt.main;

import drew6017.pt.entity.CustomEntity;
import drew6017.pt.join.JoinMsg;
import drew6017.pt.join.Message;
import drew6017.pt.util.DrewIO;
import drew6017.pt.util.JSON;
import drew6017.pt.util.VCon.VCon;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.Scanner;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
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

public class PlayerTutorials extends JavaPlugin implements Listener
{
  /**
   * Set to this in onEnable and passed to every helper object built below; it stays null until
   * onEnable runs.
   */
  public static PlayerTutorials pt;
  /**
   * Placed in front of most player replies; the console lines in onEnable write their own
   * bracketed tag instead.
   */
  public static String prefix = "§7[§6PlayerTutorials§7]:§r ";
  /**
   * Compared with the version key in config.yml on enable. updateConfig writes this value back
   * only when it adds at least one missing key.
   */
  public static String configVersion = "0.0.1";
  /**
   * Base directory under which the Tutorial and WelcomeMessages paths are built by hand with
   * File.separator.
   */
  public String pluginFolder = getDataFolder().getAbsolutePath();
  /**
   * Shared by the whole server rather than kept per player, so only one tutorial can be under
   * construction at a time, and every holder of playert.create edits that same one.
   */
  public boolean isCreating = false;
  /**
   * Number of the point being edited. createt leaves it unchanged; only resett sets it back to 0,
   * and setPointt increments it before writing.
   */
  public int onPoint = 0;
  /**
   * Point each player in a running tutorial is on, starting at 1. The timer task reads it to build
   * file names such as 3.json, 3m.json and 3t.json.
   */
  public HashMap<Player, Integer> inTTonPoint = new HashMap<Player, Integer>();
  /**
   * Id of each player's repeating scheduler task, kept so that the task can cancel itself when the
   * tutorial ends.
   */
  public HashMap<Player, Integer> taskIds = new HashMap<Player, Integer>();
  /**
   * Seconds left before each player moves on. It is set to timeBetweenTeleports at every point and
   * lowered by one on each task run.
   */
  public HashMap<Player, Integer> secondsLeft = new HashMap<Player, Integer>();
  /**
   * The code here only tests for key presence and reads the size, so the Boolean value carries no
   * meaning; a key means the player is mid-tutorial.
   */
  public HashMap<Player, Boolean> isInTutorial = new HashMap<Player, Boolean>();
  /**
   * Each player's unsaved welcome message, held from createw until savew or deletew; a player
   * holds at most one at a time.
   */
  public HashMap<Player, Message> mInstance = new HashMap<Player, Message>();
  /**
   * Set once in onEnable from the server's package name.
   */
  public static String versionMain;
  /**
   * The auto-update thread of this enable, if auto-update is on; onDisable interrupts it.
   */
  private Thread updateThread;

  public void onEnable()
  {
    // Must come before anything that builds a helper with pt, including the update thread started
    // below.
    pt = this;
    String bukkitVersion = Bukkit.getServer().getClass().getPackage().getName();
    // Keeps the text after the last dot of the server class's package name; for a package named
    // org.bukkit.craftbukkit.v1_8_R3 this yields v1_8_R3.
    versionMain = bukkitVersion.substring(bukkitVersion.lastIndexOf('.') + 1);

    // Any other suffix only prints a console warning; enabling continues either way.
    if ((!versionMain.equals("v1_8_R3")) && (!versionMain.equals("v1_8_R2")) && (!versionMain.equals("v1_8_R1")))
    {
      getServer().getConsoleSender().sendMessage("[PlayerTutorials] §cWARNING: This version of bukkit/spigot is not fully supported! Expect errors!");
    }
    else
    {
      getServer().getConsoleSender().sendMessage("[PlayerTutorials] §cUsing spigot/bukkit adapter " + versionMain);
    }

    getServer().getPluginManager().registerEvents(this, this);
    File f = new File(getDataFolder(), "config.yml");
    // saveDefaultConfig copies the bundled config.yml only when no file exists, so an edited file
    // is kept as it is.
    if (!f.exists()) {
      saveDefaultConfig();
    }
    // A config with no top-level version key counts as outdated. Otherwise the stored version
    // string must equal configVersion exactly, or updateConfig runs.
    if (!getOldConfigVals().containsKey("version")) {
      getLogger().info(
        "Your configuration file was not up to date. Updating it now...");
      updateConfig();
      getLogger().info("Configuration file updated.");
    }
    else if (!getConfig().getString("version").equals(configVersion)) {
      getLogger().info("Your configuration file was not up to date. Updating it now...");
      updateConfig();
      getLogger().info("Configuration file updated.");
    }
    // Checks for plugin updates every ten minutes
    if (getConfig().getBoolean("auto-update"))
      (updateThread = new Thread()
      {
        // Loops on its own thread until interrupted, and any exception from Updater is dropped, so
        // one failed check does not stop later ones.
        public void run() {
          while (true) {
            try {
              new Updater(pt,
                90193, getFile(), 
                Updater.UpdateType.DEFAULT, true);
            } catch (Exception e) {
            }
            // onDisable interrupts the thread, which then ends here.
            try {
              Thread.sleep(600000L);
            } catch (InterruptedException e1) {
              return;
            }
          }
        }
      })
      .start();
    getLogger().info("PlayerTutorials has been enabled!");
  }

  /**
   * Passes each online player to Leave.leave, the same call made on quit and kick, and stops the
   * auto-update thread; the next onEnable starts a new one.
   */
  public void onDisable() {
    for (Player p : Bukkit.getOnlinePlayers()) {
      new Leave(pt).leave(p);
    }
    if (updateThread != null) {
      updateThread.interrupt();
    }
    getLogger().info("PlayerTutorials has been disabled!");
  }

  /**
   * Cancels every command, /pt included, from a player keyed in isInTutorial while noCmdInTT is
   * true.
   */
  @EventHandler
  public void onPlayerCmd(PlayerCommandPreprocessEvent e) {
    Player p = e.getPlayer();
    if ((isInTutorial.containsKey(p)) && (getConfig().getBoolean("noCmdInTT")))
      e.setCancelled(true);
  }

  /**
   * Teleporting back to the from location on each move event pins the player in place. The
   * tutorial's own moves use teleport, which raises a teleport event rather than this one, so they
   * still go through.
   */
  @EventHandler
  public void onPlayerMove(PlayerMoveEvent e)
  {
    Player p = e.getPlayer();
    if ((isInTutorial.containsKey(p)) && (getConfig().getBoolean("cancelMove"))) {
      Location f = e.getFrom();
      p.teleport(f);
    }
  }

  /**
   * Makes a villager whose custom name equals the string tested in onPlayerInteract immune to all
   * damage; other entity types with that name are not covered.
   */
  @EventHandler
  public void onEntityDamage(EntityDamageEvent e) {
    if ((e.getEntityType().equals(EntityType.VILLAGER)) && 
      ("§e§lBob".equals(e.getEntity().getCustomName())))
      e.setCancelled(true);
  }

  /**
   * Matches the right-clicked entity by custom name only, not by type. The literal sits on the
   * left of equals because getCustomName returns null for unnamed entities.
   */
  @EventHandler
  public void onPlayerInteract(PlayerInteractEntityEvent e)
  {
    Player p = e.getPlayer();
    Entity entity = e.getRightClicked();

    if ("§e§lBob".equals(entity.getCustomName())) {
      Inventory inv = Bukkit.createInventory(p, 9, "§9Join Tutorial");
      // Slot 4 is the middle of the nine slots, and the label counts the players currently keyed
      // in isInTutorial.
      createDisplay(Material.EMERALD_BLOCK, inv, 4, "§aPlayers In Tutorial: " + Integer.toString(this.isInTutorial.size()));
      p.openInventory(inv);
    }
  }

  /**
   * Matches by inventory title alone, so any click on any slot of an inventory with that title is
   * cancelled and starts the tutorial for the clicker. The cast assumes a Player clicked.
   */
  @EventHandler
  public void onInventoryClick(InventoryClickEvent e) {
    Player p = (Player)e.getWhoClicked();
    Inventory inventory = e.getInventory();

    if (inventory.getName().equals("§9Join Tutorial")) {
      e.setCancelled(true);
      startTutorial(p);
    }
  }

  /**
   * Sets the display name through ItemMeta and writes the item into the given slot, replacing
   * whatever was there.
   */
  private void createDisplay(Material material, Inventory inv, int slot, String name)
  {
    ItemStack item = new ItemStack(material);
    ItemMeta meta = item.getItemMeta();
    meta.setDisplayName(name);
    item.setItemMeta(meta);
    inv.setItem(slot, item);
  }

  /**
   * Cancels chat from a player keyed in isInTutorial while noChatInTT is true.
   */
  @EventHandler
  public void onPlayerChat(PlayerChatEvent e) {
    Player p = e.getPlayer();
    if ((isInTutorial.containsKey(p)) && (getConfig().getBoolean("noChatInTT")))
      e.setCancelled(true);
  }

  /**
   * Runs two independent steps on the same join: it starts the tutorial for a first-time player
   * and then sends a welcome message. Any exception anywhere in the handler is logged, and a
   * failure in the first step also skips the second.
   */
  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent e)
  {
    try
    {
      Player p = e.getPlayer();
      // Starts the tutorial only when onJoin is on and JSON.hasJoined reports false. With
      // noJoinMsgOnTT set, the null join message suppresses the broadcast for that player.
      if ((getConfig().getBoolean("onJoin")) && 
        (!new JSON(pt).hasJoined(p))) {
        if (getConfig().getBoolean("noJoinMsgOnTT")) {
          e.setJoinMessage(null);
        }
        startTutorial(p);
      }
      if (getConfig().getBoolean("isWelcoming")) {
        String slot = getConfig().getString("welcomeMessage");
        // welcomeMessage accepts random or default in any case, or exactly 1 through 5; any other
        // value sends nothing.
        if (slot.equalsIgnoreCase("random")) {
          Random r = new Random();
          int messageNum = 0;
          HashMap<Integer, File> welcomeFiles = new HashMap<Integer, File>();
          // Only these five fixed file names are probed, and a slot counts as saved exactly when
          // its file exists.
          File w1 = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "1.json");
          File w2 = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "2.json");
          File w3 = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "3.json");
          File w4 = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "4.json");
          File w5 = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + "5.json");

          if (w1.exists()) {
            welcomeFiles.put(1, w1);
          }
          if (w2.exists()) {
            welcomeFiles.put(2, w2);
          }
          if (w3.exists()) {
            welcomeFiles.put(3, w3);
          }
          if (w4.exists()) {
            welcomeFiles.put(4, w4);
          }
          if (w5.exists()) {
            welcomeFiles.put(5, w5);
          }

          if (!welcomeFiles.isEmpty()) {
            // Pick one of the slots that actually has a saved message
            Integer[] savedSlots = welcomeFiles.keySet().toArray(new Integer[0]);
            // If only 2.json and 5.json exist, savedSlots holds 2 and 5, and nextInt(2) returns
            // index 0 or 1, so each saved slot has an equal chance.
            messageNum = savedSlots[r.nextInt(savedSlots.length)];
            new JoinMsg(pt).send(p, messageNum); } else
            p.sendMessage(prefix + "§cYou must have a welcome message created to use one.");
        }
        else if (slot.equalsIgnoreCase("default")) {
          new JoinMsg(pt).send_default(p);
        }
        else if ((slot.equals("1")) || (slot.equals("2")) || (slot.equals("3")) || (slot.equals("4")) || (slot.equals("5")))
          new JoinMsg(pt).send(p, Integer.parseInt(slot));
      }
    }
    catch (Exception ex)
    {
      getLogger().log(Level.WARNING, "Could not start the tutorial or send the welcome message to " + e.getPlayer().getName(), ex);
    }
  }

  /**
   * Dispatches on args[0], ignoring case; onCommand calls it only with a non-empty args. It
   * returns false only when no name matches. Each known name returns true even when the permission
   * check fails, so a player without playert.create gets no reply at all.
   */
  public boolean ptCommands(String[] args, Player p) {
    if (args[0].equalsIgnoreCase("help")) {
      // /pt help on its own shows page 1; otherwise the second word is parsed as the page number.
      if (args.length == 1)
        new Help(pt).send(p, 1);
      else {
        try {
          new Help(pt).send(p, Integer.parseInt(args[1]));
        } catch (NumberFormatException ex) {
          p.sendMessage(prefix + "§cHelp page #" + args[1] + " does not exist.");
        }
      }
      return true;
    }if (args[0].equalsIgnoreCase("createt")) {
      if (p.hasPermission("playert.create")) {
        if (isCreating) {
          p.sendMessage(prefix + "§cYou are already creating a tutorial. If you would like to reset it, use /resett");
        } else {
          // Starting creation clears neither onPoint nor any saved files, so new points continue
          // numbering from the current onPoint.
          isCreating = true;
          p.sendMessage(prefix + "§dYou started creating a tutorial!");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("setPointt")) {
      if (p.hasPermission("playert.create")) {
        if (isCreating) {
          // Increments before writing: just after resett, onPoint goes from 0 to 1, the location
          // is saved as point 1, and the reply reads Point #1.
          this.onPoint += 1;
          Location l = p.getLocation();
          new JSON(pt).writeTutorial(l, this.onPoint);
          p.sendMessage(prefix + "§dPoint #" + Integer.toString(this.onPoint) + " has been set!");
        } else {
          p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
        }
      }
      return true;
    }if (args[0].equalsIgnoreCase("setMsgt")) {
      if (p.hasPermission("playert.create")) {
        if (isCreating) {
          // Requires the location file for the current point to exist, so setPointt, or
          // setOnPointt to an already saved point, must come before setMsgt.
          String fileName = Integer.toString(this.onPoint) + ".json";
          File file = new File(this.pluginFolder + File.separator + "Tutorial" + File.separator + fileName);
          if (file.exists()) {
            String myString = "";
            // Joins every word after the subcommand, each followed by a space, so /pt setMsgt Hi
            // <player> stores "Hi <player> " with its final space. The preview swaps <player> for
            // the sender's name, while the stored text keeps the placeholder.
            for (int i = 1; i < args.length; i++) {
              String arg = args[i] + " ";
              myString = myString + arg;
            }
            String msg = myString.replaceAll("&", "§");
            new JSON(pt).writeMsgToPoint(this.onPoint, msg);
            p.sendMessage(prefix + "§dYou set this message to point #" + Integer.toString(this.onPoint) + ":");
            p.sendMessage(msg.replaceAll("<player>", p.getName()));
          } else {
            p.sendMessage(prefix + "§cYou must set a location for this point before setting a message.");
          }
        } else {
          p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("setOnPointt")) {
      if (p.hasPermission("playert.create")) {
        if (isCreating) {
          // Moves the working point so that later setMsgt, settitle and similar commands edit that
          // point; the next setPointt then writes onPoint + 1.
          try {
            this.onPoint = Integer.parseInt(args[1]);
            p.sendMessage(prefix + "§dYou set your current working point to #" + Integer.parseInt(args[1]));
          } catch (Exception ex) {
            p.sendMessage(prefix + "§cCorrect usage: /pt setonpointt [num]");
          }
        } else {
          p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("savet")) {
      if (p.hasPermission("playert.create")) {
        if (isCreating) {
          // Saving only ends creation mode. Point data was already written as each command ran,
          // and onPoint keeps its value.
          isCreating = false;
          p.sendMessage(prefix + "§dYou have saved your tutorial! Use /sendtot to test the tutorial. Enable onJoin to true in the config to enable automatic tutorial joining for players!");
        } else {
          p.sendMessage(prefix + "§cYou must first start a tutorial in order to save one!");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("resett")) {
      if (p.hasPermission("playert.create")) {
        // Clears only the in-memory counter and flag; files already in the Tutorial folder are not
        // touched here.
        this.onPoint = 0;
        this.isCreating = false;
        p.sendMessage(prefix + "§dYou have reset your tutorial!");
      }
      return true;
    }if (args[0].equalsIgnoreCase("settitle")) {
      if (p.hasPermission("playert.create")) {
        if (isCreating) {
          // Needs at least five words: the subcommand, fade-in, stay, fade-out and one word of
          // text. /pt settitle 10 40 10 Hello <player> stores "Hello <player> " with timings "10",
          // "40" and "10" passed as strings.
          if (args.length >= 5) {
            String str = "";
            for (int i = 4; i < args.length; i++) {
              String arg = args[i] + " ";
              str = str + arg;
            }
            new JSON(pt).writeTitleToPoint(this.onPoint, str.replaceAll("&", "§"), args[1], args[2], args[3]);
            // Reads the title back and previews it only when the stored second entry is not the
            // literal string "null". The three timings are parsed here, so a non-numeric timing
            // fails at this point.
            String[] titleArgs = new JSON(pt).readTitleFromPoint(this.onPoint);
            if (!titleArgs[1].equals("null")) {
              p.sendMessage(prefix + "§dYou have written this title to point #" + Integer.toString(this.onPoint));
              VCon.sendTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
            }
          } else {
            p.sendMessage(prefix + "§cCorrect usage: /pt settitle [in] [stay] [out] [msg]");
          }
        } else {
          p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("setsubtitle")) {
      if (p.hasPermission("playert.create")) {
        if (isCreating) {
          if (args.length >= 5) {
            String str = "";
            for (int i = 4; i < args.length; i++) {
              String arg = args[i] + " ";
              str = str + arg;
            }
            new JSON(pt).writeSubtitleToPoint(this.onPoint, str.replaceAll("&", "§"), args[1], args[2], args[3]);
            // Sends the point's stored title first and its subtitle second, the same order
            // startTutorial uses.
            String[] titleArgs2 = new JSON(pt).readTitleFromPoint(this.onPoint);
            if (!titleArgs2[1].equals("null")) {
              VCon.sendTitle(p, titleArgs2[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs2[1]), Integer.parseInt(titleArgs2[2]), Integer.parseInt(titleArgs2[3]));
            }
            String[] titleArgs = new JSON(pt).readSubtitleFromPoint(this.onPoint);
            if (!titleArgs[1].equals("null")) {
              p.sendMessage(prefix + "§dYou have written this subtitle to point #" + Integer.toString(this.onPoint));
              VCon.sendSubTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
            }
          } else {
            p.sendMessage(prefix + "§cCorrect usage: /pt setsubtitle [in] [stay] [out] [msg]");
          }
        } else {
          p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("setactiontitle")) {
      if (p.hasPermission("playert.create")) {
        if (isCreating) {
          if (args.length >= 5) {
            String str = "";
            for (int i = 4; i < args.length; i++) {
              String arg = args[i] + " ";
              str = str + arg;
            }
            new JSON(pt).writeActionTitleToPoint(this.onPoint, str.replaceAll("&", "§"), args[1], args[2], args[3]);
            // Uses the same read-back and "null" test as settitle, but for the action-bar text.
            String[] titleArgs = new JSON(pt).readActionTitleFromPoint(this.onPoint);
            if (!titleArgs[1].equals("null")) {
              p.sendMessage(prefix + "§dYou have written this action title to point #" + Integer.toString(this.onPoint));
              VCon.sendActionTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
            }
          } else {
            p.sendMessage(prefix + "§cCorrect usage: /pt setactiontitle [in] [stay] [out] [msg]");
          }
        } else {
          p.sendMessage(prefix + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("createw")) {
      if (p.hasPermission("playert.create")) {
        if (args.length == 1) {
          p.sendMessage(prefix + "§cCorrect usage: /pt createw [1-5]");
        } else {
          try {
            if (this.mInstance.containsKey(p)) {
              p.sendMessage(prefix + "§cYou are already creating a welcome message. Please delete your current with /pt deletew to create a new one.");
            } else {
              // A non-numeric slot throws inside the try and gets the same reply as an
              // out-of-range number. An existing draft must be dropped with /pt deletew before a
              // new one can start.
              int slot = Integer.parseInt(args[1]);
              if ((slot == 1) || (slot == 2) || (slot == 3) || (slot == 4) || (slot == 5)) {
                this.mInstance.put(p, new Message(pt));
                this.mInstance.get(p).setSlot(slot);
                p.sendMessage(prefix + "§dYou have created a tutorial in slot #" + args[1]);
              } else {
                p.sendMessage(prefix + "§cPlease enter a valid number!");
              }
            }
          }
          catch (Exception ex) {
            p.sendMessage(prefix + "§cPlease enter a valid number!");
          }
        }
      }return true;
    }if (args[0].equalsIgnoreCase("savew")) {
      if (p.hasPermission("playert.create")) {
        if (this.mInstance.containsKey(p)) {
          // The slot number is passed as text, so slot 3 becomes "3". The draft stays in mInstance
          // until after the preview, because getSlot is read from it up to that point.
          new DrewIO(pt).write_JSON(Integer.toString(this.mInstance.get(p).getSlot()), this.mInstance.get(p));
          p.sendMessage(prefix + "§dYou have saved a tutorial in slot # " + Integer.toString(this.mInstance.get(p).getSlot()));
          p.sendMessage(prefix + "§dThis is how your welcome message will appear to players.");
          new JoinMsg(pt).send(p, this.mInstance.get(p).getSlot());
          this.mInstance.remove(p);
        } else {
          p.sendMessage(prefix + "§cYou must create a welcome message to save one.");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("deletew")) {
      if (p.hasPermission("playert.create")) {
        // Without a number, only the caller's unsaved draft is dropped, and the reply is sent even
        // when no draft existed. With a number that fails to parse, slot stays 0, so the deletion
        // is skipped after the error reply; an entered 0 is skipped without any reply.
        if (args.length == 1) {
          this.mInstance.remove(p);
          p.sendMessage(prefix + "§cYou have deleted your current welcome message.");
        } else {
          int slot = 0;
          try {
            slot = Integer.parseInt(args[1]);
          }
          catch (Exception ex) {
            p.sendMessage(prefix + "§cPlease enter a valid number.");
          }
          if (slot != 0) {
            // Looks for the slot's file, <slot>.json as savew writes it, in WelcomeMessages, and
            // reports whether File.delete returned true.
            File file = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + slot + ".json");
            if (file.exists()) {
              if (file.delete())
                p.sendMessage(prefix + "§dYou have deleted the welcome message in slot #" + args[1]);
              else
                p.sendMessage(prefix + "§cUnknown error deleting welcome message in slot #" + args[1]);
            }
            else p.sendMessage(prefix + "§cYou do not have a welcome message saved in that slot.");
          }
        }
      }
      return true;
    }if (args[0].equalsIgnoreCase("settitlew")) {
      if (p.hasPermission("playert.create")) {
        if (this.mInstance.containsKey(p)) {
          // The w variants store the text and timings on the in-memory Message only, and nothing
          // reaches disk until savew. They use the settitle layout: timings in args[1] to args[3],
          // text from args[4] on.
          if (args.length >= 5) {
            String str = "";
            for (int i = 4; i < args.length; i++) {
              String arg = args[i] + " ";
              str = str + arg;
            }
            this.mInstance.get(p).setTitle(str.replaceAll("&", "§"), args[1], args[2], args[3]);
            p.sendMessage(prefix + "§dThis title has been set to the welcome message in slot #" + Integer.toString(this.mInstance.get(p).getSlot()));
          } else {
            p.sendMessage(prefix + "§cCorrect usage: /pt settitlew [in] [stay] [out] [msg]");
          }
        } else {
          p.sendMessage(prefix + "§cYou have not created a welcome title! Create one with /pt createw [1-5]");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("setsubtitlew")) {
      if (p.hasPermission("playert.create")) {
        if (this.mInstance.containsKey(p)) {
          if (args.length >= 5) {
            String str = "";
            for (int i = 4; i < args.length; i++) {
              String arg = args[i] + " ";
              str = str + arg;
            }
            this.mInstance.get(p).setSubtitle(str.replaceAll("&", "§"), args[1], args[2], args[3]);
            p.sendMessage(prefix + "§dThis subtitle has been set to the welcome message in slot #" + Integer.toString(this.mInstance.get(p).getSlot()));
          } else {
            p.sendMessage(prefix + "§cCorrect usage: /pt setsubtitlew [in] [stay] [out] [msg]");
          }
        } else {
          p.sendMessage(prefix + "§cYou have not created a welcome title! Create one with /pt createw [1-5]");
        }
      }return true;
    }if (args[0].equalsIgnoreCase("setactiontitlew")) {
      if (p.hasPermission("playert.create")) {
        if (this.mInstance.containsKey(p)) {
          if (args.length >= 5) {
            String str = "";
            for (int i = 4; i < args.length; i++) {
              String arg = args[i] + " ";
              str = str + arg;
            }
            this.mInstance.get(p).setActionTitle(str.replaceAll("&", "§"), args[1], args[2], args[3]);
            p.sendMessage(prefix + "§dThis action bar title has been set to the welcome message in slot #" + Integer.toString(this.mInstance.get(p).getSlot()));
          } else {
            p.sendMessage(prefix + "§cCorrect usage: /pt setactiontitlew [in] [stay] [out] [msg]");
          }
        } else {
          p.sendMessage(prefix + "§cYou have not created a welcome title! Create one with /pt createw [1-5]");
        }
      }return true;
    }return false;
  }

  /**
   * A player may use pt, createmanagert, removemanagert and sendtot, while the console may use
   * only sendtot with exactly one name. Returning false for any other command leaves Bukkit to
   * print that command's usage.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
    if ((sender instanceof Player)) {
      Player p = (Player)sender;
      if (cmd.getName().equalsIgnoreCase("pt")) {
        // /pt with no arguments shows help page 1 instead of calling ptCommands, which reads
        // args[0].
        if (args.length > 0) {
          if (!ptCommands(args, p))
            p.sendMessage(prefix + "§cCommand not found! Type /pt help for a list of commands.");
        }
        else new Help(pt).send(p, 1);

        return true;
      }if (cmd.getName().equalsIgnoreCase("createmanagert")) {
        if (p.hasPermission("playert.manager")) {
          new CustomEntity(pt).toggleManager(p);
        }
        return true;
      }if (cmd.getName().equalsIgnoreCase("removemanagert")) {
        if (p.hasPermission("playert.manager")) {
          new CustomEntity(pt).toggleManager(p);
        }
        return true;
      }if (cmd.getName().equalsIgnoreCase("sendtot")) {
        if (p.hasPermission("playert.join")) {
          // A tutorial counts as existing when Tutorial/1.json is present, since every run starts
          // at point 1.
          File file = new File(getDataFolder(), "Tutorial" + File.separator + "1.json");
          if (file.exists()) {
            try {
              if (args.length == 0) {
                startTutorial(p);
              } else if (args.length == 1) {
                // getPlayer returns null when no online name matches, and requireNonNull throws
                // before anything is started. Any exception raised while starting is reported as
                // player not found, and the confirmation line is sent only after startTutorial
                // returns normally.
                startTutorial(Objects.requireNonNull(Bukkit.getServer().getPlayer(args[0])));
                p.sendMessage(prefix + "§dYou have sent " + args[0] + " to a tutorial.");
              } else {
                p.sendMessage(prefix + "§cCorrect usage: /sendtot <player:none>");
              }
            } catch (Exception e) {
              p.sendMessage(prefix + "§cPlayer was not found.");
            }
          }
          else {
            p.sendMessage(prefix + "§cYou have not created a tutorial yet.");
          }
        }return true;
      }
    }
    else if (cmd.getName().equalsIgnoreCase("sendtot")) {
      // The console has no player of its own to send, so this branch requires exactly one target
      // name.
      File file = new File(getDataFolder(), "Tutorial" + File.separator + "1.json");
      if (file.exists()) {
        try {
          if (args.length == 1) {
            startTutorial(Objects.requireNonNull(Bukkit.getServer().getPlayer(args[0])));
            getLogger().info(args[0] + " has been sent to a tutorial.");
          } else {
            getLogger().info("Correct usage: /sendtot <player>");
          }
        } catch (Exception e) {
          getLogger().info("Player was not found.");
        }
      }
      else {
        getLogger().info("You have not created a tutorial yet.");
      }
      return true;
    }return false;
  }

  /**
   * Marks p as in a tutorial, hides p from every online player, applies gmDuring and shows point
   * 1. It then schedules the countdown task that walks the remaining points. Without a saved
   * point 1 it does nothing, and a player already in the tutorial starts it over.
   */
  public void startTutorial(final Player p)
  {
    if (!new File(getDataFolder(), "Tutorial" + File.separator + "1.json").exists()) {
      return;
    }
    if (this.taskIds.containsKey(p)) {
      getServer().getScheduler().cancelTask(this.taskIds.get(p));
    }
    this.isInTutorial.put(p, true);
    for (Player players : Bukkit.getOnlinePlayers()) {
      players.hidePlayer(p);
    }
    this.inTTonPoint.put(p, 1);
    // gmDuring must match a GameMode name exactly, in upper case; any other value leaves the
    // current mode unchanged.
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
    Location l2 = new JSON(pt).readTutorial(this.inTTonPoint.get(p));
    p.teleport(l2);
    String fileNameMSG = Integer.toString(this.inTTonPoint.get(p)) + "m.json";
    File fileMSG = new File(this.pluginFolder + File.separator + "Tutorial" + File.separator + fileNameMSG);
    // The message is read before the m.json check, but it is sent only when that file exists, with
    // <player> swapped for p's name.
    String msg = new JSON(pt).readMsgFromPoint(this.inTTonPoint.get(p));
    if (fileMSG.exists()) {
      p.sendMessage(msg.replaceAll("<player>", p.getName()));
    }
    // Each kind of display has its own file per point. For point 2 these are 2.json (location),
    // 2m.json (message), 2t.json (title), 2st.json (subtitle) and 2at.json (action bar). A missing
    // file just skips that display.
    String fileNameTitle = Integer.toString(this.inTTonPoint.get(p)) + "t.json";
    File fileTitle = new File(this.pluginFolder + File.separator + "Tutorial" + File.separator + fileNameTitle);
    if (fileTitle.exists()) {
      String[] titleArgs = new JSON(pt).readTitleFromPoint(this.inTTonPoint.get(p));
      // Nothing is sent when the second entry is the literal string "null". Otherwise entries 1 to
      // 3 are parsed into the three timing arguments passed to VCon along with the text.
      if (!titleArgs[1].equals("null")) {
        VCon.sendTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
      }
    }
    String fileNameSubTitle = Integer.toString(this.inTTonPoint.get(p)) + "st.json";
    File fileSubTitle = new File(this.pluginFolder + File.separator + "Tutorial" + File.separator + fileNameSubTitle);
    if (fileSubTitle.exists()) {
      String[] titleArgs = new JSON(pt).readSubtitleFromPoint(this.inTTonPoint.get(p));
      if (!titleArgs[1].equals("null")) {
        VCon.sendSubTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
      }
    }
    String fileNameActionTitle = Integer.toString(this.inTTonPoint.get(p)) + "at.json";
    File fileActionTitle = new File(this.pluginFolder + File.separator + "Tutorial" + File.separator + fileNameActionTitle);
    if (fileActionTitle.exists()) {
      String[] titleArgs = new JSON(pt).readActionTitleFromPoint(this.inTTonPoint.get(p));
      if (!titleArgs[1].equals("null")) {
        VCon.sendActionTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
      }
    }
    if (getConfig().getBoolean("sounds")) {
      p.playSound(p.getLocation(), Sound.ANVIL_LAND, 1.0F, 1.0F);
    }
    // The task first runs after 20 ticks and then every 20 ticks, so a value of 5 moves the player
    // on at the fifth run, about five seconds at the normal 20 ticks per second. The task acts
    // only when the count equals exactly 0, so the value must start at 1 or more.
    this.secondsLeft.put(p, getConfig().getInt("timeBetweenTeleports"));

    // Counts down once per second and moves the player to the next point, or ends the tutorial when none is left
    int timer = getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
    {
      // Scheduled with scheduleSyncRepeatingTask, so each run happens on the main server thread,
      // the same thread as the event handlers that read these maps.
      public void run()
      {
        secondsLeft.put(p, secondsLeft.get(p) - 1);
        if (secondsLeft.get(p) == 0) {
          // Advances to the next point number and treats a missing <n>.json as the end. With
          // points 1, 2 and 4 saved, the tutorial ends after point 2.
          inTTonPoint.put(p, inTTonPoint.get(p) + 1);
          String fileName = Integer.toString(inTTonPoint.get(p)) + ".json";
          File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);
          if (file.exists()) {
            Location l = new JSON(pt).readTutorial(inTTonPoint.get(p));
            String fileNameMSG = Integer.toString(inTTonPoint.get(p)) + "m.json";
            File fileMSG = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameMSG);
            String msg = new JSON(pt).readMsgFromPoint(inTTonPoint.get(p));
            p.teleport(l);
            if (fileMSG.exists()) {
              p.sendMessage(msg.replaceAll("<player>", p.getName()));
            }
            String fileNameTitle = Integer.toString(inTTonPoint.get(p)) + "t.json";
            File fileTitle = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameTitle);
            if (fileTitle.exists()) {
              String[] titleArgs = new JSON(pt).readTitleFromPoint(inTTonPoint.get(p));
              if (!titleArgs[1].equals("null")) {
                VCon.sendTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
              }
            }
            String fileNameSubTitle = Integer.toString(inTTonPoint.get(p)) + "st.json";
            File fileSubTitle = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameSubTitle);
            if (fileSubTitle.exists()) {
              String[] titleArgs = new JSON(pt).readSubtitleFromPoint(inTTonPoint.get(p));
              if (!titleArgs[1].equals("null")) {
                VCon.sendSubTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
              }
            }
            String fileNameActionTitle = Integer.toString(inTTonPoint.get(p)) + "at.json";
            File fileActionTitle = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileNameActionTitle);
            if (fileActionTitle.exists()) {
              String[] titleArgs = new JSON(pt).readActionTitleFromPoint(inTTonPoint.get(p));
              if (!titleArgs[1].equals("null")) {
                VCon.sendActionTitle(p, titleArgs[0].replaceAll("<player>", p.getName()), Integer.parseInt(titleArgs[1]), Integer.parseInt(titleArgs[2]), Integer.parseInt(titleArgs[3]));
              }
            }
            if (getConfig().getBoolean("sounds")) {
              p.playSound(p.getLocation(), Sound.ANVIL_LAND, 1.0F, 1.0F);
            }
            // Restarts the countdown so each point gets the full timeBetweenTeleports.
            secondsLeft.put(p, getConfig().getInt("timeBetweenTeleports"));
          } else {
            if (getConfig().getBoolean("sounds")) {
              p.playSound(p.getLocation(), Sound.LEVEL_UP, 1.0F, 1.0F);
            }
            // Cancels this same task using the id stored in taskIds. The entry is already there,
            // because startTutorial stores it as soon as scheduling returns, well before the first
            // run 20 ticks later.
            getServer().getScheduler().cancelTask(taskIds.get(p));
            // Removing the player from all four maps lifts the chat, command and move blocks at
            // once, before the other players are allowed to see p again.
            inTTonPoint.remove(p);
            taskIds.remove(p);
            secondsLeft.remove(p);
            isInTutorial.remove(p);
            for (Player players : Bukkit.getOnlinePlayers()) {
              players.showPlayer(p);
            }
            // In endMsg, ';' is turned into '§', unlike the '&' the /pt text commands use.
            p.sendMessage(prefix + getConfig().getString("endMsg").replaceAll(";", "§"));
            if (getConfig().getBoolean("cmdOnEnd")) {
              // With multipleRewards on, the end commands run after every completion. Otherwise
              // DrewIO.hasFinishedTutorial decides, and finishedTutorial is recorded only after
              // the commands are dispatched.
              if (getConfig().getBoolean("multipleRewards")) {
                String cmd = getConfig().getString("endCommand").replaceAll("<player>", p.getName());
                // endCommand may hold several console commands separated by ';', with <player>
                // already replaced. "say hi <player>;xp 5 <player>" becomes two commands
                // dispatched from the console in that order.
                String[] cmdF = cmd.split(";");
                if (cmd.length() > 1) {
                  for (int i = 0; i < cmdF.length; i++)
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmdF[i]);
                }
                else {
                  Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
                }
              }
              else if (new DrewIO(pt).hasFinishedTutorial(p)) {
                p.sendMessage(prefix + "§dYou have already completed this tutorial and will not be rewarded again.");
              } else {
                String cmd = getConfig().getString("endCommand").replaceAll("<player>", p.getName());
                String[] cmdF = cmd.split(";");
                if (cmd.length() > 1) {
                  for (int i = 0; i < cmdF.length; i++)
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmdF[i]);
                }
                else {
                  Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
                }
                new DrewIO(pt).finishedTutorial(p);
              }
            }
            // Matches gmAfter by exact name, as with gmDuring; a value that matches nothing keeps
            // the mode the tutorial set.
            if (getConfig().getString("gmAfter").equals("ADVENTURE")) {
              p.setGameMode(GameMode.ADVENTURE);
            }
            if (getConfig().getString("gmAfter").equals("CREATIVE")) {
              p.setGameMode(GameMode.CREATIVE);
            }
            if (getConfig().getString("gmAfter").equals("SURVIVAL")) {
              p.setGameMode(GameMode.SURVIVAL);
            }
            if (getConfig().getString("gmAfter").equals("SPECTATOR"))
              p.setGameMode(GameMode.SPECTATOR);
          }
        }
      }
    }
    , 20L, 20L);
    // Stores the task id per player so that each running tutorial can cancel its own task.
    this.taskIds.put(p, timer);
  }

  /**
   * Quit and kick both hand the player to Leave.leave. Bukkit also fires PlayerQuitEvent for a
   * kicked player, so one kick can reach Leave.leave twice.
   */
  @EventHandler
  public void onQuit(PlayerQuitEvent e) {
    new Leave(pt).leave(e.getPlayer());
  }

  @EventHandler
  public void onKick(PlayerKickEvent e) {
    new Leave(pt).leave(e.getPlayer());
  }

  /**
   * Copies into the loaded config only the top-level keys it lacks, taking their values from the
   * bundled defaults; keys already present keep their values. With bundled keys sounds, endMsg and
   * version and a file holding only sounds, endMsg is copied in and version is set. When no key is
   * missing nothing is saved and version is left as it is. A failed save is ignored, so the
   * additions stay in memory only.
   */
  public void updateConfig()
  {
    HashMap<String, Object> newConfig = getConfigVals();
    FileConfiguration c = getConfig();

    for (String key : c.getKeys(false)) {
      newConfig.remove(key);
    }
    if (newConfig.size() != 0) {
      for (String key : newConfig.keySet()) {
        c.set(key, newConfig.get(key));
      }
      try {
        c.set("version", configVersion);
        c.save(new File(getDataFolder(), "config.yml"));
      } catch (IOException e) {
      }
    } } 
  /**
   * Loads the config.yml packed with the plugin into a fresh YamlConfiguration and copies its
   * top-level keys. A parse error leaves the returned map empty.
   */
  public HashMap<String, Object> getConfigVals() { HashMap<String, Object> vals = new HashMap<String, Object>();

    YamlConfiguration config = new YamlConfiguration();
    try {
      config.loadFromString(stringFromInputStream(PlayerTutorials.class.getResourceAsStream("/config.yml")));
    } catch (InvalidConfigurationException e) {
    }
    for (String key : config.getKeys(false)) {
      vals.put(key, config.get(key));
    }
    return vals;
  }

  /**
   * Copies the loaded config's top-level keys and values; in the code here it is used only to test
   * whether version is present.
   */
  public HashMap<String, Object> getOldConfigVals() {
    HashMap<String, Object> data = new HashMap<String, Object>();
    for (String key : getConfig().getKeys(false)) {
      data.put(key, getConfig().get(key));
    }
    return data;
  }

  /**
   * The \A delimiter matches only at the start of input, so the single token is the whole stream.
   * An empty stream has no token, and next() then throws NoSuchElementException.
   */
  public String stringFromInputStream(InputStream in) {
    try (Scanner scanner = new Scanner(in)) {
      return scanner.useDelimiter("\\A").next();
    }
  }
}
