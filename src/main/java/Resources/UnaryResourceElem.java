/*
 * Start and end time points of one interval held by UnaryResource.
 */
package Resources;

public class UnaryResourceElem {

	public int tps;
	public int tpe;
	
	public UnaryResourceElem (int s, int e) {
		tps = s; tpe = e;
	}
	public UnaryResourceElem (UnaryResourceElem el) {
		tps = el.tps; tpe = el.tpe;
	}

}
