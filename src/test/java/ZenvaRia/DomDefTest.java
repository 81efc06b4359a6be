/*
 * Writes a small temporal domain with typing, predicates, a function and two durative actions to
 * trucks.pddl, reads it back through get_file and has DomDef decompose it, then expects a
 * RuntimeException from a domain with nothing but its name.
 */
package ZenvaRia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class DomDefTest {
	static final String domain = "(define (domain trucks)\n"
			+ "(:requirements :typing :durative-actions)\n"
			+ "(:types\n truck package - object\n city - place\n)\n"
			+ "(:predicates\n (at ?x - object ?c - city)\n (in ?p - package ?t - truck)\n)\n"
			+ "(:functions\n (fuel ?t - truck)\n)\n"
			+ "(:durative-action drive\n :parameters (?t - truck ?a ?b - city)\n :duration (= ?duration 10)\n"
			+ " :condition (at start (at ?t ?a))\n :effect (and (at start (not (at ?t ?a))) (at end (at ?t ?b))))\n"
			+ "(:durative-action load\n :parameters (?p - package ?t - truck ?c - city)\n :duration (= ?duration 2)\n"
			+ " :condition (and (over all (at ?t ?c)) (at start (at ?p ?c)))\n :effect (at end (in ?p ?t)))\n)\n";

	@Test
	void reads_a_temporal_domain_and_refuses_other_text() throws IOException {
		// The relative name puts the file in the working folder, where get_file then reads it.
		Files.writeString(Paths.get("trucks.pddl"), domain);
		DomDef dd = new DomDef();
		dd.decompose(dd.get_file("trucks.pddl"));
		// The bare define with no sections is refused.
		assertThrows(RuntimeException.class, () -> dd.decompose("(define (domain x))"));
	}
}
