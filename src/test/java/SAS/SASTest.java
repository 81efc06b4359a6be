package SAS;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SASTest {
	/** An operator on var 0 from one value to another. */
	static Action act(int from, int to, int duration){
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
		assertArrayEquals(new int[]{2, 1}, g.get_sorted_one_way(0, 3, false));
		assertEquals(3, g.path_len(0, 3));
		assertEquals(0, g.path_len(3, 3));
		assertTrue(g.path_len(3, 0) > 100 * g.path_len(0, 3));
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
		assertEquals(-10, h.actions[0].res_events[0].value);
		assertEquals(10, h.dtgs[0].resource_demand(0, 1));
		assertSame(h.actions[10], h.action_resource_resolvers[0][0]);
	}
}
