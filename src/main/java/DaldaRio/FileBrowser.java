/*
 * Generates Windows batch and shell scripts that walk the problem folders 01 to 30 of a domain,
 * and collects plan results from those folders into CSV files. The script builders assemble text
 * and pass it to FileHandling.file_output. The extractors read plan and log files through
 * FileHandling.get_file_contents and pull numbers out of their first lines. The two IPC extractors
 * fill one Planner per planner directory, keep for each planner the first domain directory whose
 * name contains the given domain, and write one column per kept planner and one row per problem.
 * Both IPC extractors write vals.csv, so whichever runs later replaces the earlier output.
 */
package DaldaRio;

import java.io.File;

public class FileBrowser {
	
	public void generate_script_for_python(String domain){
		// path1 opens a double quote that each command closes after the file name, so a path stays
		// one argument; for domain "x" and i=3 the first line reads python translate/translate.py
		// "C:\my_probs\x\03\problem.pddl".
		String path1="\"C:\\my_probs\\"+domain+"\\", name1="output.sas", name2="variables.groups", out="", pre="set path=%path%;C:\\python26";
		for (int i=1; i<=30; i++){
			String num="";
			// Zero-pads the problem number to two digits: 7 becomes "07", while 12 stays "12".
			if (i<10) {num+="0";}
			num+=i;
			out+="python translate/translate.py "+path1+num+"\\problem.pddl\""+System.getProperty("line.separator");
			// The translator leaves output.sas and variables.groups in the working directory, so
			// these two moves carry them into the problem's folder before the next problem's run
			// writes them again.
			out+="move "+name1+" "+path1+num+"\\"+name1+"\""+System.getProperty("line.separator");
			out+="move "+name2+" "+path1+num+"\\"+name2+"\""+System.getProperty("line.separator");
		}
		// The PATH line comes first and "pause" comes last, so the whole run happens between them.
		FileHandling.file_output("scripting.bat", pre+System.getProperty("line.separator")+out+"pause");
	}

	/**
	 * The result is one pdflatex line per problem directory, 01 to 30, ending in "\n".
	 */
	public String generate_shellscript_for_val(String domain){
		String out="", pref="my_probs";
		for (int i=1; i<=30; i++){
			String num="";
			if (i<10) {num+="0";}
			num+=i;
			String dir=pref+"/"+domain+"/"+num+"/";
			out+="pdflatex -output-directory "+dir+" "+dir+"validation_report.latex"+"\n";
		}
		return out;
	}
	public void generate_multiple_shellscripts_for_val(String[] domains){
		String out="";
		for (int i=0; i<domains.length; i++){
			// Each domain adds 30 lines, so the script covers the domains in the order given.
			out+=generate_shellscript_for_val(domains[i]);
		}
		FileHandling.file_output("valik.sh", out);
	}

	public void extract_results_from_my_plans(String domain) {
		String out="", rpath="C://my_probs/"+domain;
		for (int i=0; i<30; i++){
			String num="";
			// The ternary pads like the loops above: i=0 gives "01" and i=9 gives "10".
			num+=i+1<10?"0"+(i+1):i+1;
			File f = new File(rpath+"/"+num);
			int ct=0;
			String fn="";
			fn+=f.getAbsolutePath()+"\\final_plan.txt";
			String fc=FileHandling.get_file_contents(fn);
			if (fc!=null){
				// Takes the text before the first ", " on the first line and keeps only its
				// digits, so a first field of "len 12" gives 12.
				ct=Integer.parseInt(fc.split("\n")[0].split(", ")[0].replaceAll("[^\\d]", ""));
				out+=ct+", ";
				
				// The second count and the time come from plan0.txt in the same problem folder.
				fc=FileHandling.get_file_contents(fn.replaceAll("final_plan.txt", "plan0.txt"));
				ct=Integer.parseInt(fc.split("\n")[0].split(", ")[0].replaceAll("[^\\d]", ""));
				String str2=fc.split("\n")[0].split("tm: ")[1].replaceAll("[^\\d\\.]", "");
				// Keeps the first dot as the decimal point and drops the rest: "1.2.3" becomes
				// "1P2.3", then "1P23", then "1.23".
				String strik=str2.replaceFirst("\\.", "P").replaceAll("\\.", "").replaceFirst("P", "\\.");
				float tm=Float.parseFloat(strik);
				// A row holds the final plan's count, then plan0's count and time.
				out+=ct+", "+tm+System.getProperty("line.separator");
			} else {
				// A problem without final_plan.txt gets a row of three empty fields, so the rows
				// stay aligned with problem numbers.
				out+=" , , "+System.getProperty("line.separator");
			}
		}
		FileHandling.file_output("my_vals.csv", out);
	}
	
