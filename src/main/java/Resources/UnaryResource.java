/*
 * Keeps the intervals placed on a unary resource and checks each new one against all earlier ones
 * with STN_2 queries. When only one order between two intervals is possible it calls eless
 * directly; when both are possible it stores the pair as a two-way Resolver choice. solveable
 * rechecks the stored choices later, and resolved and get_resolvers report what is still open. The
 * copy constructor duplicates the intervals and each stored pair, and cc returns such a copy.
 */
package Resources;

import SAS.ResourceEvent;

import STN.STN_2;

import java.util.LinkedList;
import java.util.ListIterator;

public class UnaryResource extends MetaResource{
	static int reserved_space = 1;
	int top; // top of the array
	int res_top; // top of the unresolved events
	UnaryResourceElem[] eve;
	LinkedList<Resolver[]> resolvers;

	public UnaryResource(){
		top = 0;
		eve = new UnaryResourceElem[reserved_space];
		resolvers = new LinkedList<Resolver[]>();
	}
	
	public UnaryResource(UnaryResource ur){
		top = ur.top;
		// Grows the copy by reserved_space when the source array is full, so the next insert_event
		// has a free slot.
		eve = new UnaryResourceElem[ur.top == ur.eve.length ? ur.eve.length + reserved_space : ur.eve.length];
		System.arraycopy(ur.eve, 0, this.eve, 0, ur.top);
		resolvers = new LinkedList<Resolver[]>();
		ListIterator<Resolver[]> it = ur.resolvers.listIterator();
		while(it.hasNext())
			resolvers.push(Resolver.array_shallow_cpy(it.next()));
	}
	
	public boolean insert_event(STN_2 stn,int tp1, int tp2){
		boolean ret = true;
		// The new interval takes slot top first; the loop then compares it with the top - 1
		// earlier ones and stops once ret becomes false.
		eve[top++] = new UnaryResourceElem(tp1,tp2);
		for(int i = 0; i < top - 1 && ret; i++)
			if(stn.fless(tp2, eve[i].tps) || stn.fless(eve[i].tpe, tp1));
			else if(stn.pless(tp2, eve[i].tps) || stn.pless(eve[i].tpe, tp1)){
				// Only one pless holds here: if it is the second, eless gets eve[i].tpe and tp1;
				// if the first, eless gets tp2 and eve[i].tps.
				if(!stn.pless(tp2, eve[i].tps))
					stn.eless(eve[i].tpe, tp1);
				else if(!stn.pless(eve[i].tpe, tp1))
					stn.eless(tp2, eve[i].tps);
				else{
					// Both pless tests hold, so the pair is kept for later: resik[0] pairs tp2
					// with eve[i].tps, resik[1] pairs eve[i].tpe with tp1.
					Resolver[] resik = new Resolver[2];
					resik[0] = new Resolver(tp2,eve[i].tps);
					resik[1] = new Resolver(eve[i].tpe,tp1);
					resolvers.addLast(resik);
				}
				
			}else
				ret = false;
		return ret;
	}

	public boolean solve(ResourceEvent ev, int tps, int tpe, STN_2 stn, boolean generate_resolvers){
		return insert_event(stn, tps, tpe);
	}


	public MetaResource cc() {
		return new UnaryResource(this);
	}




	public boolean solveable(STN_2 stn) {
	    boolean solveable = true;
	    ListIterator<Resolver[]> it = resolvers.listIterator();
	    LinkedList<Resolver[]> new_resolvers = new LinkedList<Resolver[]>();
	    while(it.hasNext() && solveable){
	    	Resolver[] pm = it.next();
			// Same three cases as insert_event, applied to each stored pair; a pair that still has
			// both options is carried into new_resolvers.
			if(stn.fless(pm[0].tp1, pm[0].tp2) || stn.fless(pm[1].tp1, pm[1].tp2));
			else if(stn.pless(pm[0].tp1, pm[0].tp2) || stn.pless(pm[1].tp1, pm[1].tp2)){
				if(!stn.pless(pm[0].tp1, pm[0].tp2))
					stn.eless(pm[1].tp1, pm[1].tp2);
				else if(!stn.pless(pm[1].tp1, pm[1].tp2))
					stn.eless(pm[0].tp1, pm[0].tp2);
				else 
					new_resolvers.addLast(pm);
			}else
				solveable = false;
	    }
		// The list is replaced only when some pair dropped out and none failed; after a failure
		// the old list stays.
		if(new_resolvers.size() != resolvers.size() && solveable)
				resolvers = new_resolvers;
		return solveable;
	}
	
	public boolean resolved(){
		return resolvers.size() == 0;
	}
	
	public Resolver[][] get_resolvers() {
		Resolver[][] ret = new Resolver[resolvers.size()][];
		int i = 0;
		ListIterator<Resolver[]> it = resolvers.listIterator();
	    while(it.hasNext())
	    	ret[i++] = it.next();
		return ret;
	}
}
