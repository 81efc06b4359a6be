/*
 * Maps string keys to lists of values, keeping keys in first-insertion order and values in
 * insertion order. Lookup is a linear scan, and callers read entries by key index through get_key
 * and get_values.
 */
package DaldaRio;

import java.util.Vector;

public class Mapa {
	Vector<String> names = new Vector<String>();
	Vector<Vector<String>> values = new Vector<Vector<String>>();

	public void set(String k, String v){
		int i=0;
		// Stops at the first key equal under compareTo, or at size() when the key is new.
		for (; names.size()>i && k.compareTo(names.get(i))!=0; i++){}
		if (names.size()<=i){
			names.add(k);
			values.add(new Vector<String>());
			values.lastElement().add(v);
		} else {
			values.get(i).add(v);
		}
	}
	public int size(){
		return names.size();
	}
	public String get_key(int i){
		return names.get(i);
	}
	public Vector<String> get_values(int i){
		return values.get(i);
	}
}
