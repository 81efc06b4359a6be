package SAS;

import DaldaRio.FileHandling;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Holds a planning task read from translator output files and normalizes it: drops unused
 * variables, turns one-edge variables into resources, strips redundant conditions and indexes
 * actions by absolute resources.
 */
public class SASHolder {
	//pojem a zvlastni omezeni v ramci resouru:
	//nespotrebovavajici se resource - ten je dan maximem, ktere muze byt celkem spotrebovano
	//nemuze jit do zaporu (protoze je inciializovan jako nonnegative)
	//nemuze byt pricitano, muze byt odecitano
	//nemaji zadnou akci, ktere by produkovaly tento resource
	//alespon jedna akce, ktera vyzivajici/spotrebovavajici resource (tj. vstupujici na pravou stranu vyrazu), pouziva primo jako svou podminu (tj. v kontextu)
	public String problem_name;
	
	public Action[] actions;
	public Atom[] goals;
	public int[] inic;
	public Variable[] variables;
	public Resource[] res;
	public DTG[] dtgs;
	public int[] res_types;
	
	public Action[][] action_resource_resolvers;//identifikuje sady akci ktere vyzaduji/produkuji jakykoliv zdroj, pro snadnee rozhodovani o nedostatku zdroje
	
	public int[]spc_cap_transport;
	
	/**
	 * Reads the operator file; the text before the first operator holds variables, initial state
	 * and goal, the count after end_goal is the operator count, and anything after the last
	 * end_operator is cut off.
	 */
	public void parseOutput(String out){
		String in=FileHandling.get_file_contents(out);
		// Marking each operator start lets one split give the header in ar[0] and one operator per
		// later element.
		in=in.replaceAll("begin_operator","@@begin_operator");
		String ar[]=in.split("@@");
		
		String vars=ar[0].replaceAll("begin_variable","");
		vars=vars.replaceAll("end_variables","@@end_variables");
		vars=vars.split("@@")[0];
		String vars_vals=ar[0].replaceAll("begin_state","begin_state@@");
		vars_vals=vars_vals.replaceAll("end_state","@@end_state");
		vars_vals=vars_vals.split("@@")[1];
		String goal=ar[0].replaceAll("begin_goal","begin_goal@@");
		goal=goal.replaceAll("end_goal","@@end_goal");
		goal=goal.split("@@")[1];
		// The action array is sized from this count, so a file with more operator blocks than the
		// count overflows the array.
		int action_count=Integer.parseInt(ar[0].split("end_goal")[1].replaceAll("[\n\r]",""));
		String konec=ar[ar.length-1].split("end_operator")[1];
		ar[ar.length-1]=ar[ar.length-1].replaceAll("end_operator.*","end_operator");
		
		String pom[]=goal.replaceAll("\r","").split("\n");
		// pom[0] is the text after begin_goal on its own line, pom[1] the goal count, and each
		// later line is "var value".
		int ct=Integer.parseInt(pom[1]);		
		goals=new Atom[ct];		
		for (int i=0;i<ct;i++){
			goals[i]=new Atom(Integer.parseInt(pom[i+2].split(" ")[0]),Integer.parseInt(pom[i+2].split(" ")[1]));
		}
		
		pom=vars_vals.replaceAll("\r","").split("\n");
		
		// The variable count is taken from the digits before the first "var" in the variables
		// section.
		ct=Integer.parseInt(vars.split("var")[0].replaceAll("[^0-9]", ""));
		inic=new int[ct];
		for (int i=0;i<ct;i++){
			try{
				// State values start at pom[1]; a decimal such as 2.6 is rounded to 3.
				inic[i]=Integer.parseInt(pom[i+1]);
			}catch(NumberFormatException e){
				//desetinna hodnota se zaokrouhli na cele cislo
				inic[i]=Math.round(Float.parseFloat(pom[i+1]));
			}
		}
		actions=new Action[action_count];

		ct=0;
		for (int i=1;i<ar.length;i++){
			if (ar[i].contains("begin_operator")){
				actions[ct++]=new Action(ar[i]);
			}
		}		
	}
	
