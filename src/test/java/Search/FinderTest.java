/*
 * Runs the planner end to end: each test copies a sample problem into the working folder, runs
 * Finder.main on it and parses final_plan.txt into steps. The checks cover the header with
 * makespan and operator count, which actions appear and in what order, and resource bounds
 * recounted from the plan by most_at_once. first_line is shared static state that plan() sets, so
 * it is only meaningful right after a call to plan().
 */
package Search;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Plans each sample through Finder.main, on a copy under the test's working folder.
 */
class FinderTest {
	record Step(int start, String name, int duration){}

	static String copy_sample(String name) throws IOException {
		Path from = Paths.get("../../stubs/problems", name), to = Paths.get(name);
		// Samples not under stubs are taken from the test resources.
		if (!Files.exists(from)) from = Paths.get("../../src/test/resources/problems", name);
		Files.createDirectories(to);
		// Files.copy without a replace option throws when the target exists, so the folder is
		// emptied first; this also drops outputs of an earlier run.
		for (File f : to.toFile().listFiles()) f.delete();
		for (String f : new String[]{"problem.pddl", "domain.pddl", "output.sas", "variables.groups"})
			Files.copy(from.resolve(f), to.resolve(f));
		return name + "/";
	}

	static String first_line;

	static List<Step> plan(String name) throws IOException {
		String folder = copy_sample(name);
		Finder.main(new String[]{folder, "1"});
		List<String> lines = Files.readAllLines(Paths.get(folder, "final_plan.txt"));
		first_line = lines.get(0);
		List<Step> ret = new ArrayList<>();
		// A line such as "0.001: (A) [12]" gives start 0, since only the integer part is kept,
		// name A and duration 12.
		Pattern p = Pattern.compile("(\\d+)\\.\\d+: \\((.*)\\) \\[(\\d+)\\]");
		for (String l : lines.subList(1, lines.size())){
			Matcher m = p.matcher(l);
			// Every line after the header must be a step; the failing line is shown in the
			// message.
			assertTrue(m.matches(), l);
			ret.add(new Step(Integer.parseInt(m.group(1)), m.group(2), Integer.parseInt(m.group(3))));
		}
		return ret;
	}

	static List<String> names(List<Step> plan){
		return plan.stream().map(Step::name).toList();
	}

