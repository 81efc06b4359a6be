/*
 * Parses one action from a line-based text block and turns its conditions and effects into
 * BranchPoint arrays. The constructor reads the name and duration, then three counted blocks of
 * start, over-all and end conditions, then counted start and end effects. Plain effects become
 * Event objects by matching each end effect to the start effect on the same variable. Resource
 * changes become ResourceEvent objects. get_branching and get_branching_lambda bind the conditions
 * and events to the given start and end time points.
 */
package SAS;

import Search.BranchPoint;

public class Action {
	public String name;
	public int duration;
	public Atom[] con_start;
	public Atom[] con_over;
	public Atom[] con_end;
	public Event[] events;
	public ResourceEvent[] res_events;

	/**
	 * Events on var are left out, so the array is sized one below the total number of conditions
	 * and events.
	 */
	public BranchPoint[] get_branching(int var, int tps, int tpe){
	    BranchPoint[] ret = new BranchPoint[this.con_end.length+this.con_start.length+this.con_over.length+this.events.length-1];
	    int top = 0;
	    int i;
	    for(i = 0; i < this.con_start.length; i++)
	    	ret[top++] = new BranchPoint(tps,tps,con_start[i].var,con_start[i].val);
	    for(i = 0; i < this.con_over.length; i++)
	    	ret[top++] = new BranchPoint(tps,tpe,con_over[i].var,con_over[i].val);
	    for(i = 0; i < this.con_end.length; i++)
	    	ret[top++] = new BranchPoint(tpe,tpe,con_end[i].var,con_end[i].val);
	    for(i = 0; i < this.events.length; i++)
	    	if(events[i].var != var)
	    		ret[top++] = new BranchPoint(tps,tpe,events[i].var,events[i].val_from,events[i].val_to);	    	
	    return ret;
	  }

	/**
	 * Same as get_branching, but every event is kept, so the array holds all conditions and
	 * events.
	 */
	public BranchPoint[] get_branching_lambda(int tps, int tpe){
	    BranchPoint[] ret = new BranchPoint[this.con_end.length+this.con_start.length+this.con_over.length+this.events.length];
	    int top = 0;
	    int i;
	    for(i = 0; i < this.con_start.length; i++)
	    	ret[top++] = new BranchPoint(tps,tps,con_start[i].var,con_start[i].val);
	    for(i = 0; i < this.con_over.length; i++)
	    	ret[top++] = new BranchPoint(tps,tpe,con_over[i].var,con_over[i].val);
	    for(i = 0; i < this.con_end.length; i++)
	    	ret[top++] = new BranchPoint(tpe,tpe,con_end[i].var,con_end[i].val);
	    for(i = 0; i < this.events.length; i++)
	    		ret[top++] = new BranchPoint(tps,tpe,events[i].var,events[i].val_from,events[i].val_to);
	    return ret;
	  }
	
	public Action(String in) {
		String[] pom = in.replaceAll("\r","").split("\n");
		int it = 3;
		int i = 0;
		name = pom[1];
		duration = Integer.parseInt(pom[2].split(" ")[1]);
		// Each condition block is a count line followed by that many "var val" lines.
		int ct = Integer.parseInt(pom[it++]);
		con_start = new Atom[ct];
		while(i < ct){
			con_start[i] = new Atom(Integer.parseInt(pom[it].split(" ")[0]),
					Integer.parseInt(pom[it].split(" ")[1]));
			it = it + 1;
			i = i + 1;
		}
		ct = Integer.parseInt(pom[it++]);
		con_over = new Atom[ct];
		i = 0;
		while(i < ct){
			con_over[i] = new Atom(Integer.parseInt(pom[it].split(" ")[0]),
					Integer.parseInt(pom[it].split(" ")[1]));
			it = it + 1;
			i = i + 1;
		}	
		ct = Integer.parseInt(pom[it++]);
		con_end = new Atom[ct];
		i = 0;
		while(i < ct){
			con_end[i] = new Atom(Integer.parseInt(pom[it].split(" ")[0]),
					Integer.parseInt(pom[it].split(" ")[1]));
			it = it + 1;
			i = i + 1;
		}
		String exam_start = "";
		i = 0;
		int m = 0;
		ct = Integer.parseInt(pom[it++]);
		// Room for every start effect, and one spare slot for an end effect with no start match.
		int[] vars = new int[ct];
		int[] vals_from = new int[ct];
		int[] vals_to = new int[ct+1];
		int cts = 0;
		while( i  < ct){
			// Lines with " + ", " - " or " = " are resource changes; they are collected with an "@"
			// separator to be parsed after the plain effects.
			if(!pom[it].contains(" + ") && !pom[it].contains(" - ") && !pom[it].contains(" = ")){
				// Token 3 is the variable and token 4 is its value before the effect.
				vars[m] = Integer.parseInt(pom[it].split(" ")[3]);
				vals_from[m] = Integer.parseInt(pom[it].split(" ")[4]);
				m = m + 1;
				cts = cts + 1;
			}else
			exam_start = exam_start + "@" + pom[it];
			it = it + 1;
			i = i + 1;
		}
		i = 0;
		ct = Integer.parseInt(pom[it++]);
		String exam_end = ""; 
		while( i  < ct){
			if(!pom[it].contains(" + ") && !pom[it].contains(" - ") && !pom[it].contains(" = ")){
				int k = Integer.parseInt(pom[it].split(" ")[3]);
				int j = 0;
				// Looks for the start effect on the same variable; if none matches, j ends at cts.
				while(j < cts){
					if(vars[j] == k)
						break;
					else
						j = j + 1;
				}
				// Token 5 is the value after the effect. Start effects with no matching end effect
				// keep the default vals_to of 0.
				vals_to[j] = Integer.parseInt(pom[it].split(" ")[5]);
			}else
				exam_end = exam_end + "@" + pom[it];
			it = it + 1;
			i = i + 1;
		}	
		events = new Event[cts];
		for(int l = 0; l < cts; l++){
			events[l] = new Event(vars[l],vals_from[l],vals_to[l]);
		}
		String[] arr1 = exam_start.split("@");
		String[] arr2 = exam_end.split("@");
		// Each collected string begins with "@", so split gives a leading empty part. For example,
		// "@a@b" gives three parts and two events, and an empty string gives one part and no
		// events. That is why 2 is subtracted.
		res_events = new ResourceEvent[arr1.length+arr2.length - 2];
		int iter = 0;
		for(int ite = 1; ite<arr1.length; ite++){
			String[] pm = arr1[ite].trim().split(" ");
			// Token 3 is the resource, token 4 the operator and token 5 the amount. A "-" negates
			// the amount, and "=" marks an assignment rather than a relative change.
			int sw = pm[4].contains("-") ? -1 : 1;
			res_events[iter++] = new ResourceEvent(Integer.parseInt(pm[3]),sw*Integer.parseInt(pm[5]),true,!pm[4].contains("="));
		}
		for(int ite = 1; ite<arr2.length; ite++){
			String[] pm = arr2[ite].trim().split(" ");
			int sw = pm[4].contains("-") ? -1 : 1;
			// Resource changes from the end effects are created with start set to false.
			res_events[iter++] = new ResourceEvent(Integer.parseInt(pm[3]),sw*Integer.parseInt(pm[5]),false,!pm[4].contains("="));
		}
	}
}
