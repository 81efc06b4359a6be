/*
 * Drives the consumable, unary and reservoir resources against small STN_2 networks from net():
 * each insertion either fits, possibly adding ordering constraints to the network, and returns
 * true, or returns false. Resources made with the copy constructors take further insertions while
 * the one they came from is kept.
 */
package Resources;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import STN.STN_2;

class ResourcesTest {
	@BeforeAll
	static void inic(){
		// STN_2's constructor copies the matrix prepared here, so this has to run before any
		// network is built.
		STN_2.precalc_inic();
	}

	/** Vertices 0 and 1, then intervals 2-3 and 4-5, each 2 long, after 0. */
	static STN_2 net(){
		STN_2 s = new STN_2();
		// Six vertices: 0 is the plan start, 1 the plan end, then the ends of the two intervals.
		for (int i = 0; i < 6; i++) s.add_v();
		s.propagate(2, 3, 2, 2);
		s.propagate(4, 5, 2, 2);
		s.eless(0, 2);
		s.eless(0, 4);
		return s;
	}

	@Test
	void consumable_sink_beyond_its_box_is_refused(){
		STN_2 s = net();
		ConsumableResource c = new ConsumableResource(30);
		assertTrue(c.insert_box(s, 0, 15));
		assertTrue(c.insert_sink(s, 2, -10));
		// A second use of 10 would take 20 from a box of 15, so it is refused.
		assertFalse(c.insert_sink(s, 4, -10));
		assertEquals(0, c.previous_timepoint());
		s.eless(3, 4);
		assertTrue(c.insert_box(s, 3, 30));
	}

	@Test
	void consumable_sink_before_any_box_is_refused(){
		STN_2 s = net();
		ConsumableResource c = new ConsumableResource(30);
		// With no box yet inserted, any use is refused.
		assertFalse(c.insert_sink(s, 2, -10));
		s.eless(3, 4);
		assertTrue(c.insert_box(s, 4, 15));
		// The box at vertex 4 now comes after the use at vertex 2 (2 < 3 <= 4), so the use still
		// has nothing before it.
		assertFalse(c.insert_sink(s, 2, -10));
	}

	@Test
	void unary_intervals_are_ordered_or_refused(){
		STN_2 s = net();
		UnaryResource u = new UnaryResource();
		assertTrue(u.insert_event(s, 2, 3));
		UnaryResource free = new UnaryResource(u);
		assertTrue(free.insert_event(s, 4, 5));
		// The intervals 2-3 and 4-5 may still overlap.
		assertFalse(free.resolved());
		s.eless(3, 4);
		// With 3 before 4 the two intervals can no longer overlap.
		assertTrue(free.solveable(s));
		assertTrue(free.resolved());
		STN_2 t = net();
		// Start 4 lies exactly 1 after start 2 while 2-3 lasts 2, so the intervals must overlap
		// and the insertion is refused.
		t.propagate(2, 4, 1, 1);
		assertFalse(new UnaryResource(u).insert_event(t, 4, 5));
	}

	@Test
	void reservoir_conflict_set_orders_or_refuses(){
		for (boolean same_start : new boolean[]{false, true}){
			STN_2 s = net();
			if (same_start) s.propagate(2, 4, 0, 0);
			ReservoirResource r = new ReservoirResource(1);
			assertTrue(r.insert_event(s, 2, 1, true));
			r = new ReservoirResource(r);
			assertTrue(r.insert_event(s, 3, -1, true));
			r = new ReservoirResource(r);
			// With capacity 1 the second +1 fits only after the -1 at 3, which the insertion
			// enforces by ordering 3 before 4; with equal starts the two +1 events coincide and it
			// is refused.
			assertEquals(!same_start, r.insert_event(s, 4, 1, true));
			assertEquals(!same_start, s.fless(3, 4));
		}
	}
}
