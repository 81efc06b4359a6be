/*
 * Reads a PDDL domain file into a string and cuts it apart with regular expressions. It extracts
 * the domain name, requirements, types, predicates and functions, then each durative action as raw
 * text sections. Each section is matched separately over the whole input. A missing section raises
 * a RuntimeException, which decompose reports on stderr and rethrows.
 */
package ZenvaRia;

import DaldaRio.Mapa;
import DaldaRio.UsefulFilters;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomDef {
	public String get_file(String file_path){
		String ret = "";
		// On an IOException the error is printed and the text read so far, possibly empty, is
		// returned.
		try (FileReader fr = new FileReader(new File(file_path))) {
			int c;
			while((c = fr.read()) != -1){
				ret += Character.toString((char)c);
			}
		}
		catch (IOException e) {
			System.err.println( "Error: " + e.getMessage() );
			e.printStackTrace();
		}
		return ret;
	}
	public void decompose(String in){
		String domain_name = "none";
		Vector<String> reqs = new Vector<String>();
		Mapa types = new Mapa();
		Vector<PDDL_predicate> preds = new Vector<PDDL_predicate>();
		Vector<PDDL_function> funcs = new Vector<PDDL_function>();
		Vector<PDDL_action> actions = new Vector<PDDL_action>();
		try{
			Pattern p; Matcher m; String[] ar, ar1;
			p = Pattern.compile("(?:\\(define \\(domain ([^)]*))");
			m = p.matcher(in);
			if (!m.find()) throw new RuntimeException();
			domain_name = m.group(1);

			p = Pattern.compile("(?:\\(\\:requirements((?:\\s\\:(?:[^\\s]+))*)\\))");
			m = p.matcher(in);
			if (!m.find()) throw new RuntimeException();
			// The capture starts with " :", so the first split element is empty: " :typing
			// :fluents" gives "", "typing", "fluents".
			ar = m.group(1).split(" :");
			for (int i=1; i<ar.length; i++) reqs.add(ar[i]);

			p = Pattern.compile("(?:\\(\\:types([^)]*)\\))");
			m = p.matcher(in);
			if (!m.find()) throw new RuntimeException();
			// Reads one type group per line; e.g. "truck car - vehicle" stores each name under
			// vehicle. Lines without " - " are skipped.
			ar = m.group(1).split("\n");
			p = Pattern.compile("(?:(.*) - (.*))");
			for (int i=0; i<ar.length; i++){
				m = p.matcher(ar[i]);
				if (m.find()){
					ar1 = m.group(1).split(" ");
					for (int j=0; j<ar1.length; j++){
						if (ar1[j].length() > 0){
							types.set(m.group(2), UsefulFilters.clear_spaces(ar1[j]));
						}
					}
				}
			}

			p = Pattern.compile("(?:\\(\\:predicates((?:[^()]*\\([^()]*\\)[^()]*)*)\\))");
			m = p.matcher(in);
			if (!m.find()) throw new RuntimeException();
			ar = m.group(1).split("\n");
			// Each line may hold one "(name params)" predicate; only the first match on a line is
			// read.
			p = Pattern.compile("(?:\\(([^\\s)]*)\\s*([^)]*)\\))");
			for (int i=0; i<ar.length; i++){
				m = p.matcher(ar[i]);
				if (m.find()){
					PDDL_predicate pr = new PDDL_predicate();
					pr.name = m.group(1);
					// Parameters sharing one type ("?a ?b - city") get it each; splitting on '?'
					// then yields one "var - type" chunk per parameter; the leading empty chunk is
					// skipped.
					ar1 = m.group(2).replaceAll("(\\?[^\\s?]+)\\s+(?=\\?[^-]*-\\s*([^\\s]+))", "$1 - $2 ").split("\\?");
					for (int j=0; j<ar1.length; j++){
						if (ar1[j].length() > 0){
							// A chunk such as "a - city " yields name a and type city. A chunk
							// without " - " does not match, so it is stored whole as both.
							pr.push(
								ar1[j].replaceFirst("\\s*([^\\s]*) - ([^\\s]*)\\s*","$1"),
								ar1[j].replaceFirst("\\s*([^\\s]*) - ([^\\s]*)\\s*","$2")
							);
						}
					}
					preds.add(pr);
				}
			}

			p = Pattern.compile("(?:\\(\\:functions((?:[^()]*\\([^()]*\\)[^()]*)*)\\))");
			m = p.matcher(in);
			if (!m.find()) throw new RuntimeException();
			ar = m.group(1).split("\n");
			p = Pattern.compile("(?:\\(([^\\s)]*)\\s*([^)]*)\\))");
			for (int i=0; i<ar.length; i++){
				m = p.matcher(ar[i]);
				if (m.find()){
					PDDL_function func = new PDDL_function();
					func.name = m.group(1);
					// Parameters are handled the same way as for predicates above.
					ar1 = m.group(2).replaceAll("(\\?[^\\s?]+)\\s+(?=\\?[^-]*-\\s*([^\\s]+))", "$1 - $2 ").split("\\?");
					for (int j=0; j<ar1.length; j++){
						if (ar1[j].length() > 0){
							func.push(
								ar1[j].replaceFirst("\\s*([^\\s]*) - ([^\\s]*)\\s*","$1"),
								ar1[j].replaceFirst("\\s*([^\\s]*) - ([^\\s]*)\\s*","$2")
							);
						}
					}
					funcs.add(func);
				}
			}

			// With no durative action, indexOf returns -1 and substring throws, and the catch
			// reports this like a missing section. ar[0] is the text before the first marker, so i
			// starts at 1.
			String durative_part = in.substring( in.indexOf("(:durative-action") );
			ar = durative_part.split("\\(\\:durative-action");			
			for (int i=1; i<ar.length; i++){
				PDDL_action act = new PDDL_action();
				p = Pattern.compile("[\\s]*([^\\s]*).*",Pattern.DOTALL);
				m = p.matcher(ar[i]);
				m.find();
				act.name = m.group(1);
				
				// The greedy leading .* picks the last ":parameters" in the chunk, and the capture
				// stops at the next colon, so each section ends at the following keyword. If find
				// fails, group throws.
				p = Pattern.compile(".*\\:parameters([^\\:]*).*",Pattern.DOTALL);
				m = p.matcher(ar[i]);
				m.find();
				act.parameters = m.group(1);
				
				p = Pattern.compile(".*\\:duration([^\\:]*).*",Pattern.DOTALL);
				m = p.matcher(ar[i]);
				m.find();
				act.duration = m.group(1);
				
				p = Pattern.compile(".*\\:condition([^\\:]*).*",Pattern.DOTALL);
				m = p.matcher(ar[i]);
				m.find();
				act.conditions = m.group(1);
				
				p = Pattern.compile(".*\\:effect([^\\:]*).*",Pattern.DOTALL);
				m = p.matcher(ar[i]);
				m.find();
				act.effects = m.group(1);
				
				actions.add(act);
			}
		}
		catch (RuntimeException e){
			System.err.println("Error: Unable to recognize Problem Domain Definition Language.");
			e.printStackTrace();
			throw e;
		}
	}
}
