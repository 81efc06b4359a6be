/*
 * Stores entries of four ints in parallel arrays (tp1, tp2, a, b), with top counting the filled
 * entries.
 */
package STN;

public class Resolver {
	int[] a;
	int[] b;

	int[] tp1;
	int[] tp2;
	
	int top = 0;

	public Resolver() {
		a = new int[1];
		b = new int[1];
		tp1 = new int[1];
		tp2 = new int[1];
	}

	public void push(int tp1, int tp2, int a, int b) {
		// All four arrays have the same length, so the new size is taken from b: lengths go 1, 3,
		// 5, and only the first top entries are copied.
		if (top == this.a.length) { // arrays are full, grow them
			int[] pom = new int[this.b.length + 2];
			System.arraycopy(this.tp1, 0, pom, 0, top);
			this.tp1 = pom;
			pom = new int[this.b.length + 2];
			System.arraycopy(this.tp2, 0, pom, 0, top);
			this.tp2 = pom;
			pom = new int[this.b.length + 2];
			System.arraycopy(this.a, 0, pom, 0, top);
			this.a = pom;
			pom = new int[this.b.length + 2];
			System.arraycopy(this.b, 0, pom, 0, top);
			this.b = pom;
		}
		this.tp1[top] = tp1;
		this.tp2[top] = tp2;
		this.a[top] = a;
		// top advances only after all four values are written, keeping the arrays aligned.
		this.b[top++] = b;
	}
}
