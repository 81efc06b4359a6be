package STN;

/**
 * Compares the values that STN_2.eval gives.
 */
public class STNEval {
	/**
	 * True when a is strictly better (smaller) than b.
	 */
	public static boolean smaller(int a, int b){
		// Strict, so an equal value, including two inconsistent networks at sup, is not better.
		return a < b;
	}
}
