/*
 * Holds one planner's results: its domain directory names and, for each domain, 30 problem slots
 * of plan values and times.
 */
package DaldaRio;

public class Planner {
	public String name;
	public String[] doms;
	public int[][] vals;
	public double[][] times;

	public Planner(String nm, int dm_cnt){
		name=nm;
		doms=new String[dm_cnt];
		vals=new int[dm_cnt][]; //  Max 30 tasks
		times=new double[dm_cnt][];  // Max 30 tasks
		// Both tables are indexed [domain][problem number minus one].
		for (int i=0; i<dm_cnt; i++){
			vals[i]=new int[30];
			times[i]=new double[30];
		}
	}
}
