/*
 * Holds the actions of one edge; push adds each at the head.
 */
package SAS;

import java.util.LinkedList;

public class DTGEdge {
	public LinkedList<Action> act = new LinkedList<Action>();

	public void push(Action action){
		this.act.push(action);
	}
}
