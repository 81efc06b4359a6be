/*
 * Stores one reservoir event: its timepoint and signed amount.
 */
package Resources;

public class ReservoirResourceElem {
	int tp, value;
	public ReservoirResourceElem(ReservoirResourceElem rre){
		tp = rre.tp;
		value = rre.value;
	}
	public ReservoirResourceElem(int tp, int value){
		this.tp = tp;
		this.value = value;
	}	
}
