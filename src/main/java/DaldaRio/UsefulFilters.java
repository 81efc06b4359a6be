/*
 * Removes every whitespace character from a string: "a b\tc" becomes "abc".
 */
package DaldaRio;

public class UsefulFilters {
	public static String clear_spaces(String str){
		return str.replaceAll("\\s", "");
	}
}
