/*
 * Holds a pair of ints set once by a package-private constructor.
 */
package STN;

public class STNedge {
	int a;
	int b;
	
	STNedge(int a, int b){
		this.a=a;
		this.b=b;
	}
	
}
