/*
 * Raw, unparsed text of one durative action's name and sections.
 */
package ZenvaRia;

public class PDDL_action {
	String name, parameters, duration, conditions, effects;
}
