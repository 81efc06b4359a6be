/*
 * Keeps a list of Resolver objects; join appends the other set's entries after its own, sharing
 * the same objects.
 */
package STN;

import java.util.Vector;

public class ResolverSet {
	Vector <Resolver> mn;
	
	public ResolverSet(){
		mn=new Vector <Resolver>();
	}
	public void push(Resolver fs){
		mn.add(fs);
	}
	
	public void join(ResolverSet sfs){
		for (int i=0; i<sfs.mn.size(); i++){
			mn.add(sfs.mn.get(i));
		}
	}
}
