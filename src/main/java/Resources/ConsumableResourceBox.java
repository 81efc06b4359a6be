/*
 * One production of value units at timepoint tp. suma totals the values of its attached sinks, and
 * sum_check holds while value plus suma is non-negative; e.g. value 5 with sinks -3 and -4 fails.
 */
package Resources;

import java.util.LinkedList;

public class ConsumableResourceBox {
	int value, tp, suma;
	LinkedList<ConsumableResourceSink> sinks;
	public ConsumableResourceBox(ConsumableResourceBox drb){
		suma = drb.suma;
		tp = drb.tp;
		value = drb.value;
		sinks = new LinkedList<ConsumableResourceSink>(drb.sinks);
	}
	public ConsumableResourceBox(int tp, int value){
		suma = 0;
		this.tp = tp;
		this.value = value;
		sinks = new LinkedList<ConsumableResourceSink>();
	}
	public boolean push_sink(int tp, int val){
		suma += val;
		sinks.addLast(new ConsumableResourceSink(val, tp));
		return sum_check();
	}
	public boolean sum_check(){
		return suma+value >= 0;
	}
}
