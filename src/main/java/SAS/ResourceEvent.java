package SAS;

public class ResourceEvent {
	public int resource;
	public int value;
	public boolean start; // true if starts at the beginning of the action
	public boolean relative; // true if the value is increased or decreased rather than assigned
	public boolean unary;

	/**
	 * The unary flag is never set here, so it stays false.
	 */
	public ResourceEvent(int resource, int value, boolean start, boolean relative){
		this.resource = resource;
		this.start = start;
		this.relative = relative;
		this.value = value;
	}
}
