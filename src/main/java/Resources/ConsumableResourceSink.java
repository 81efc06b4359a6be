package Resources;

/**
 * A consumption of value at tp.
 */
public class ConsumableResourceSink {
	// only sinks are kept here, each early created box keeps track only about sinks coming on time after tp field.
	int value, tp;
	public ConsumableResourceSink(int value, int tp){
		this.tp = tp;
		this.value = value;
	}
}
