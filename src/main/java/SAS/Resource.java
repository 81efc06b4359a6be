/*
 * Holds a resource's id, capacity and inic value as given.
 */
package SAS;

public class Resource {
	public int capacity;
	public int id;
	public int inic;

	public Resource(int id, int cap, int inic){
		this.capacity = cap;
		this.id = id;
		this.inic = inic;
	}



}
