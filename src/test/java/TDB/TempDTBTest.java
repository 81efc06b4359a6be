/*
 * Checks TempDTB tables that start with an initial value at vertex 0 and hold a list of changes
 * over STN vertices: which elements can support an interval, and whether the value gap between the
 * initial value 0 and a change from 1 is accepted.
 */
package TDB;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import STN.STN_2;

class TempDTBTest {
	@BeforeAll
	static void inic(){
		STN_2.precalc_inic();
	}

	/** The initial value 0 at vertex 0, then a change from 1 to 2 over vertices 4-5. */
	static TempDTB table(){
		TempDTB t = new TempDTB(1, 0, 0, 0);
		t.changes.add(new TempDTBelem(4, 5, 1, 2));
		return t;
	}

	@Test
	void supports_of_an_interval_not_known_after_the_first_element(){
		STN_2 s = new STN_2();
		for (int i = 0; i < 6; i++) s.add_v();
		s.eless(0, 4);
		// The interval 2-3 ends before the change starts at 4, yet is not ordered after vertex 0.
		s.eless(3, 4);
		TempDTB t = table();
		// Two supports are found, and the change itself comes first.
		TempDTBelem[] sup = t.find_supports(s, 2, 3);
		assertEquals(2, sup.length);
		assertSame(t.changes.getFirst(), sup[0]);
	}

	@Test
	void value_gap_after_the_first_element_holds_only_when_it_is_locked(){
		TempDTB t = table();
		// The change starts from 1 while the value before it is 0, so the check fails until the
		// change is locked.
		assertFalse(t.con_check());
		t.changes.getFirst().locked = true;
		assertTrue(t.con_check());
	}
}