	/**
	 * Each block after a "var<number>" marker becomes one Variable, so text before the first
	 * marker is dropped.
	 */
	public void parseVars(String vars){
		String varsi=FileHandling.get_file_contents(vars);
		String arr[]=varsi.split("var[0-9]+");
		variables=new Variable[arr.length-1];
		for(int i=1;i<arr.length;i++){
			variables[i-1]=new Variable(arr[i]);
		}
	}
	
	/**
	 * Step order matters: resource ids, then variable ids, then DTG indexes are renumbered in
	 * turn, and every later step expects the earlier numbering.
	 */
	public void parse(String out){
		parseOutput(out+"output.sas");
		parseVars(out+"variables.groups");
		
		int ct=0;
		
		boolean rsmapb[]=new boolean[variables.length];//ktere resourcy maji nejakou pouzitou akci, vhodne jelikoz nektere nebudu chtit pouzivat jako bezny resource
		
		String in=FileHandling.get_file_contents(out+"problem.pddl");
		
		problem_name=in.split("\\(problem ")[1].split("\n")[0].replaceAll("\r","").replaceAll("\\)", "");
		
		for (int i=0;i<actions.length;i++){
			// The parsed duration is a variable index; it is replaced by that variable's initial
			// value.
			actions[i].duration=inic[actions[i].duration];//vyplneni pocatecnich duration akci
			//update normalizovanych resources
			for (int j=0;j<actions[i].res_events.length;j++){
				rsmapb[actions[i].res_events[j].resource]=true;
			}
		}
		
		
		
		// Resource capacities depend on the domain named in the problem; any other domain gets no
		// resources from the translator.
		if (problem_name.contains("wood")){
			ct=0;
			for (int i=0;i<rsmapb.length;i++){
				if (rsmapb[i]) ct++;
			}
			res=new Resource[ct];
			
			
			String[]arrr=in.split("fuel-max ");
			spc_cap_transport=new int[arrr.length-1];
			
			for (int i=0;i<arrr.length-1;i++){
				// Reads the number after "fuel-max <object>" on the same line; capacity and
				// initial amount both come from the initial state.
				spc_cap_transport[i]=Integer.parseInt(arrr[i+1].split("\n")[0].replaceAll("^[^ ]* "," ").replaceAll("[^\\d]+",""));
			}
			
			ct=0;
			for (int i=0;i<rsmapb.length;i++){
				if (rsmapb[i])
					res[ct++]=new Resource(i,inic[i],inic[i]);//positive,not renewable,limit capacity bz dead-end
			}
		}else if (problem_name.contains("transport")){
			ct=0;
			for (int i=0;i<rsmapb.length;i++){
				if (rsmapb[i]) ct++;
			}
			res=new Resource[ct];
			
			
			String[]arrr=in.split("fuel-max ");
			spc_cap_transport=new int[arrr.length-1];
			
			for (int i=0;i<arrr.length-1;i++){
				spc_cap_transport[i]=Integer.parseInt(arrr[i+1].split("\n")[0].replaceAll("^[^ ]* "," ").replaceAll("[^\\d]+",""));
			}
			
			ct=0;
			for (int i=0;i<rsmapb.length;i++){
				if (rsmapb[i])
					res[ct++]=new Resource(i,inic[i],inic[i]);//positive,not renewable,limit capacity bz dead-end
			}
		}else if (problem_name.contains("elevators")){			
			ct=0;
			for (int i=0;i<rsmapb.length;i++){
				if (rsmapb[i]) ct++;
			}
			int caps[]=new int[ct];
			res=new Resource[ct];
			
			// Capacities are read in file order and matched to resources in index order, so the
			// file must list them in the same order.
			String []arrr=in.split("capacity ");
			for (int i=0;i<ct;i++){
				caps[i]=Integer.parseInt(arrr[i+1].split("\n")[0].replaceAll("^[^ ]* "," ").replaceAll("[^\\d]+",""));
			}
			
			ct=0;
			for (int i=0;i<rsmapb.length;i++){
				if (rsmapb[i]){
					res[ct]=new Resource(i,caps[ct],inic[i]);//positive,not renewable,limit capacity bz dead-end
					ct++;
				}
			}
		}else if (problem_name.contains("os-time")){		
			ct=0;
			for (int i=0;i<rsmapb.length;i++){
				if (rsmapb[i]) ct++;
			}
			int caps[]=new int[ct];
			res=new Resource[ct];
			
			// One max-stacks value per resource is read.
			String []arrr=in.split("\\(max-stacks\\) ");
			for (int i=0;i<ct;i++){
				caps[i]=Integer.parseInt(arrr[i+1].split("\n")[0].replaceAll("[^\\d]+",""));
			}
		
			ct=0;
			for (int i=0;i<rsmapb.length;i++){
				if (rsmapb[i]){
					res[ct]=new Resource(i,caps[ct],inic[i]);//positive,not renewable,limit capacity bz dead-end
					ct++;
				}
			}
		}else {
			// With no resources here, the actions' resource events are dropped too.
			res=new Resource[0];
			for (int i=0;i<actions.length;i++) actions[i].res_events=new ResourceEvent[0];
		}
		//update edge indexes of normalized resources in actions
		for (int i=0;i<actions.length;i++){
			for (int j=0;j<actions[i].res_events.length;j++){
				int k;
				// Maps a variable id to its position in res; the resource must exist or this
				// throws.
				for (k=0;res[k].id!=actions[i].res_events[j].resource;k++){}
				actions[i].res_events[j].resource=k;
				
				//update resource_events
				int m=actions[i].res_events[j].value<0?-1:1;
				actions[i].res_events[j].value=m*inic[m*actions[i].res_events[j].value];
			}
		}
	
	
		//semi evaluate and cutoff FunctionComparison in conditions
		for (int i=0;i<actions.length;i++){
			ct=0;
			for (int j=0;j<actions[i].con_start.length;j++){
				// Conditions on variables whose first value name holds FunctionComparison are
				// dropped and the arrays compacted.
				if (variables[actions[i].con_start[j].var].val_names[0].contains("FunctionComparison"))
					actions[i].con_start[j]=null;
				else ct++;
			}
			if (actions[i].con_start.length!=ct){
				//zkratit
				Atom []pom=new Atom[ct];
				ct=0;
				for (int j=0;j<actions[i].con_start.length;j++)
					if (actions[i].con_start[j]!=null) 
						pom[ct++]=actions[i].con_start[j];
				actions[i].con_start=pom;
			}
			ct=0;
			for (int j=0;j<actions[i].con_over.length;j++){
				if (variables[actions[i].con_over[j].var].val_names[0].contains("FunctionComparison"))
					actions[i].con_over[j]=null;
				else ct++;
			}
			if (actions[i].con_over.length!=ct){
				//zkratit
				Atom []pom=new Atom[ct];
				ct=0;
				for (int j=0;j<actions[i].con_over.length;j++)
					if (actions[i].con_over[j]!=null) 
						pom[ct++]=actions[i].con_over[j];
				actions[i].con_over=pom;
			}
			ct=0;
			for (int j=0;j<actions[i].con_end.length;j++){
				if (variables[actions[i].con_end[j].var].val_names[0].contains("FunctionComparison"))
					actions[i].con_end[j]=null;
				else ct++;
			}
			if (actions[i].con_end.length!=ct){
				//zkratit
				Atom []pom=new Atom[ct];
				ct=0;
				for (int j=0;j<actions[i].con_end.length;j++)
					if (actions[i].con_end[j]!=null) 
						pom[ct++]=actions[i].con_end[j];
				actions[i].con_end=pom;
			}
		}
		
		

		
		for(int i=0;i<variables.length;i++){
			variables[i].inic=inic[i];
		}
		
		// A variable is kept only if some action condition, effect or goal uses it.
		boolean []varmap=new boolean[variables.length];
		for (int i=0;i<goals.length;i++) varmap[goals[i].var]=true;
		for (int i=0;i<actions.length;i++){
			for (int j=0;j<actions[i].con_start.length;j++) varmap[actions[i].con_start[j].var]=true;
			for (int j=0;j<actions[i].con_over.length;j++) varmap[actions[i].con_over[j].var]=true;
			for (int j=0;j<actions[i].con_end.length;j++) varmap[actions[i].con_end[j].var]=true;
			for (int j=0;j<actions[i].events.length;j++) varmap[actions[i].events[j].var]=true;
		}
		
		//zkraceni seznamu vars
		ct=0;
		for (int i=0;i<variables.length;i++) if (varmap[i]) ct++;
		int [] vrmap=new int[variables.length];//mapuje puvodni varianty na nove
		Variable []tmp=new Variable[ct];
		ct=0;
		for (int i=0;i<variables.length;i++) {
			if (varmap[i]){
				vrmap[i]=ct;
				tmp[ct++]=variables[i];
			}
		}
		variables=tmp;
		
		//update indexu v actions
		for (int i=0;i<actions.length;i++){
			for (int j=0;j<actions[i].con_start.length;j++) actions[i].con_start[j].var=vrmap[actions[i].con_start[j].var];
			for (int j=0;j<actions[i].con_over.length;j++) actions[i].con_over[j].var=vrmap[actions[i].con_over[j].var];
			for (int j=0;j<actions[i].con_end.length;j++) actions[i].con_end[j].var=vrmap[actions[i].con_end[j].var];
			for (int j=0;j<actions[i].events.length;j++) actions[i].events[j].var=vrmap[actions[i].events[j].var];
		}
		//update indexu v goals
		for (int i=0;i<goals.length;i++){
			goals[i].var=vrmap[goals[i].var];
		}
		
		dtgs=new DTG[variables.length];
		for (int i=0;i<dtgs.length;i++){
			dtgs[i]=new DTG(i,variables[i].val_names.length,actions);
			dtgs[i].rewrite_names(variables[i]);//prejmenuje nody
		}
		
		//prekonverotvane promenne
		//promenne s jedinou hranou v DTG jsou kandidati na prevod na resource
		boolean []cand=new boolean[dtgs.length];
		int cand_ct=0;
		boolean []goal_vars=new boolean[dtgs.length];//a goal keeps its variable
		for (int i=0;i<goals.length;i++) goal_vars[goals[i].var]=true;
		for (int i=0;i<dtgs.length;i++){
			int cnt=0;
			for (int j=0;j<dtgs[i].var_size;j++){
				for (int k=0;k<dtgs[i].var_size;k++){
					if (dtgs[i].graph[j][k]!=null) cnt++;
				}				
			}
			if (cnt==1 && !goal_vars[i]){
				cand[i]=true;
				cand_ct++;
			}
			else cand[i]=false;
		}
		
		vrmap=new int[dtgs.length];//mapuje puvodni variable na nove
		int vr_cap=0;
		// These domains never convert variables.
		if (problem_name.contains("os-time") || problem_name.contains("pegsol")){
			//chtene pouziti je jinak problematicke, os-time kvuli heuristikam
			
			//V pegs sole jsou dera a ty maji jednosmernou vazbu na initialni stav, uvolnuji se dokud se da
			//v ramci FD se zvlastni budovani grafu transitions tyto DTG nevyuzivaji, je potreba to vytvaret na pevnino
			cand_ct=0;
		}
		
		if (cand_ct>0){		
			for (int i=0;i<dtgs.length;i++){
				// Kept variables get new dense indexes; converted ones keep 0 in vrmap.
				if (!cand[i]) vrmap[i]=vr_cap++;
			}
		
			Resource nres[]=new Resource[cand_ct];
			int ncap=0;
			for (int i=0;i<dtgs.length;i++){
				if (cand[i]){
					//transformuej to v resource zdroj
					nres[ncap]=new Resource(-1,-1,-1);
					
					//nahrazeni akcniho efektu resourcem
					for (int j=0;j<actions.length;j++){
						for (int k=0;k<actions[j].events.length;k++){
							if (actions[j].events[k]!=null && actions[j].events[k].var==i){
								//vytvoreni resource eventu
								ResourceEvent pomik=new ResourceEvent(ncap+res.length,0/*k pozdejsimu prevzeti*/,false,false);
								pomik.unary=true;
								ResourceEvent []pomika=new ResourceEvent[actions[j].res_events.length+1];
								System.arraycopy(actions[j].res_events,0,pomika,0,actions[j].res_events.length);
								pomika[pomika.length-1]=pomik;
								actions[j].res_events=pomika;
								// The effect is nulled here and removed in the compaction below.
								actions[j].events[k]=null;
							}
						}
					}
						
					
					ncap++;
				}
			}
			
			//pridani nres do seznamu res
			Resource []dalsi=new Resource[res.length+nres.length];
			System.arraycopy(res,0,dalsi,0,res.length);//kopirovani puvodniho seznamu
			System.arraycopy(nres,0,dalsi,res.length,nres.length);//prikopirova jen pridane resourceny			
			res=dalsi;
			
			//update indexu v actions
			for (int i=0;i<actions.length;i++){
				for (int j=0;j<actions[i].con_start.length;j++){
					if (actions[i].con_start[j]!=null && cand[actions[i].con_start[j].var])
						actions[i].con_start[j]=null;//the unary resource stands for it
					else if (actions[i].con_start[j]!=null)
						actions[i].con_start[j].var=vrmap[actions[i].con_start[j].var];
				}
				for (int j=0;j<actions[i].con_over.length;j++){
					if (actions[i].con_over[j]!=null && cand[actions[i].con_over[j].var])
						actions[i].con_over[j]=null;//the unary resource stands for it
					else if (actions[i].con_over[j]!=null)
						actions[i].con_over[j].var=vrmap[actions[i].con_over[j].var];
				}
				for (int j=0;j<actions[i].con_end.length;j++){
					if (actions[i].con_end[j]!=null && cand[actions[i].con_end[j].var])
						actions[i].con_end[j]=null;//the unary resource stands for it
					else if (actions[i].con_end[j]!=null)
						actions[i].con_end[j].var=vrmap[actions[i].con_end[j].var];
				}
				for (int j=0;j<actions[i].events.length;j++){
					if (actions[i].events[j]!=null)
						actions[i].events[j].var=vrmap[actions[i].events[j].var];
				}
			}
			//update indexu v goals
			for (int i=0;i<goals.length;i++){
				goals[i].var=vrmap[goals[i].var];
			}
			
			//ponechani jen DTG promennych, ktere nebyly prevedeny na resource
			DTG []xx=new DTG[dtgs.length-ncap];
			Variable []vv=new Variable[dtgs.length-ncap];//variables stay aligned with dtgs
			int xxcap=0;
			for (int i=0;i<dtgs.length;i++){
				if (!cand[i]) {vv[xxcap]=variables[i]; xx[xxcap++]=dtgs[i];}
			}
			dtgs=xx;			
			variables=vv;
		}
		
		//eliminace podminek start/end, ktere jsou uz v podminkach over
		int red_vars[]=new int[10];//reduntantni vars
		int red_vars_top=0;
		// Start or end conditions on a variable already required over all are dropped.
		for (int i=0;i<actions.length;i++){
			red_vars_top=0;
			for (int j=0;j<actions[i].con_over.length;j++){
				if (actions[i].con_over[j]!=null) red_vars[red_vars_top++]=actions[i].con_over[j].var;
			}
			boolean fin;
			for (int j=0;j<actions[i].con_start.length;j++){
				fin=actions[i].con_start[j]==null;
				for (int k=0;k<red_vars_top && !fin;k++){
					if (actions[i].con_start[j].var==red_vars[k]){
						actions[i].con_start[j]=null;
						fin=true;
					}
				}
				
			}
			for (int j=0;j<actions[i].con_end.length;j++){
				fin=actions[i].con_end[j]==null;
				for (int k=0;k<red_vars_top && !fin;k++){
					if (actions[i].con_end[j].var==red_vars[k]){
						actions[i].con_end[j]=null;
						fin=true;
					}
				}
			}
		}
		// Scratch buffers of 20 entries limit each action's condition and effect lists to 20.
		Atom pm[]=new Atom[20];
		Event pmr[]=new Event[20];
		for (int i=0;i<actions.length;i++){
			//odstraneni null polozek
			int pmt=0;
			for (int j=0;j<actions[i].con_start.length;j++){
				if (actions[i].con_start[j] !=null){
					pm[pmt++]=actions[i].con_start[j];
				}
			}
			if (pmt!=actions[i].con_start.length){
				Atom atmp[]=new Atom[pmt];
				System.arraycopy(pm, 0, atmp, 0, pmt);
				actions[i].con_start=atmp;
			}
			pmt=0;
			for (int j=0;j<actions[i].con_over.length;j++){
				if (actions[i].con_over[j] !=null){
					pm[pmt++]=actions[i].con_over[j];
				}
			}
			if (pmt!=actions[i].con_over.length){
				Atom atmp[]=new Atom[pmt];
				System.arraycopy(pm, 0, atmp, 0, pmt);
				actions[i].con_over=atmp;
			}
			pmt=0;
			for (int j=0;j<actions[i].con_end.length;j++){
				if (actions[i].con_end[j] !=null){
					pm[pmt++]=actions[i].con_end[j];
				}
			}
			if (pmt!=actions[i].con_end.length){
				Atom atmp[]=new Atom[pmt];
				System.arraycopy(pm, 0, atmp, 0, pmt);
				actions[i].con_end=atmp;
			}
			pmt=0;
			for (int j=0;j<actions[i].events.length;j++){
				if (actions[i].events[j] !=null){
					pmr[pmt++]=actions[i].events[j];
				}
			}
			if (pmt!=actions[i].events.length){
				Event etmp[]=new Event[pmt];
				System.arraycopy(pmr, 0, etmp, 0, pmt);
				actions[i].events=etmp;
			}
		}
		
		
		//identifikace typu zdroju: 3 unarni, 2 absolutni, 1 relativni
		res_types=new int[res.length];
		for (int i=0;i<actions.length;i++){
			for (int j=0;j<actions[i].res_events.length;j++){
				if (actions[i].res_events[j].unary) {
					res_types[actions[i].res_events[j].resource]=3;
				}
				else if (!actions[i].res_events[j].relative) res_types[actions[i].res_events[j].resource]=2;
				else if (actions[i].res_events[j].relative && res_types[actions[i].res_events[j].resource]!=2) res_types[actions[i].res_events[j].resource]=1;
			}
		}
		//konverze relativnich zdroju v transportu
		if (problem_name.contains("transport")){
			for (int i=0;i<actions.length;i++){
				for (int j=0;j<actions[i].res_events.length;j++){
					if (res_types[actions[i].res_events[j].resource]==1){
						//inverze
						actions[i].res_events[j].value=-actions[i].res_events[j].value;
					}
				}
			}
		}
		
		
		for (int i=0;i<dtgs.length;i++){
			dtgs[i].op_all_paths();//generuje cheapest pathy
		}
		
		//ukladani akci podle resourcu
		//jen absolutni zdroje (typ 2)
		action_resource_resolvers=new Action[res.length][];
		int[]res_cnt=new int[res.length];
		
		int []tops=new int[res.length];
		
		
		//dohledani akci s absolutni hranou na zdroj typu 2
		LinkedList<Action> pomik=new LinkedList<Action>();
		for (int i=0;i<actions.length;i++){
			for (int j=0;j<actions[i].res_events.length;j++){
				if (res_types[actions[i].res_events[j].resource]==2 && !actions[i].res_events[j].relative){
					//LinkedList pomik lze preved na statickra pole					
					if (pomik.isEmpty() || pomik.getLast()!=actions[i]) pomik.addLast(actions[i]);
					res_cnt[actions[i].res_events[j].resource]++;
				}
			}			
		}
		
		for (int i=0;i<res.length;i++){
			if (res_cnt[i]>0){
				action_resource_resolvers[i]=new Action[res_cnt[i]];	
			}
		}
		ListIterator<Action> it=pomik.listIterator();	
		Action act;
		while(it.hasNext()){
			act=it.next();
			for (int i=0;i<act.res_events.length;i++){
				// Each action is queued once and files each event that was counted above.
				if (res_types[act.res_events[i].resource]==2 && !act.res_events[i].relative) action_resource_resolvers[act.res_events[i].resource][tops[act.res_events[i].resource]++]=act;
			}
		}
		
	}
}
