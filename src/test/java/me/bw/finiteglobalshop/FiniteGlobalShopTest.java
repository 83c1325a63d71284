package me.bw.finiteglobalshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Runs the plug-in in the stand-in server, a console line at a time, in a scratch folder. */
public class FiniteGlobalShopTest
{
  /**
   * Four entries: 264 with names and stock 10, 1 with stock -1 for unlimited, 35-14 with
   * depreciation, and 4 whose buy price is not a number.
   */
  private static final String SHOP = "items:\n  '264': {name: Diamond, name-plural: Diamonds, buy: 10, sell: 5, stock: 10}\n"
      + "  '1': {buy: 1, sell: 1, stock: -1}\n  35-14: {buy: 10, sell: 10, stock: 100, depreciation: {amount: 100, percent: 0.5}}\n  '4': {buy: ten}\n";
  /** The update page. */
  private static String page = "";
  /**
   * Collects everything printed in one test, so run returns all output so far and the tests
   * compare its end.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Server server;

  @BeforeClass
  public static void servePage() throws Exception {
    // Port 0 lets the system pick a free port.
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, 0);
      exchange.getResponseBody().write(page.getBytes());
      exchange.close();
    });
    http.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + http.getAddress().getPort());
  }

  @Before
  public void clean(){
    page = "";
    // mkdirs comes first because listFiles gives null for a missing folder.
    new File(FiniteGlobalShop.pluginDir).mkdirs();
    for(File file : new File(FiniteGlobalShop.pluginDir).listFiles()){
      file.delete();
    }
  }

  private String run(String... lines) throws Exception {
    System.setOut(new PrintStream(out, true));
    // One server per test instance: the first run enables the plug-in, and later calls reuse it.
    server = (server == null) ? new Server() : server;
    for(String line : lines){
      server.dispatch(line);
    }
    return out.toString();
  }

  private void write(String name, String text) throws Exception {
    Files.write(new File(FiniteGlobalShop.pluginDir + name).toPath(), text.getBytes());
  }

  private String text(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()));
  }

  private YamlConfiguration read(String name){
    return YamlConfiguration.loadConfiguration(new File(FiniteGlobalShop.pluginDir + name));
  }

  @Test
  public void startWritesAndCompletesFiles() throws Exception {
    write("shop.yml", "items:\n  '1': {half-life: 50}\n");
    write("config.yml", "log-transactions: true\n");
    write("language.yml", "errNoPerm: nope\n");
    FiniteGlobalShop.config = read("config.yml"); // as the class reads it on a new server
    run();
    assertTrue(new File(FiniteGlobalShop.pluginDir + "items.yml").exists() && FiniteGlobalShop.transactionsFile.exists());
    // half-life 50 becomes depreciation amount 50 with percent 0.5, and the missing keys get
    // defaults: stock 0 and prices -1.
    assertEquals("items:\n  '1':\n    depreciation:\n      amount: 50\n      percent: 0.5\n    name: ''\n    name-plural: ''\n    buy: -1\n    sell: -1\n    stock: 0\n",
        text(FiniteGlobalShop.shopConfigFile));
    assertTrue(read("config.yml").getBoolean("log-transactions") && read("config.yml").getBoolean("update-checks"));
    assertEquals("nope &aFiniteGlobalShop reloaded.", read("language.yml").getString("errNoPerm") + " " + read("language.yml").getString("msgReloadComplete"));
  }

  @Test
  public void reloadAnswersAndStopSaves() throws Exception {
    run();
    write("shop.yml", "items:\n  '1': {half-life: 50}\n");
    assertTrue(run("shop reload").endsWith("\nFiniteGlobalShop reloaded.\n"));
    assertTrue(run("@al shop reload").endsWith("[al] You do not have permission.\n"));
    assertTrue(run("perm al fgs.reload", "@al shop reload").endsWith("[al] FiniteGlobalShop reloaded.\n"));
    // Deleting the file shows that stop writes the shop config again.
    FiniteGlobalShop.shopConfigFile.delete();
    run("stop");
    assertTrue(read("shop.yml").contains("items.1.stock"));
    // A file that is not valid YAML survives reload and stop untouched.
    write("shop.yml", "items: [\n");
    run("shop reload", "stop");
    assertEquals("items: [\n", text(FiniteGlobalShop.shopConfigFile));
  }

  @Test
  public void buyTakesMoneyAndStock() throws Exception {
    write("shop.yml", SHOP);
    write("config.yml", "log-transactions: true\n");
    // 2 diamonds at 10 cost 20, so the balance goes from 100 to 80 and the stock from 10 to 8.
    assertTrue(run("perm bob fgs.buy", "eco bob 100", "@bob buy diamond 2", "inv bob").endsWith("[bob] Bought 2 Diamonds for 20.00.\nbob: 80.0\n264:0 x2\n"));
    assertEquals(8, read("shop.yml").getInt("items.264.stock"));
    assertTrue(text(FiniteGlobalShop.transactionsFile).startsWith("[bob] /buy diamond 2\nBought 2 Diamonds for 20.00.\nMoney exchanged: 20.0\n"));
  }

  @Test
  public void sellPaysAndRaisesStock() throws Exception {
    write("shop.yml", SHOP);
    // 2 diamonds at sell price 5 pay 10; the stock goes from 10 to 12, and 1 of the 3 diamonds
    // stays.
    assertTrue(run("perm bob fgs.sell", "give bob 264 3", "@bob sell 264 2", "inv bob").endsWith("[bob] Sold 2 Diamonds for 10.00.\nbob: 10.0\n264:0 x1\n"));
    assertEquals(12, read("shop.yml").getInt("items.264.stock"));
  }

  @Test
  public void shopShowsPricesAndStock() throws Exception {
    write("shop.yml", SHOP);
    assertTrue(run("shop DIAMOND 2").endsWith("\n2 Diamonds: buy 20.00, sell 10.00, stock 10\n"));
  }

  @Test
  public void refusalsChangeNothing() throws Exception {
    write("shop.yml", SHOP);
    run("perm bob fgs.buy", "perm bob fgs.sell", "eco bob 15", "give bob 1 2304");
    // Bob has 15 money and 2304 cobblestone, which is 36 full stacks, so every slot is taken. 264
    // 11 hits the stock check before money is checked, and 264 2 costs 20.
    String[][] refusals = {{"buy 264", "errNotPlayer"}, {"@al sell 264", "errNoPerm"}, {"@bob buy 264 0", "errAmount"}, {"@bob buy 264 x", "errAmount"},
        {"@bob buy stick", "errUnknownItem"}, {"@bob buy 4", "errNotTraded"}, {"@bob buy 264 11", "errNotEnoughStock"},
        {"@bob buy 264 2", "errNotEnoughMoney"}, {"@bob sell 264", "errNotEnoughItems"}, {"@bob buy 264", "errInventoryFull"}};
    for(String[] refusal : refusals){
      assertTrue(refusal[0], run(refusal[0]).endsWith(Methods.getLang(refusal[1]).substring(2) + "\n"));
    }
    assertTrue(out.toString().contains("[FiniteGlobalShop] Error parsing price of 4!\n"));
    // Without an item the command fails and its usage is printed; the balance and the 36 stacks
    // are unchanged.
    assertTrue(run("@bob buy", "inv bob").endsWith("/buy ITEM [AMOUNT]\nbob: 15.0\n" + new String(new char[36]).replace("\0", "1:0 x64\n")));
    assertEquals(10, read("shop.yml").getInt("items.264.stock"));
  }

  @Test
  public void stockAndPriceRules() throws Exception {
    write("shop.yml", SHOP);
    run("perm bob fgs.buy", "perm bob fgs.sell", "eco bob 1000", "@bob buy 1 5", "@bob sell 1 2");
    assertEquals(-1, read("shop.yml").getInt("items.1.stock"));
    // Buying 5 at 1 and selling 2 at 1 leave 1000 - 5 + 2 = 997.
    assertEquals(997, FiniteGlobalShop.economy.getBalance("bob"), 0);
    // 10 * 0.5^(stock'/100) a unit: stock' 99 to buy one at stock 100, 101 to sell one.
    assertEquals(5.04, Methods.getItemPrice("RedWool", 1, true), 0);
    assertEquals(4.97, Methods.getItemPrice("35:14", 1, false), 0);
    // Buying 50 drops the stock from 100 to 50, so one unit now costs more than the 5.04 above.
    run("@bob buy redwool 50");
    assertEquals(7.13, Methods.getItemPrice("35:14", 1, true), 0);
  }

  @Test
  public void updateNoticeOnStartAndJoin() throws Exception {
    page = "[BuildInfo][Version]2.0[/Version][Download]x.jar[/Download][Bukkit]b[/Bukkit][/BuildInfo]";
    String text = run("perm bob fgs.notify.update", "@bob shop 1", "@al shop 1", "shop reload");
    String notice = "[bob] A new version of FiniteGlobalShop is available:\n http://dev.bukkit.org/server-mods/finite-global-shop/files/x.jar\n";
    // Bob, who holds fgs.notify.update, gets the notice when he joins, before his /shop answer; al
    // gets none.
    assertTrue(text.contains(notice + "[bob] 1 1:") && !text.contains("[al] A new"));
    assertTrue(text.endsWith("[FiniteGlobalShop] An update is available!\n" + notice + "FiniteGlobalShop reloaded.\n"));
    // An older version on the page makes the next reload clear hasNewVersion.
    page = page.replace("2.0", "1.0");
    run("shop reload");
    assertFalse(FiniteGlobalShop.hasNewVersion);
  }
}