	/** The most that stand between an 'up' action's start and a 'down' action's end at once. */
	static int most_at_once(List<Step> plan, String up, String down){
		List<int[]> events = new ArrayList<>();
		for (Step s : plan){
			if (s.name.startsWith(up)) events.add(new int[]{s.start, 1});
			if (s.name.startsWith(down)) events.add(new int[]{s.start + s.duration, -1});
		}
		// At equal times -1 sorts before +1, so a down ending exactly when an up starts is not
		// counted as overlap: an end at 5 and a start at 5 leave the count at 1.
		events.sort((a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
		int now = 0, most = 0;
		for (int[] e : events) most = Math.max(most, now += e[1]);
		return most;
	}

	@Test
	void logistics_delivers_both_packages_in_the_best_makespan() throws IOException {
		List<Step> plan = plan("logistics");
		assertEquals(";ms: 46, ops: 8", first_line);
		assertTrue(names(plan).contains("UNLOAD P1 T1 C"));
		assertTrue(names(plan).contains("UNLOAD P2 T1 A"));
		// The first plan found is also written, as plan0.txt.
		assertTrue(Files.exists(Paths.get("logistics", "plan0.txt")));
	}

	@Test
	void lock_moves_p2_and_never_overlaps_actions() throws IOException {
		List<Step> plan = plan("lock");
		assertEquals(";ms: 48, ops: 8", first_line);
		assertTrue(names(plan).contains("UNLOAD P2 T1 A"));
		// Each step starts no earlier than the previous one ends.
		for (int i = 1; i < plan.size(); i++)
			assertTrue(plan.get(i).start >= plan.get(i-1).start + plan.get(i-1).duration, plan.toString());
	}

	@Test
	void transport_refuels_between_the_drives() throws IOException {
		List<String> names = names(plan("transport"));
		assertEquals(";ms: 27, ops: 5", first_line);
		int refuel = names.indexOf("REFUEL T1 B");
		assertTrue(names.indexOf("DRIVE T1 A B") < refuel && refuel < names.indexOf("DRIVE T1 B C"), names.toString());
		// Fuel starts at 15, a drive uses 10 and a refuel sets 30, so two drives with no refuel
		// between them would reach -5.
		int fuel = 15;
		for (String n : names){
			if (n.startsWith("DRIVE")) fuel -= 10;
			if (n.startsWith("REFUEL")) fuel = 30;
			assertTrue(fuel >= 0, names.toString());
		}
	}

	@Test
	void transport_with_a_refuel_of_no_conditions_does_not_abort() throws IOException {
		String folder = copy_sample("transport");
		Path sas = Paths.get(folder, "output.sas");
		// The refuel's single condition is removed, leaving a count of zero.
		Files.writeString(sas, Files.readString(sas).replace("refuel t1 b\n= 8\n0\n1\n0 1\n", "refuel t1 b\n= 8\n0\n0\n"));
		assertDoesNotThrow(() -> Finder.main(new String[]{folder, "1"}));
	}

	/** set-x and set-y each take free; reset-w gives it back. */
	@Test
	void switch_gives_free_back_between_the_two_sets() throws IOException {
		List<String> names = names(plan("switch"));
		assertEquals(";ms: 5, ops: 3", first_line);
		// RESET-W must come second, between the two sets that each take free.
		assertEquals("RESET-W", names.get(1), names.toString());
	}

	@Test
	void elevators_never_carry_two_passengers() throws IOException {
		List<Step> plan = plan("elevators");
		assertEquals(";ms: 26, ops: 10", first_line);
		// At most one passenger is between boarding and leaving at any moment.
		assertEquals(1, most_at_once(plan, "BOARD", "LEAVE"));
	}

	@Test
	void openstacks_keeps_the_stacks_bound() throws IOException {
		List<Step> plan = plan("openstacks");
		assertEquals(";ms: 18, ops: 6", first_line);
		assertEquals(1, most_at_once(plan, "START-ORDER", "SHIP-ORDER"));
	}

	@Test
	void pegsol_takes_the_two_jumps() throws IOException {
		List<Step> plan = plan("pegsol");
		assertEquals(";ms: 2, ops: 2", first_line);
		assertEquals(List.of("JUMP H1 H2 H3", "JUMP H4 H3 H2"), names(plan));
	}

	@Test
	void missing_output_sas_stops_the_planner() throws IOException {
		String folder = copy_sample("logistics");
		Files.delete(Paths.get(folder, "output.sas"));
		Exception e = assertThrows(UnsupportedOperationException.class, () -> Finder.main(new String[]{folder, "1"}));
		assertEquals("Problem definition files were not found in provided directory.", e.getMessage());
	}

	@Test
	void report_prints_values_transitions_and_goals() throws IOException {
		// Built without main, so the initial state has to be created before report.
		Finder f = new Finder(copy_sample("logistics"), 1);
		f.create_initial_state();
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output is captured and restored in finally, so later tests print normally even
		// when report throws.
		System.setOut(new PrintStream(buf));
		try {
			f.report();
		} finally {
			System.setOut(out);
		}
		String nl = System.lineSeparator(), text = buf.toString();
		assertTrue(text.contains("0:" + nl + "Atom at(t1, a)" + nl + "Atom at(t1, b)" + nl), text);
		assertTrue(text.contains(nl + "1 XOX" + nl), text);
		// The report ends with the goals section, one line per goal.
		assertTrue(text.endsWith("goals:" + nl + "1->2" + nl + "2->0" + nl), text);
	}

	@Test
	void permute_gives_every_ordering_once_and_null_past_n_factorial(){
		java.util.Set<String> seen = new java.util.HashSet<>();
		// num 0 to 5 covers the 3! orderings, and six distinct strings show none repeats.
		for (int num = 0; num < 6; num++)
			seen.add(java.util.Arrays.toString(Permutations.permute(new int[]{0, 1, 2}, num)));
		assertEquals(6, seen.size());
		// num 6 equals 3!, one past the last ordering.
		assertNull(Permutations.permute(new int[]{0, 1, 2}, 6));
	}
}
