package STN;

/**
 * Simple temporal network over integer time points (vertex 0 is the plan start, vertex 1 the plan
 * end). d[i][j] is the greatest possible t_j - t_i, kept tight after every added constraint.
 */
public class STN_2 {
	public static final int sup = 100000000;	// unbounded; two of them still fit in an int
	static int[][] inic;	// the empty matrix every new network copies
	public int top;
	public int ends_count;
	int[][] d;
	boolean consistent = true;

	/**
	 * Prepares the empty distance matrix that every new network starts from.
	 */
	public static void precalc_inic(){
		// New networks start with room for 16 vertices; add_v doubles past that.
		inic = new int[16][16];
		for (int i=0; i<inic.length; i++){
			for (int j=0; j<inic.length; j++){
				inic[i][j] = i==j ? 0 : sup;
			}
		}
	}

	/**
	 * precalc_inic must have run first, or inic is null here.
	 */
	public STN_2(){
		d = new int[inic.length][];
		for (int i=0; i<d.length; i++){
			// Rows are cloned so no network writes into the shared inic.
			d[i] = inic[i].clone();
		}
	}

	public STN_2(STN_2 stn){
		top = stn.top;
		ends_count = stn.ends_count;
		consistent = stn.consistent;
		d = new int[stn.d.length][];
		for (int i=0; i<d.length; i++){
			d[i] = stn.d[i].clone();
		}
	}

	/**
	 * Adds an unconstrained vertex and returns its index; the matrix doubles when full.
	 */
	public int add_v(){
		if (top == d.length){
			int[][] pom = new int[2*top][2*top];
			for (int i=0; i<pom.length; i++){
				for (int j=0; j<pom.length; j++){
					// Old distances are kept; new rows and columns start unconstrained.
					pom[i][j] = i<top && j<top ? d[i][j] : (i==j ? 0 : sup);
				}
			}
			d = pom;
		}
		return top++;
	}

	/**
	 * Adds lo <= t_b - t_a <= hi.
	 */
	public void propagate(int a, int b, int lo, int hi){
		// Bounds at or beyond sup in either direction add no constraint.
		if (hi < sup) tighten(a, b, hi);
		if (lo > -sup) tighten(b, a, -lo);
	}

	/**
	 * Adds t_a <= t_b.
	 */
	public void eless(int a, int b){
		propagate(a, b, 0, sup);
	}

	/**
	 * Adds t_v - t_u <= w and updates every distance through the new edge, O(top^2). An edge
	 * closing a negative cycle makes the network inconsistent.
	 */
	void tighten(int u, int v, int w){
		// Once inconsistent, the network ignores further constraints; a bound no tighter than
		// d[u][v] changes nothing.
		if (!consistent || w >= d[u][v]) return;
		// The new edge plus the best path back from v to u would form a negative cycle.
		if (w + d[v][u] < 0){
			consistent = false;
			return;
		}
		// d is already tight, so one pass over paths i -> u -> v -> j suffices; d[u][u] = 0 makes
		// it cover d[u][v] itself.
		for (int i=0; i<top; i++){
			// Unbounded legs are skipped so sup is never added into a sum.
			if (d[i][u] >= sup) continue;
			for (int j=0; j<top; j++){
				if (d[v][j] < sup && d[i][u] + w + d[v][j] < d[i][j]){
					d[i][j] = d[i][u] + w + d[v][j];
				}
			}
		}
	}

	/**
	 * True when t_a <= t_b is still possible.
	 */
	public boolean pless(int a, int b){
		return d[a][b] >= 0;
	}

	/**
	 * True when t_a <= t_b holds in every solution.
	 */
	public boolean fless(int a, int b){
		return d[b][a] <= 0;
	}

	/**
	 * True when t_a <= t_b is possible but not certain.
	 */
	public boolean pnfless(int a, int b){
		return pless(a, b) && !fless(a, b);
	}

	/**
	 * True when lo <= t_b - t_a <= hi can be added without making the network inconsistent.
	 */
	public boolean edge_consistent(int a, int b, int lo, int hi){
		// The new bounds must overlap the current range of t_b - t_a, from -d[b][a] to d[a][b].
		return consistent && lo <= d[a][b] && -hi <= d[b][a];
	}

	/**
	 * The least possible t_b - t_a.
	 */
	public int ga(int a, int b){
		return -d[b][a];
	}

	/**
	 * The least possible makespan; an inconsistent network is the worst.
	 */
	public int eval(){
		return consistent ? ga(0, 1) : sup;
	}

	/**
	 * Writes the constraints that the sub-network tightened back into this network.
	 */
	public void update_with_subSTN(TinySTN sub){
		for (int i=0; i<sub.top; i++){
			for (int j=0; j<sub.top; j++){
				// Indices go back through orig; entries of sup never tighten, since no distance
				// exceeds sup.
				tighten(sub.orig[i], sub.orig[j], sub.d[i][j]);
			}
		}
	}
}
