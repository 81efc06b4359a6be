package STN;

/**
 * The part of a network that keeps only the used vertices; its members take the vertex numbers
 * of the full network.
 */
public class TinySTN extends STN_2 {
	int[] loc;	// full network vertex -> own vertex
	int[] orig;	// own vertex -> full network vertex

	public TinySTN(STN_2 stn, boolean[] used){
		// Unused vertices keep loc 0, so only used vertices may be passed to the overrides.
		loc = new int[stn.top];
		orig = new int[stn.top];
		for (int i=0; i<stn.top; i++){
			if (used[i]){
				loc[i] = top;
				orig[top++] = i;
			}
		}
		d = new int[top][top];
		for (int i=0; i<top; i++){
			for (int j=0; j<top; j++){
				d[i][j] = stn.d[orig[i]][orig[j]];
			}
		}
		consistent = stn.consistent;
	}

	public TinySTN(TinySTN in){
		super(in);
		loc = in.loc;
		orig = in.orig;
	}

	/**
	 * Only the overrides here translate numbers; inherited methods such as pless and propagate
	 * take own numbers.
	 */
	public int ga(int a, int b){
		return super.ga(loc[a], loc[b]);
	}

	public boolean edge_consistent(int a, int b, int lo, int hi){
		return super.edge_consistent(loc[a], loc[b], lo, hi);
	}

	public void eless(int a, int b){
		super.eless(loc[a], loc[b]);
	}
}
