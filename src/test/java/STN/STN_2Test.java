/*
 * Checks STN_2 on two intervals placed between plan start and end: propagation and the order
 * queries, refusal and evaluation of inconsistent constraints, and a TinySTN cut from the network
 * whose tightened constraints go back through update_with_subSTN.
 */
package STN;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class STN_2Test {
	@BeforeAll
	static void inic(){
		STN_2.precalc_inic();
	}

	/** Vertices 0 and 1, then intervals 2-3 (3 long) and 4-5 (4 long) between them. */
	static STN_2 two_intervals(){
		STN_2 s = new STN_2();
		for (int i = 0; i < 6; i++) s.add_v();
		s.propagate(2, 3, 3, 3);
		s.propagate(4, 5, 4, 4);
		for (int i = 2; i < 6; i += 2){
			s.eless(0, i);
			s.eless(i + 1, 1);
		}
		return s;
	}

	@Test
	void propagation_tightens_and_orders_points(){
		STN_2 s = two_intervals();
		// Unordered intervals may run side by side, so the makespan is the longer one, 4.
		assertEquals(4, s.ga(0, 1));
		s.propagate(3, 4, 2, STN_2.sup);
		// 2-3 lasts 3 and 4 starts at least 2 after 3, so 4 starts no sooner than 5 and ends no
		// sooner than 9.
		assertEquals(5, s.ga(0, 4));
		assertEquals(9, s.ga(0, 1));
		assertTrue(s.fless(2, 5));
		assertFalse(s.pless(5, 2));
		assertTrue(s.fless(3, 3) && s.pless(3, 3));
		STN_2 t = two_intervals();
		// The two starts are unconstrained against each other, so either order is possible and
		// neither is forced.
		assertTrue(t.pless(2, 4) && t.pless(4, 2));
		assertFalse(t.fless(2, 4) || t.fless(4, 2));
		assertTrue(t.pnfless(2, 4));
	}

	@Test
	void inconsistent_constraints_are_refused_and_evaluate_worst(){
		STN_2 s = two_intervals();
		assertTrue(s.edge_consistent(2, 3, 0, 3));
		// A lower bound of 4 exceeds the fixed length 3.
		assertFalse(s.edge_consistent(2, 3, 4, STN_2.sup));
		assertFalse(s.edge_consistent(3, 2, 0, STN_2.sup));
		STN_2 copy = new STN_2(s);
		// Only the copy becomes inconsistent and evaluates to sup, worse than the original's 4.
		copy.eless(3, 2);
		assertTrue(STNEval.smaller(s.eval(), copy.eval()));
		assertEquals(4, s.ga(0, 1));
	}

	@Test
	void tiny_network_ordering_is_written_back(){
		STN_2 s = two_intervals();
		boolean[] used = new boolean[s.top];
		// Start, end, the end of the first interval and the start of the second; the tiny network
		// is still addressed by these full numbers.
		used[0] = used[1] = used[3] = used[4] = true;
		TinySTN tiny = new TinySTN(s, used);
		TinySTN ordered = new TinySTN(tiny);
		assertTrue(ordered.edge_consistent(3, 4, 0, STN_2.sup));
		ordered.eless(3, 4);
		// The first interval ends at 3 at the earliest and the second then takes 4, giving 7.
		assertEquals(7, ordered.ga(0, 1));
		// The copy constructor clones the rows of d, so the source network keeps 4.
		assertEquals(4, tiny.ga(0, 1));
		s.update_with_subSTN(ordered);
		assertEquals(7, s.ga(0, 1));
		assertTrue(s.fless(3, 4));
	}
}
