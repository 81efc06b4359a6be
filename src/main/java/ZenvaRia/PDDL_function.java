/*
 * Function name plus parameter names and types in two parallel vectors, each push adding one entry
 * to both.
 */
package ZenvaRia;

import java.util.Vector;

public class PDDL_function {
	public String name;
	public Vector<String> functors, types;
	
	public PDDL_function(){
		functors = new Vector<String>();
		types = new Vector<String>();		
	}
	public void push(String lit, String type){
		functors.add(lit);
		types.add(type);
	}
}
