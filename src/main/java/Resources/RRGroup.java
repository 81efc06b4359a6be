/*
 * Growable int array of (tp, value) pairs with a running sum of values. delete marks a pair's tp
 * as -1, and the next growth compacts such pairs out, so pair indexes shift.
 */
package Resources;

public class RRGroup {
	static int inc = 6;
	int sum;
	int[] eve;
	int top;
	void push (int tp, int val){
		if (eve.length == top){
			int[] eve2 = new int[top+inc];
			int ct = 0;
			for (int i=0; i<top; i+=2){
				if (eve[i] != -1){
					eve2[ct++] = eve[i];
					eve2[ct++] = eve[i+1];
				}
			}
			top = ct;
			eve = eve2;
		}
		eve[top] = tp;
		eve[top+1] = val;
		sum += val;
		top += 2;		
	}
	void delete(int index){
		eve[index*2] = -1;
		sum -= eve[index*2+1];
	}
	RRGroup(RRGroup g){
		eve = new int[g.top==g.eve.length?g.eve.length+2 : g.eve.length];
		System.arraycopy(g.eve, 0, eve, 0, g.top);
		sum = g.sum;
		top = g.top;
	}
	RRGroup(int tp, int val){
		sum = val;
		top = 2;
		eve = new int[4];
		eve[0] = tp;
		eve[1] = val;
	}
}
