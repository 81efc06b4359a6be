/*
 * Pairs a name with a type string; only this package can construct it.
 */
package ZenvaRia;

public class PDDL_type {
	public String name, type;	
	PDDL_type(String nm, String tp){
		name = nm;
		type = tp;
	}
}
