/*
 * Covers DTG construction and path costs on hand-made actions, parsing of single operator texts by
 * Action, and SASHolder.parse on sample problem folders. Some samples are parsed as variants:
 * copies whose output.sas has one piece of text replaced, written under the working folder by
 * variant().
 */
package SAS;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;

class SASTest {
	/** An operator on var 0 from one value to another. */
	static Action act(int from, int to, int duration){
		// The same change of var 0 is listed in both effect sections of the operator text; the
		// duration is set on the parsed action afterwards.
		Action a = new Action("begin_operator\nop\n= 0\n0\n0\n0\n1\n0 0 0 0 " + from + " " + to
				+ "\n1\n0 0 0 0 " + from + " " + to + "\nend_operator");
		a.duration = duration;
		return a;
	}

	@Test
	void one_way_successors_are_sorted_by_distance_and_paths_sum_shortest_durations(){
		Action[] acts = {act(0, 1, 4), act(1, 3, 4), act(0, 2, 2), act(2, 3, 7), act(2, 3, 1),
				act(0, 4, 1), act(0, 0, 1)};
		DTG g = new DTG(0, 5, acts);
		g.op_all_paths();
		// From 0, value 2 costs 2 + 1 = 3 to reach 3 and value 1 costs 4 + 4 = 8; 4 has no path to
		// 3 and the loop 0->0 is left out because with_loops is false.
		assertArrayEquals(new int[]{2, 1}, g.get_sorted_one_way(0, 3, false));
		// 2 for 0->2 plus 1 from the cheaper of the two 2->3 actions.
		assertEquals(3, g.path_len(0, 3));
		assertEquals(0, g.path_len(3, 3));
		// Nothing leads back to 0, so the cost stays at DTG's unreachable mark, far above 300.
		assertTrue(g.path_len(3, 0) > 100 * g.path_len(0, 3));
		// Both parallel 2->3 actions are kept on the one edge.
		assertEquals(2, g.graph[2][3].act.size());
		assertNull(g.graph[3][2]);
	}

	@Test
	void parse_drops_function_comparisons_and_unused_variables(){
		SASHolder h = new SASHolder();
		h.parse("../../stubs/problems/transport/");
		assertEquals("transport-mid", h.problem_name);
		assertEquals(2, h.variables.length);
		assertEquals(2, h.dtgs.length);
		assertEquals("drive t1 a b", h.actions[0].name);
		assertEquals(0, h.actions[0].con_start.length);
		// Drive consumes 10 through a negative relative event, which op_all_paths counts as demand
		// 10 on the edge from value 0 to 1.
		assertEquals(-10, h.actions[0].res_events[0].value);
		assertEquals(10, h.dtgs[0].resource_demand(0, 1));
		// actions[10] is the refuel, the first resolver of resource 0.
		assertSame(h.actions[10], h.action_resource_resolvers[0][0]);
	}

	@Test
	void start_effects_past_ten_and_start_assignments_are_parsed(){
		String many = "";
		// Eleven effect lines on vars 0 to 10, so the last var number has two digits.
		for (int v = 0; v < 11; v++) many += "0 0 0 " + v + " 0 1\n";
		Action a = new Action("begin_operator\nbig\n= 0\n0\n0\n0\n11\n" + many + "0\nend_operator");
		assertEquals(11, a.events.length);
		assertEquals(10, a.events[10].var);
		// An assignment "= 5" on var 3 becomes a resource event at the start rather than a DTG
		// event.
		a = new Action("begin_operator\nset\n= 0\n0\n0\n0\n1\n0 0 0 3 = 5\n0\nend_operator");
		assertEquals(0, a.events.length);
		assertEquals(5, a.res_events[0].value);
		assertTrue(a.res_events[0].start && !a.res_events[0].relative);
	}

	/** Copies a sample into the working folder with one text of its output.sas replaced. */
	static String variant(String sample, String from, String to) throws IOException {
		// The copy sits in the working folder under the sample name plus "-variant"; the other
		// three files are copied unchanged.
		Path src = Paths.get("../../stubs/problems", sample), dst = Paths.get(sample + "-variant");
		Files.createDirectories(dst);
		for (String f : new String[]{"problem.pddl", "domain.pddl", "variables.groups"})
			Files.copy(src.resolve(f), dst.resolve(f), StandardCopyOption.REPLACE_EXISTING);
		String sas = Files.readString(src.resolve("output.sas"));
		// Fails when the text to replace is absent, so a changed sample cannot pass by parsing the
		// unaltered file.
		assertTrue(sas.contains(from));
		Files.writeString(dst.resolve("output.sas"), sas.replace(from, to));
		return dst + "/";
	}

	/** switch: idle (var3) has one edge and becomes a unary resource; lock gets a goal on free(t1). */
	@Test
	void parse_keeps_goal_variables_and_drops_what_the_resources_stand_for() throws IOException {
		SASHolder h = new SASHolder();
		h.parse("../../src/test/resources/problems/switch/");
		assertEquals(3, h.variables.length);
		assertEquals(0, h.actions[0].con_over.length);
		assertEquals(1, h.actions[0].res_events.length);
		assertTrue(h.actions[0].res_events[0].unary);
		h = new SASHolder();
		// The goal list grows from two entries to three, adding var 2 with value 0, which goals[2]
		// then refers to.
		h.parse(variant("lock", "2\n1 2\n3 0\n", "3\n1 2\n3 0\n2 0\n"));
		assertEquals("Atom free(t1)", h.variables[h.goals[2].var].val_names[0]);
	}

	/** refuel: a relative start event on fuel-left, then assignments to it and to fuel-demand. */
	@Test
	void parse_files_an_action_once_for_each_assignment() throws IOException {
		SASHolder h = new SASHolder();
		// The refuel's effect section gains a relative -4 start event on var 3 and a second
		// assignment, on var 4.
		h.parse(variant("transport", "0\n1\n0 0 0 3 = 5\n", "1\n0 0 0 3 - 4\n2\n0 0 0 3 = 5\n0 0 0 4 = 5\n"));
		assertEquals("refuel t1 b", h.actions[10].name);
		// The action is filed exactly once in each resource's resolver list.
		assertArrayEquals(new Action[]{h.actions[10]}, h.action_resource_resolvers[0]);
		assertArrayEquals(new Action[]{h.actions[10]}, h.action_resource_resolvers[1]);
	}
}
