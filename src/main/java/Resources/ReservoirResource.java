/*
 * Models a reservoir resource as an array of signed events. When resolvers are wanted,
 * insert_event searches for sets of mutually colliding events whose absolute amounts exceed an
 * adjusted capacity. It hands those sets to an MCS, which turns them into ordering resolvers, and
 * checks them against the STN. solveable, resolved and get_resolvers then read that MCS.
 */
package Resources;

import SAS.ResourceEvent;

import STN.STN_2;

import java.util.ListIterator;

public class ReservoirResource extends MetaResource{
	ReservoirResourceElem[] eve;
	public int capacity, top, new_cap;
	public MCS mcsets;
	public ReservoirResource(int cap){
		capacity = cap;
		eve = new ReservoirResourceElem[1];
		top = 0;
	}
	public ReservoirResource(ReservoirResource rr){
		capacity = rr.capacity;
		new_cap = rr.new_cap;
		// The copy gets one spare slot when full, since insert_event writes into eve without
		// growing it.
		eve = new ReservoirResourceElem[rr.eve.length==rr.top ? rr.eve.length+1 : rr.eve.length];
		top = rr.top;
		System.arraycopy(rr.eve, 0, eve, 0, rr.top);
		if (rr.mcsets != null) mcsets = new MCS(rr.mcsets);
	}
	public boolean may_colide(STN_2 stn, ReservoirResourceElem a, ReservoirResourceElem b){
		boolean ret = false;
		// Same-sign pairs always collide. A mixed pair collides when stn.pnfless holds or the
		// positive event passes stn.fless before the negative one. A zero value can collide only
		// through pnfless.
		if (a.value < 0 && b.value < 0) ret = true;
		else if (a.value > 0 && b.value > 0) ret = true;
		else if (stn.pnfless(a.tp, b.tp)) ret = true;
		else if (a.value < 0 && b.value > 0 && stn.fless(b.tp, a.tp)) ret = true;
		else if (a.value > 0 && b.value < 0 && stn.fless(a.tp, b.tp)) ret = true;
		return ret;
	}
	public void MCS_search(
			STN_2 stn,
			ReservoirResourceElem[] clique,
			ReservoirResourceElem[] pending,
			int last_sum){
		
		for (int i=0; i<pending.length; i++){
			
			ReservoirResourceElem[] next_clique = new ReservoirResourceElem[clique.length+1];
			System.arraycopy(clique, 0, next_clique, 0, clique.length);
			next_clique[clique.length] = pending[i];
			int new_sum = last_sum + Math.abs(pending[i].value);
			// A set whose absolute sum exceeds new_cap is recorded and not extended further.
			if (new_sum > new_cap){	// new Max clique found
				mcsets.push(next_clique);
			}
			else{
				// recorders for new pending set for deeper recursion depth
				ReservoirResourceElem[] pm = new ReservoirResourceElem[pending.length];
				int topp = 0;
				// Only earlier pending elements that collide with pending[i] go deeper, so each
				// deeper set stays pairwise colliding and each combination is built once.
				for (int j=0; j<i; j++){
					if (may_colide(stn, pending[i], pending[j])){
						pm[topp++] = pending[j];
					}
				}
				if (topp > 0){
					ReservoirResourceElem[] next_pending = new ReservoirResourceElem[topp];
					System.arraycopy(pm, 0, next_pending, 0, topp);
					
					MCS_search(stn, next_clique, next_pending, new_sum);
				}
			}
		}
	}	
	public boolean insert_event(STN_2 stn, int tp, int value, boolean generate_resolvers){
		boolean ret = true;
		eve[top++] = new ReservoirResourceElem(tp, value);	// inserting the new element
		if (generate_resolvers){	// finding Max Clique Sets
			mcsets = new MCS();
			new_cap = capacity;
			// Subtracting the negative values raises the cap: capacity 10 with events -3, +4 and
			// -2 gives 15.
			for (int i=0; i<top; i++) if (eve[i].value < 0) new_cap -= eve[i].value;
			MCS_search(stn, new ReservoirResourceElem[0], eve, 0);
			mcsets.update(stn);
			ret = mcsets.solveable(stn);
		}
		return ret;
	}
	@Override
	public boolean solve(ResourceEvent ev, int tps, int tpe, STN_2 stn, boolean generate_resolvers) {
		return insert_event(stn, ev.start ? tps : tpe, ev.value, generate_resolvers);
	}
	@Override
	public MetaResource cc() {
		return new ReservoirResource(this);
	}
	@Override
	public boolean solveable(STN_2 stn) {
		if (mcsets != null){
			return mcsets.solveable(stn);
		}
		else{
			return true;
		}
	}
	@Override
	public boolean resolved() {
		return mcsets == null ? true : (mcsets.resolvers == null ? true : mcsets.resolvers.size() == 0);
	}
	@Override
	public Resolver[][] get_resolvers() {
		// Needs mcsets, which is set only by an earlier insert with generate_resolvers.
		Resolver[][] ret = new Resolver[mcsets.resolvers.size()][];
		ListIterator<Resolver[]> it = mcsets.resolvers.listIterator();
		int topik = 0;
		while (it.hasNext()){
			ret[topik++] = it.next();
		}
		return ret;
	}	
}
