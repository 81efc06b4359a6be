/*
 * Keeps a consumable resource as boxes ordered by stn.fless. Each box is a production at a
 * timepoint and owns the consumptions (sinks) attached after it. solve sends relative events to
 * insert_sink and all others to insert_box. Both report false once a box's value plus its sinks
 * goes negative. No resolvers are offered; only the failing box's timepoint is kept for
 * previous_timepoint.
 */
package Resources;

import SAS.ResourceEvent;

import STN.STN_2;

import java.util.LinkedList;
import java.util.ListIterator;

public class ConsumableResource extends MetaResource{
	int capacity, last_tp_collison;
	LinkedList<ConsumableResourceBox> boxes;
	public ConsumableResource(int cap){
		capacity = cap;
		boxes = new LinkedList<ConsumableResourceBox>();
	}
	public ConsumableResource(ConsumableResource cr){
		capacity = cr.capacity;
		boxes = new LinkedList<ConsumableResourceBox>();
		ListIterator<ConsumableResourceBox> it = cr.boxes.listIterator();
		while (it.hasNext()){
			boxes.addLast(new ConsumableResourceBox(it.next()));
		}
		last_tp_collison = -1;
	}
	public boolean insert_box(STN_2 stn, int tp, int value){
		boolean ret = true;
		// The offset acts as a flag. The first box with stn.fless(tp, box.tp) adds 100000, which
		// ends the loop with i at that box's index. Example: for boxes A, B and tp between them, A
		// gives -99999 and B gives 1.
		int i = -100000;
		ConsumableResourceBox in = new ConsumableResourceBox(tp, value);
		ConsumableResourceBox pm = null;
		ListIterator<ConsumableResourceBox> it = boxes.listIterator();
		boolean end = false;
		while (i < 0 && it.hasNext()){
			pm = it.next();
			if (stn.fless(in.tp, pm.tp)) i+=100000;
			else i++;
		}
		// No later box was found, so i becomes the list size and the new box is appended.
		if (i < 0) i+=100000;
		else end = true;
		boolean redist = false;
		// Steps back over the box last read. When a later box was found, the next previous() gives
		// the box before the insertion point, whose sinks may now belong to the new box.
		if (it.hasPrevious()) pm = it.previous();
		if (end){	// inserting pushes old to right
			if (it.hasPrevious()){
				redist = true;
				pm = it.previous();
			}
		}
		else{
			if (i>0) redist = true;
		}
		boxes.add(i, in);
		// Sinks with stn.fless(tp, sink.tp) move to the new box and the rest stay; both sums are
		// rebuilt.
		if (redist){ // redistribute sinks
			LinkedList<ConsumableResourceSink> before = new LinkedList<ConsumableResourceSink>();
			LinkedList<ConsumableResourceSink> after = new LinkedList<ConsumableResourceSink>();
			ListIterator<ConsumableResourceSink> iter = pm.sinks.listIterator();
			int sum_before = 0, sum_after = 0;
			while (iter.hasNext()){
				ConsumableResourceSink pom = iter.next();
				if (stn.fless(tp, pom.tp)){
					after.addLast(pom);
					sum_after += pom.value;
				}
				else{
					before.addLast(pom);
					sum_before += pom.value;
				}
			}
			in.sinks = after;
			in.suma = sum_after;
			pm.sinks = before;
			pm.suma = sum_before;
			ret = in.sum_check() && pm.sum_check();
		}
		return ret;
	}
	/**
	 * Adds a consumption to the last box not after tp; a sink earlier than every box is refused.
	 */
	public boolean insert_sink(STN_2 stn, int tp, int value){
		boolean ret = true;
		int i = -100000;
		ConsumableResourceBox pm = null, pm2 = null;
		ListIterator<ConsumableResourceBox> it = boxes.listIterator();
		while (i < 0 && it.hasNext()){
			pm = it.next();
			if (stn.fless(tp, pm.tp)) i+=100000;
			else i++;
		}
		if (i < 0){
			i+=100000;
			if (it.hasPrevious()) pm = it.previous();
		}
		else{
			// pm becomes the box before the later one, or null when tp precedes every box.
			pm2 = it.previous();
			pm = it.hasPrevious() ? it.previous() : null;
		}
		if (pm == null) return false;
		pm.push_sink(tp, value);
		if (!pm.sum_check()){
			last_tp_collison = pm.tp;
			ret = false;
		}
		return ret;
	}
	@Override
	public boolean solve(ResourceEvent ev, int tps, int tpe, STN_2 stn, boolean generate_resolvers) {
		return ev.relative ?
				insert_sink(stn, ev.start?tps:tpe, ev.value)
				: insert_box(stn, ev.start?tps:tpe, ev.value);
	}
	@Override
	public MetaResource cc() {
		return new ConsumableResource(this);
	}
	@Override
	public boolean solveable(STN_2 stn) {
		return true;
	}
	@Override
	public boolean solveable_by_action() {
		return true;
	}
	@Override
	public int previous_timepoint() {
		return last_tp_collison;
	}
	@Override
	public boolean resolved() {
		return true;
	}
	@Override
	public Resolver[][] get_resolvers() {
		return null;
	}
	
	
}