	public void extract_results_from_ipc(String domain){
		String rpath="C://Documents and Settings/user/My Documents/diplomka/raw competition results/tempo-sat";
		File f = new File(rpath);
		// Each entry under rpath is taken as one planner directory whose entries are domain
		// directories.
		String[] kids=f.list();
		Planner[] planners = new Planner[kids.length];
		for (int i=0; i<kids.length; i++){
			File fp = new File(rpath+"/"+kids[i]);
			String[] doms = fp.list();
			planners[i]=new Planner(fp.getName(), doms.length);
			for (int j=0; j<doms.length; j++){
				File fd = new File(fp.getAbsolutePath()+"/"+doms[j]);
				planners[i].doms[j]=fd.getName();
				for (int k=0; k<30; k++){
					String num="";
					num+=k+1<10?"0"+(k+1):k+1;
					File fn = new File(fd.getAbsolutePath()+"/"+num+"/plan.eps.1");
					if (fn.exists()==false){
						// -1 marks a missing plan; the output step prints it as a blank.
						planners[i].vals[j][k]=-1;
					} else {
						String val = FileHandling.get_file_contents(fd.getAbsolutePath()+"/"+num+"/plan.eps.1");
						// Takes the first line's text after the first ": ", keeps digits and dots,
						// and parses it as an int or, failing that, as a rounded float: "12.6"
						// gives 13.
						String cc = val.split("\n")[0].split(": ")[1].replaceAll("[^\\d.]", "");
						try{
						planners[i].vals[j][k]=Integer.parseInt(cc);
						} catch (NumberFormatException e){
							planners[i].vals[j][k]=Math.round(Float.parseFloat(cc));
						}
					}
				}
			}
		}
		String out="";
		boolean[] els = new boolean[planners.length];
		int[] ids = new int[planners.length];
		for (int i=0; i<planners.length; i++){
			boolean done=false;
			// done stops at the first matching domain directory, and ids[i] records its index for
			// the output loop.
			for (int j=0; j<planners[i].doms.length && ! done; j++){
				if (planners[i].doms[j].contains(domain)){
					// out.matches("") holds only while out is empty, so the first name gets no
					// leading comma.
					if (out.matches("")){
						out+=planners[i].name;
					} else {
						out+=", "+planners[i].name;
					}
					done=true;
					els[i]=true;
					ids[i]=j;
				}
			}
		}
		out+=System.getProperty("line.separator");
		for (int i=0; i<30; i++){
			boolean fst=true;
			for (int j=0; j<planners.length; j++){
				if (els[j]==true){
					if (fst){
						fst=false;
					} else {
						out+=", ";
					}
					// Columns follow planner order, the same order used for the header names.
					out+=(planners[j].vals[ids[j]][i]!=-1?planners[j].vals[ids[j]][i]:" ");
				}
			}
			out+=System.getProperty("line.separator");
		}
		FileHandling.file_output("vals.csv", out);
	}
	public void extract_time_results_from_ipc(String domain){
		String rpath="C://Documents and Settings/user/My Documents/diplomka/raw competition results/tempo-sat";
		File f = new File(rpath);
		String[] kids=f.list();
		Planner[] planners = new Planner[kids.length];
		for (int i=0; i<kids.length; i++){
			// Skipped "ref" entries leave null slots in planners, which the header loop below
			// steps over.
			if (kids[i].contains("ref")==true) continue;
			File fp = new File(rpath+"/"+kids[i]);
			String[] doms = fp.list();
			planners[i]=new Planner(fp.getName(), doms.length);
			for (int j=0; j<doms.length; j++){
				File fd = new File(fp.getAbsolutePath()+"/"+doms[j]);
				planners[i].doms[j]=fd.getName();
				for (int k=0; k<30; k++){
					String num="";
					num+=k+1<10?"0"+(k+1):k+1;
					File fn = new File(fd.getAbsolutePath()+"/"+num+"/plan.eps.1");
					if (fn.exists()==false){
						planners[i].vals[j][k]=-1;
					} else {
						String val = FileHandling.get_file_contents(fd.getAbsolutePath()+"/"+num+"/plan.eps.1");
						String cc = val.split("\n")[0].split(": ")[1].replaceAll("[^\\d.]", "");
						try{
						planners[i].vals[j][k]=Integer.parseInt(cc);
						} catch (NumberFormatException e){
							planners[i].vals[j][k]=Math.round(Float.parseFloat(cc));
						}
					}
					// driver.log is read for every problem, even when the plan file is absent; a
					// problem without one gets a blank, like one without a plan.
					String str = FileHandling.get_file_contents(fd.getAbsolutePath()+"/"+num+"/driver.log");
					// The continue skips the time parsing, and the -1 makes the output show a
					// blank for this problem.
					if (str==null){ planners[i].vals[j][k]=-1; continue; }
					String start = str.split("invoking planner: ")[1].split("\n")[0].replaceAll("\r", "").split(" ")[1];
					String end = str.split("planner returned: ")[1].split("\n")[0].replaceAll("\r", "").split(" ")[1];
					String dur = str.split("planner returned: ")[1].split("\n")[2].replaceAll("\r", "").split(" ")[0];
					// Converts an h:m:s clock reading to seconds: "01:02:03" gives (1*60+2)*60+3 =
					// 3723.
					int tme=(((Integer.parseInt(end.split(":")[0])*60)+Integer.parseInt(end.split(":")[1]))*60)+Integer.parseInt(end.split(":")[2]);
					int tms=(((Integer.parseInt(start.split(":")[0])*60)+Integer.parseInt(start.split(":")[1]))*60)+Integer.parseInt(start.split(":")[2]);
					// dur is the first token two lines below "planner returned: ", read as minutes
					// before "m" and seconds before "s": "2m3.5s" gives 120+3.5 = 123.5.
					double duration = Integer.parseInt(dur.split("m")[0])*60;
					duration +=Double.parseDouble(dur.split("m")[1].split("s")[0]);
					planners[i].times[j][k]=duration;
				}
			}
		}
		String out="";
		boolean[] els = new boolean[planners.length];
		int[] ids = new int[planners.length];
		for (int i=0; i<planners.length; i++){
			if (planners[i]==null) continue;
			boolean done=false;
			for (int j=0; j<planners[i].doms.length && ! done; j++){
				if (planners[i].doms[j].contains(domain)){
					if (out.matches("")){
						out+=planners[i].name;
					} else {
						out+=", "+planners[i].name;
					}
					done=true;
					els[i]=true;
					ids[i]=j;
				}
			}
		}
		out+=System.getProperty("line.separator");
		for (int i=0; i<30; i++){
			boolean fst=true;
			for (int j=0; j<planners.length; j++){
				if (els[j]==true){
					if (fst){
						fst=false;
					} else {
						out+=", ";
					}
					// The plan value only decides whether the cell is blank; the printed number is
					// the duration.
					out+=(planners[j].vals[ids[j]][i]!=-1?planners[j].times[ids[j]][i]:" ");
				}
			}
			out+=System.getProperty("line.separator");
		}
		FileHandling.file_output("vals.csv", out);
	}

}
