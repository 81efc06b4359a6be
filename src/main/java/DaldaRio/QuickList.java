/*
 * Holds previous and next links as ints indexed by position, with one-argument getters and
 * two-argument setters. Both arrays have two entries, so only indices 0 and 1 are valid.
 */
package DaldaRio;

public class QuickList {
	
	int[] nexts;
	int[] prevs;
	int top;
	
	public QuickList(){
		nexts=new int[2];
		prevs=new int[2];
		top=0;
	}
	public int next(int i){
		return nexts[i];
	}
	public int prev(int i){
		return prevs[i];
	}
	public void next(int i, int val){
		nexts[i]=val;
	}
	public void prev(int i, int val){
		prevs[i]=val;
	}
}
