package Search;

import java.util.Random;

/**
 * Stores up to max_runs permutations with an int value each, and finds a stored one by comparing
 * elements. Its static helpers build the num-th permutation, shuffle an array, and compute
 * factorials.
 */
public class Permutations {
	public int max_runs, per_size, top;
	public int[] vals;
	public int[][] pers;
	
	public Permutations(int max_run_cnt, int per_lenght){
		max_runs=max_run_cnt;
		per_size=per_lenght;
		top=0;
		pers=new int[max_runs][];
		vals=new int[max_runs];
	}
	
	public void push(int[] per, int val){
		pers[top]=per;
		vals[top++]=val;
	}
	
	public int check(int[] per){
		int ret=-1;
		// Returns the value of the first stored permutation that matches per on the first per_size
		// positions, or -1 when none does, so a stored value of -1 looks like a miss.
		for (int i=0; i<top && ret==-1; i++){
			boolean fn=true;
			for (int j=0; j<per_size && fn; j++){
				if (per[j]!=pers[i][j]){
					fn=false;
				}
			}
			if (fn){
				ret=vals[i];
			}
		}
		return ret;
	}

	
	public static int[] permute(int[] s, int num) {
		// rearranges s in place into the permutation selected by num
		int factorial=1;
		// Computes (n-1)! for an array of length n; n=4 gives 6.
		for (int i=2; i<s.length; i++){
			factorial*=i;
		}
		// For n=3, factorial is 2, so num=5 gives 5/3=1 and is accepted, while num=6 gives 2 and
		// returns null.
		if (num/s.length>=factorial){
			return null;
		}
		int tempi,temp;
		for (int i=0; i<s.length-1; i++){
			// Picks the element to move to position i from num's mixed-radix digit; n=3, num=3
			// turns [a,b,c] into [b,a,c] (digit 1), then into [b,c,a] (digit 1 again).
			tempi=(num/factorial)%(s.length-i);
			temp=s[i+tempi];
			for (int j=i+tempi; j>i; j--){
				s[j]=s[j-1];
			}
			s[i]=temp;
			factorial/=(s.length-(i+1));
		}
		return s;
	}
	
	public static int[] random_permute(Random rd, int[] in) {
		// Makes ten passes, each swapping every position with a random index; abs of the remainder
		// keeps j in 0..length-1.
		for (int ct=10; ct-->0; ){ 
			for (int i=0; i<in.length; i++){
				int j=Math.abs(rd.nextInt()%in.length);
				int pm=in[i];
				in[i]=in[j];
				in[j]=pm;
			}
		}
		return in;
	}
	
	
	/**
	 * Returns n!, with 1 for n of 0 or 1.
	 */
	public static int fac(int n){ 
		int f=1;
		for (int i=2; i<=n; i++){
			 f*=i;
		}
		return f;
	}
	
}
