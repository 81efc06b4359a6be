/*
 * Turns each stored set of reservoir elements into a group of ordering resolvers and prunes those
 * groups against the STN. ReservoirResource pushes sets during its search, then calls update to
 * build the groups and solveable to check them.
 */
package Resources;

import STN.STN_2;

import java.util.LinkedList;
import java.util.ListIterator;

public class MCS {
	LinkedList<ReservoirResourceElem[]> list;
	LinkedList<Resolver[]> resolvers;
	public void push(ReservoirResourceElem[] in){
		list.addLast(in);
	}
	/**
	 * Copies only the resolver groups, sharing the arrays. push adds at the front, so the copy
	 * holds them in reverse order and has no element sets.
	 */
	public MCS(MCS mcs){
		if (mcs.resolvers != null){
			resolvers = new LinkedList<Resolver[]>();
			ListIterator<Resolver[]> it = mcs.resolvers.listIterator();
			while (it.hasNext()){
				resolvers.push(it.next());
			}
		}
	}
	public MCS(){
		list = new LinkedList<ReservoirResourceElem[]>();
		resolvers = new LinkedList<Resolver[]>();
	}
	public void update(STN_2 stn){		
		if (list.size() == 0) return;
		ListIterator<ReservoirResourceElem[]> it = list.listIterator();		
		Resolver[] resik;
		while (it.hasNext()){
			ReservoirResourceElem[] pm = it.next();
			int topl = 0, topr = 0;
			ReservoirResourceElem[] left = new ReservoirResourceElem[pm.length];
			ReservoirResourceElem[] right = new ReservoirResourceElem[pm.length];
			for (int i=0; i<pm.length; i++) if (pm[i].value < 0) left[topl++] = pm[i];
				else right[topr++] = pm[i];
			// Builds one resolver for each pair of a negative-value element (tp1) and a
			// non-negative one (tp2); e.g. 2 and 3 elements give 6.
			int cnt = topl*topr;
			int top_res = 0;
			resik = new Resolver[cnt];
			for (int i=0; i<topl; i++){
				for (int j=0; j<topr; j++){
					resik[top_res++] = new Resolver(left[i].tp, right[j].tp);
				}
			}
			resolvers.addLast(resik);
		}
	}
	public boolean solveable(STN_2 stn){
		boolean solveable = true;
		if (resolvers != null && resolvers.size() > 0){
			ListIterator<Resolver[]> it = resolvers.listIterator();
			LinkedList<Resolver[]> new_resolvers = new LinkedList<Resolver[]>();
			while (it.hasNext() && solveable){
				Resolver[] pm = it.next();
				boolean solved = false;
				Resolver[] new_resolver = new Resolver[pm.length]; int top_res = 0;

				for (int i=0; i<pm.length && !solved; i++){
					if (stn.fless(pm[i].tp1, pm[i].tp2)) solved = true;
					else if (stn.pless(pm[i].tp1, pm[i].tp2)){
						new_resolver[top_res++] = pm[i];
					}
				}
				// A group not settled by stn.fless keeps only the resolvers passing stn.pless. If
				// none are left, the resource is unsolvable. If one is left, it is committed
				// through stn.eless and the group dropped. If more are left, they are kept in a
				// trimmed array.
				if (!solved){
					if (top_res == 0){		// all possibilities to solve are expired
						solveable = false;
					}
					else if (top_res == 1){	// only one possibility to solve left
						stn.eless(new_resolver[0].tp1, new_resolver[0].tp2);
					}
					else{
						if (top_res != pm.length){
							Resolver[] pom = new Resolver[top_res];
							System.arraycopy(new_resolver, 0, pom, 0, top_res);
							new_resolver = pom;
						}
						new_resolvers.addLast(new_resolver);
					}
				}
			}
			// On failure the old groups are kept, but eless calls already made for earlier groups
			// stay in stn.
			if (solveable){
				resolvers = new_resolvers;
			}
		}
		return solveable;
	}
}
