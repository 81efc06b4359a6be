/*
 * Records an effect that changes var from val_from to val_to.
 */
package SAS;

public class Event {
	public int var;
	public int val_from;
	public int val_to;

	public Event(int var, int val_from, int val_to){
		this.var = var;
		this.val_from = val_from;
		this.val_to = val_to;
	}
}
