/*
 * A variable-value pair; the Atom method is not a constructor but returns a copy.
 */
package SAS;

public class Atom {
    public int var;
    public int val;

    public Atom(int var,int val){
      this.val=val;
      this.var=var;
    }

    public Atom Atom(Atom atom){
	  return new Atom(atom.var,atom.val);
    }
}
