package me.Selnefen.P;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test a job of the plug-in, then its refusals. Each starts the stand-in server on a fresh folder,
 * which loads Main from plugin.yml, and drives it with console commands as a person would.
 */
public class MainTest {
	/**
	 * The name-based UUID that Server.join derives for Alex; config.yml keeps his stats under it
	 * as a top-level key.
	 */
	private static final String ALEX = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(StandardCharsets.UTF_8)).toString();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;

	private void start() throws Exception {
		server = new Server(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
	}

	/** Runs the console commands, on a server started if none runs, and returns the lines printed. */
	private List<String> console(String... commands) throws Exception {
		if(server == null){
			start();
		}
		printed.reset();
		for(String command : commands){
			server.run(command);
		}
		String out = printed.toString("UTF-8");
		// \R takes any line break, and split drops the trailing empty piece, so "a\nb\n" gives [a,
		// b]; empty output needs its own case, since "".split gives [""].
		return out.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(out.split("\\R"));
	}

	private File configFile(){
		return new File(folder.getRoot(), "plugins/Parkour/config.yml");
	}

	@Test
	public void enableCopiesTheDefaultConfigAndRegistersTheListeners() throws Exception {
		start();
		assertTrue(configFile().exists());
		// The first hurt comes before the join and only prints "Cannot do that: Alex is not
		// online", so a match proves that enable registered the damage listener.
		assertTrue(console("hurt Alex", "join Alex", "hurt Alex").contains("damage to Alex cancelled"));
	}

	@Test
	public void firstJoinGivesTenPointsAndTheCheckpointAtTheResetPlaceInTheirWorld() throws Exception {
		assertEquals(Arrays.asList("to Alex: §aBecause this is your first time on this server we give you 10 points to start with!", "Alex joined the game"),
				console("join Alex", "tick"));
		// The checkpoint is the reset place 0 100 0, not the spawn 0.5 64 0.5 that Server.join
		// uses.
		assertEquals("{Location={world=world, x=0.0, y=100.0, z=0.0, yaw=0.0, pitch=0.0}, Points=10, Minutes Online=1, Prefix=NOOB}",
				FileConfiguration.load(configFile()).get(ALEX).toString());
	}

	/** Alex has played before, and config.yml now holds these stats for him. */
	private void returningAlex(int points, int minutes, String prefix) throws Exception {
		// This join puts Alex in players.txt, so the next join counts as played before; stopping
		// first runs onDisable before the edits below, which the new server then reads.
		console("join Alex", "stop");
		FileConfiguration config = FileConfiguration.load(configFile());
		config.set(ALEX + ".Points", points);
		config.set(ALEX + ".Minutes Online", minutes);
		config.set(ALEX + ".Prefix", prefix);
		config.save(configFile());
		start();
	}

	@Test
	public void returningJoinBringsTheStatsBackFromTheConfig() throws Exception {
		returningAlex(42, 7, "PRO");
		List<String> out = console("join Alex", "chat Alex hi", "tick", "look Alex");
		assertEquals(Arrays.asList("§6[§fParkour§6] §aAlex joined for some parkour!", "§f[§aPRO§f] §7Alex§f ≫ §7hi"), out.subList(0, 2));
		assertTrue(out.containsAll(Arrays.asList("  Points: 42", "  Minutes Online: 7")));
	}

	@Test
	public void theTimerShowsTheSidebarAndGivesEveryOnlinePlayerAMinuteAMinute() throws Exception {
		// 1220 ticks take both players to 2 minutes, one more than the single tick of the
		// first-join test gives; the last four lines are Bob's sidebar from the final look.
		List<String> out = console("op Alex", "join Alex", "join Bob", "tick 1220", "look Alex", "look Bob");
		assertEquals(Arrays.asList("sidebar §b§lParkourStats§a§m«--<<", "  Points: 10", "  Minutes Online: 2", "  Online: 2"), out.subList(out.size() - 4, out.size()));
		assertEquals(2, Collections.frequency(out, "  Minutes Online: 2"));
		assertEquals(1, Collections.frequency(out, "to Alex: §aScoreboard still working!"));
		assertEquals(2, FileConfiguration.load(configFile()).getInt(ALEX + ".Minutes Online"));
	}

	@Test
	public void chatShowsThePrefixNameAndMessageAsTheyAre() throws Exception {
		// If the plug-in copied the message into the format, the % would go through String.format
		// in Server's chat case; the exact line shows it stays the %2$s argument.
		assertTrue(console("join Alex", "chat Alex 100% sure").contains("§f[§aNOOB§f] §7Alex§f ≫ §7100% sure"));
	}

	@Test
	public void signsBecomeParkourAndFinishSigns() throws Exception {
		console("op Alex", "join Alex");
		// Typed text, then the first two lines the plug-in writes; Server joins all four lines
		// with " | ", so the trailing " |  | " means lines three and four are empty.
		String[][] signs = {{"[Easy]", "§a[Parkour] | §5Type: Easy"}, {"[Medium]", "§a[Parkour] | §5Type: Medium"},
				{"[Hard]", "§a[Parkour] | §5Type: Hard"}, {"[Checkpoint]", "§a[Parkour] | §5Checkpoint!"}, {"[Easy End]", "§a[Finish] | §5Easy: Finish"},
				{"[Medium End]", "§a[Finish] | §5Medium: Finish"}, {"[Hard End]", "§a[Finish] | §5Hard: Finish"}};
		for(String[] sign : signs){
			assertEquals(Arrays.asList("sign: " + sign[1] + " |  | "), console("sign Alex 1 64 0 " + sign[0]));
		}
	}

	@Test
	public void aSignMadeWithoutThePermissionIsRemoved() throws Exception {
		// Entries 0 and 1 are Bob's first-join output; he is not op, and once the plug-in takes
		// the sign away, Server prints "no sign stands there".
		assertEquals(Arrays.asList("to Bob: §cNo permission!", "no sign stands there"), console("join Bob", "sign Bob 1 64 0 [Easy End]").subList(2, 4));
	}

	@Test
	public void aParkourSignSetsTheCheckpoint() throws Exception {
		// The click while at 5.5 64 4.5 sets the checkpoint there; 8.5 64 4.5 floors to the water
		// at 8 64 4, which sends Alex back to it.
		List<String> out = console("op Alex", "join Alex", "sign Alex 5 64 5 [Checkpoint]", "move Alex 5.5 64 4.5", "click Alex 5 64 5",
				"block 8 64 4 WATER", "move Alex 8.5 64 4.5", "look Alex");
		assertTrue(out.containsAll(Arrays.asList("to Alex: §aCheckpoint set!", "Alex in world at 5.5 64.0 4.5")));
	}

	@Test
	public void aClickOnAnyOtherBlockDoesNothing() throws Exception {
		console("join Alex", "sign Alex 5 64 5 [Parkour]");
		assertEquals(Collections.emptyList(), console("click Alex 5 64 5", "click Alex 6 64 5"));
	}

	@Test
	public void waterOrLavaSendsAFirstTimePlayerBackToTheResetPlace() throws Exception {
		// 3.5 64 0.5 floors to the lava at 3 64 0; with no checkpoint set, Alex goes to the reset
		// place.
		List<String> out = console("join Alex", "block 3 64 0 LAVA", "move Alex 3.5 64 0.5", "look Alex");
		assertEquals(Arrays.asList("to Alex: §cReturning to checkpoint!", "Alex in world at 0.0 100.0 0.0"), out.subList(2, 4));
	}

	@Test
	public void finishSignsGiveTheirPointsAtOnceAndResetTheCheckpoint() throws Exception {
		console("op Alex", "join Alex", "sign Alex 5 64 5 [Checkpoint]", "sign Alex 1 64 0 [Easy End]", "sign Alex 2 64 0 [Medium End]",
				"sign Alex 3 64 0 [Hard End]", "block 4 64 0 WATER");
		List<String> out = new ArrayList<String>();
		for(String finish : new String[] {"1", "2", "3"}){
			out.addAll(console("move Alex 5.5 64 4.5", "click Alex 5 64 5", "click Alex " + finish + " 64 0", "look Alex", "move Alex 4.5 64 0.5", "look Alex"));
		}
		// Two looks a round for three rounds: the finish sends Alex to the reset place, and so
		// does the water, because the finish cleared the checkpoint.
		assertEquals(6, Collections.frequency(out, "Alex in world at 0.0 100.0 0.0"));
		assertTrue(out.containsAll(Arrays.asList("to Alex: §aYou ended an easy parkour!", "§aAlex ended an easy parkour!",
				"§aAlex ended an medium parkour!", "§aAlex ended an hard parkour!")));
		// 10 first-join points plus 6 for the three finishes together.
		assertTrue(console("tick", "look Alex").contains("  Points: 16"));
	}

	@Test
	public void shopOpensTheParkourShopWithItsFivePrefixes() throws Exception {
		List<String> out = console("join Alex", "cmd Alex shop", "look Alex");
		assertEquals(Arrays.asList("to Alex: §5Shop opened!", "Alex in world at 0.5 64.0 0.5", "inventory §aParkourShop", "  slot 0: §aPrefix: [ROOKIE]",
				"  slot 2: §aPrefix: [RECRUIT]", "  slot 4: §aPrefix: [CASUAL]", "  slot 6: §aPrefix: [REGULAR]", "  slot 8: §aPrefix: [VETERAN]"), out.subList(2, out.size()));
	}

	@Test
	public void shopFromTheConsoleDoesNothing() throws Exception {
		assertEquals(Collections.emptyList(), console("cmd console shop"));
	}

	@Test
	public void buyingAPrefixAtOnceTakesItsPriceAndClosesTheShop() throws Exception {
		// Slot 1 is empty, yet that click is cancelled too; Alex's 10 points buy ROOKIE and leave
		// 0.
		List<String> out = console("join Alex", "cmd Alex shop", "slot Alex 1", "slot Alex 0", "chat Alex hi", "tick", "look Alex");
		assertEquals(Arrays.asList("click cancelled", "to Alex: §aSuccessfully bought [ROOKIE] prefix!", "§aAlex bought the [ROOKIE] rank!", "click cancelled",
				"§f[§aROOKIE§f] §7Alex§f ≫ §7hi", "Alex in world at 0.5 64.0 0.5", "sidebar §b§lParkourStats§a§m«--<<", "  Points: 0"), out.subList(3, 11));
		// Nothing follows the sidebar, so look found no open inventory and the purchase closed the
		// shop.
		assertEquals("  Online: 1", out.get(out.size() - 1));
	}

	@Test
	public void eachPrefixTakesItsPriceAndTooFewPointsBuyNothing() throws Exception {
		returningAlex(250, 1, "NOOB");
		console("join Alex");
		List<String> out = new ArrayList<String>();
		for(String slot : new String[] {"8", "6", "4", "2", "0"}){
			out.addAll(console("cmd Alex shop", "slot Alex " + slot, "slot Alex " + slot));
		}
		assertTrue(out.containsAll(Arrays.asList("§aAlex bought the [VETERAN] rank!", "§aAlex bought the [REGULAR] rank!",
				"§aAlex bought the [CASUAL] rank!", "§aAlex bought the [RECRUIT] rank!")));
		assertEquals(4, Collections.frequency(out, "Alex has no inventory open"));
		// The four dearer prefixes take all 250 points, so both clicks in the slot 0 round fail
		// and that shop stays open.
		assertEquals(2, Collections.frequency(out, "to Alex: §cNot enough points!"));
		assertTrue(console("tick", "look Alex").containsAll(Arrays.asList("  Points: 0", "inventory §aParkourShop")));
	}

	@Test
	public void damageToAPlayerIsCancelled() throws Exception {
		assertEquals("damage to Alex cancelled", console("join Alex", "hurt Alex").get(2));
	}

	@Test
	public void statsAndCheckpointsSurviveARestartAndAReload() throws Exception {
		// The easy finish takes Alex from 10 to 11 points and clears the checkpoint, so the
		// checkpoint sign is clicked after it.
		console("op Alex", "join Alex", "sign Alex 1 64 0 [Easy End]", "click Alex 1 64 0",
				"sign Alex 5 64 5 [Checkpoint]", "move Alex 5.5 64 4.5", "click Alex 5 64 5", "stop");
		start();
		List<String> out = console("join Alex", "reload", "chat Alex hi", "block 8 64 4 WATER", "move Alex 8.5 64 4.5", "tick", "look Alex");
		assertTrue(out.containsAll(Arrays.asList("§f[§aNOOB§f] §7Alex§f ≫ §7hi", "Alex in world at 5.5 64.0 4.5", "  Points: 11")));
	}
}
