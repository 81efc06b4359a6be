/*
 * Predicate name with parameter names in lits and their types at the same indexes.
 */
package ZenvaRia;

import java.util.Vector;

public class PDDL_predicate {
	
	public String name;
	public Vector<String> lits, types;
	
	public PDDL_predicate(){
		lits = new Vector<String>();
		types = new Vector<String>();		
	}
	public void push(String lit, String type){
		lits.add(lit);
		types.add(type);
	}
}
