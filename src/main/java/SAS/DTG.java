package SAS;

/**
 * Domain transition graph of one variable: graph[from][to] holds the actions whose event on the
 * variable changes it from one value to the other, and is null where there is none.
 */
public class DTG {
	/**
	 * Two of these added together still fit in an int, so the path sums below cannot overflow.
	 */
	static int unreachable = 100000;	// path_len between values with no path
	public int var_size;
	public DTGEdge[][] graph;
	public String[] names;
	int[][] dist;	// cheapest path costs
	int[][] demand;	// resource consumed along those paths

	public DTG(int var, int var_size, Action[] actions){
		this.var_size = var_size;
		graph = new DTGEdge[var_size][var_size];
		for (int i=0;i<actions.length;i++){
			for (int j=0;j<actions[i].events.length;j++){
				Event e = actions[i].events[j];
				if (e.var == var){
					// Several actions share one edge; an entry is null only where no action moves
					// between the two values.
					if (graph[e.val_from][e.val_to] == null) graph[e.val_from][e.val_to] = new DTGEdge();
					graph[e.val_from][e.val_to].push(actions[i]);
				}
			}
		}
	}

	public void rewrite_names(Variable v){
		names = v.val_names;
	}

	/**
	 * Cheapest path between every pair of values; an edge costs the shortest duration of its
	 * actions, and its demand is what that action consumes by its negative relative events.
	 */
	public void op_all_paths(){
		dist = new int[var_size][var_size];
		demand = new int[var_size][var_size];
		for (int i=0;i<var_size;i++){
			for (int j=0;j<var_size;j++){
				dist[i][j] = i==j ? 0 : unreachable;
				if (i==j || graph[i][j] == null) continue;
				for (Action a : graph[i][j].act){
					// Strict, so among actions of equal duration the first one keeps the edge's
					// demand.
					if (a.duration < dist[i][j]){
						dist[i][j] = a.duration;
						demand[i][j] = 0;
						for (int k=0;k<a.res_events.length;k++){
							// Subtracting negative relative values makes demand positive: an event
							// of -10 gives a demand of 10.
							if (a.res_events[k].relative && a.res_events[k].value < 0) demand[i][j] -= a.res_events[k].value;
						}
					}
				}
			}
		}
		// Floyd-Warshall; k must stay the outermost loop.
		for (int k=0;k<var_size;k++){
			for (int i=0;i<var_size;i++){
				for (int j=0;j<var_size;j++){
					// Two unreachable legs sum to 200000, never below an entry, so unreachable
					// pairs stay at unreachable.
					if (dist[i][k] + dist[k][j] < dist[i][j]){
						dist[i][j] = dist[i][k] + dist[k][j];
						// Demand follows the cheapest path, not the path of least demand.
						demand[i][j] = demand[i][k] + demand[k][j];
					}
				}
			}
		}
	}

	public int path_len(int from, int to){
		return dist[from][to];
	}

	public int resource_demand(int from, int to){
		return demand[from][to];
	}

	/**
	 * Values one edge away from 'from' that can still reach 'to', nearest to 'to' first.
	 */
	public int[] get_sorted_one_way(int from, int to, boolean with_loops){
		int[] pm = new int[var_size];
		int top = 0;
		for (int i=0;i<var_size;i++){
			// Needs op_all_paths first. with_loops admits the edge from 'from' to itself; values
			// that cannot reach 'to' are left out.
			if (graph[from][i] == null || (i == from && !with_loops) || dist[i][to] >= unreachable) continue;
			int j = top++;
			// Insertion sort; the strict comparison keeps equal distances in index order.
			while (j > 0 && dist[pm[j-1]][to] > dist[i][to]){
				pm[j] = pm[j-1];
				j--;
			}
			pm[j] = i;
		}
		int[] ret = new int[top];
		System.arraycopy(pm, 0, ret, 0, top);
		return ret;
	}
}
