/*
 * Holds one variable's value names, parsed one per line from a text block, plus its initial value.
 */
package SAS;

public class Variable {
	public String val_names[];
	public int inic;
	
	public Variable(String strng){
		String ar[]=strng.trim().replaceAll("\r","").split("\n");	
		val_names=new String[ar.length];
		
		for (int i=0;i<ar.length;i++){
			// The greedy pattern strips everything up to the last ": ", so "Atom x: y" becomes
			// "y"; a line without ": " is kept whole.
			val_names[i]=ar[i].replaceAll(".*: ","");
		}
	}
	
	public int size(){
		return val_names.length;
	}
}
