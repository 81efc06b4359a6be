/*
 * Holds one ordering choice between two timepoints. array_shallow_cpy copies an array but shares
 * its Resolver objects.
 */
package Resources;

public class Resolver {
	// choice is tp1 < tp2
	public int tp1, tp2;
	public Resolver(int tp1, int tp2){
		this.tp1 = tp1;
		this.tp2 = tp2;
	}
	public static Resolver[] array_shallow_cpy(Resolver[] res){
		Resolver[] ret = new Resolver[res.length];
		System.arraycopy(res, 0, ret, 0, res.length);
		return ret;
	}
}
