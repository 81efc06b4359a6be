/*
 * Keeps a list of ResolverSet objects; join appends the other set's entries after its own, sharing
 * the same objects.
 */
package STN;

import java.util.Vector;

public class FlawSet {
	Vector <ResolverSet> mn;
	
	public FlawSet(){
		mn=new Vector <ResolverSet>();
	}
	
	public void push(ResolverSet fs){
		mn.add(fs);
	}
	
	public void join(FlawSet sfs){
		for (int i=0; i<sfs.mn.size(); i++){
			mn.add(sfs.mn.get(i));
		}
	}
}
