/*
 * Records a start and end time point, a variable and its values. The four-argument form sets both
 * values equal with changeling false, and the five-argument form allows different from and to
 * values and sets changeling true.
 */
package Search;

public class BranchPoint {
	public int tps, tpe, var, val_from, val_to;
	public boolean changeling;
	
	public BranchPoint(int tptps, int tptpe, int v, int vl){
		changeling=false;
		tps=tptps;
		tpe=tptpe;
		var=v;
		val_from=vl;
		val_to=vl;
	}
	
	public BranchPoint(int tptps, int tptpe, int var, int val_from, int val_to) {
		changeling=true;
		tps=tptps;
		tpe=tptpe;
		this.var=var;
		this.val_from=val_from;
		this.val_to=val_to;
	}
}
