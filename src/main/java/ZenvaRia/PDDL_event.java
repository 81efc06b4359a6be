/*
 * Holds one PDDL_predicate together with an integer type code.
 */
package ZenvaRia;

public class PDDL_event {
	int type;
	PDDL_predicate predicate;
}
