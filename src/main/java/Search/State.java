/*
 * A search state that bundles an STN, one TempDTB per variable, resources, and a log of actions
 * paired with their time points. The copy constructor copies each part, create_log sorts the log
 * by time from point 0 and formats it, and is_better compares the two states' STN evaluations.
 */
package Search;

import Resources.MetaResource;

import SAS.Action;

import STN.STNEval;
import STN.STN_2;

import DaldaRio.FileHandling;

import TDB.TempDTB;

public class State {
	public STN_2 stn;
	TempDTB[] tdb;
	MetaResource[] res;
	Action[] act_log;
	int[] tpss;
	int act_top;
	
	public State(State st){
		stn = new STN_2(st.stn);
		tdb = new TempDTB[st.tdb.length];
		res = new MetaResource[st.res.length];
		for (int i=0; i<st.tdb.length; i++){
			tdb[i]=new TempDTB(st.tdb[i]);
		}
		for (int i=0; i<st.res.length; i++){
			res[i]=st.res[i].cc();
		}
		// Adds three slots when fewer than three are free: length 5 with act_top 3 gives 2<3, so
		// the copy has length 8.
		int i=st.act_log.length-3<st.act_top?3:0;
		act_log = new Action[st.act_log.length+i];
		tpss=new int[st.act_log.length+i];
		System.arraycopy(st.act_log, 0, act_log, 0, st.act_top);
		System.arraycopy(st.tpss, 0, tpss, 0, st.act_top);
		act_top=st.act_top;
	}
	public State(int var_count, int res_count){
		stn = new STN_2();
		tdb = new TempDTB[var_count];
		res = new MetaResource[res_count];
		// The tdb and res slots start null and the log holds five actions.
		act_log = new Action[5];
		tpss=new int[5];
		act_top=0;
	}
	public void add_action(Action a, int tps){
		// Writes at act_top without resizing, so log room comes from the copy constructor's
		// growth.
		tpss[act_top]=tps;
		act_log[act_top++]=a;
	}
	public String create_log (String rep){
		String ret="";
		for (int i=1; i<act_top; i++){
			// Bubble sort by the value stn.ga gives from point 0 to each action's time point,
			// swapping actions and time points together so they stay paired; it reorders this
			// state's log in place.
			for (int j=1; j<act_top; j++){
				if (stn.ga(0, tpss[j-1])>stn.ga(0, tpss[j])){
					Action pm = act_log[j];
					act_log[j]=act_log[j-1];
					act_log[j-1]=pm;
					int pom = tpss[j];
					tpss[j]=tpss[j-1];
					tpss[j-1]=pom;
				}
			}
		}
		ret+=";"+rep+System.getProperty("line.separator");
		for (int i=0;i<act_top; i++){
			// The suffix is the odd step 2i+1 padded to three digits: i=0 gives ".001", i=5 gives
			// ".011", i=50 gives ".101".
			String num=".";
			if (i*2+1<100){
				num+="0";
				if (i*2+1<10){
					num+="0";
				}
			}
			num+=(i*2+1);
			ret+=(stn.ga(0, tpss[i])+(num)+": ("+act_log[i].name.toUpperCase()+") ["+act_log[i].duration+"]"+System.getProperty("line.separator"));
		}
		return ret;
	}
	public boolean is_better (State st){
		// A null rival counts as worse, so any state beats none.
		if (st==null) return true;
		return STNEval.smaller(stn.eval(), st.stn.eval());
	}
	public void log_file(String file_path, String rep){
		FileHandling.file_output(file_path, create_log(rep));
	}
}
