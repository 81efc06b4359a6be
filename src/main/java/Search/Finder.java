/*
 * Plans a temporal problem read from a directory by searching each goal ordering in turn and
 * keeping the shortest plan found. create_initial_state builds the start State from the parsed SAS
 * data. root_search then loops over goal orderings supplied by permute_goals, calling goal_search
 * for each goal, which descends through way_search, action_search and branch_search;
 * resource_search is called when an action's resource event cannot be placed. Each search method
 * copies the State it receives before changing it, so a failed branch returns null and leaves the
 * caller's State intact. The steps share state through fields: global_best bounds every branch,
 * counters and down_count track work and depth, and nested_resource_search stops resource search
 * from recursing into itself. permute_goals also finishes each ordering's result by fixing the
 * order of resource conflicts and logging every improvement.
 */
package Search;

import Resources.ConsumableResource;
import Resources.ReservoirResource;
import Resources.Resolver;
import Resources.UnaryResource;

import SAS.Action;
import SAS.Atom;
import SAS.DTG;
import SAS.ResourceEvent;
import SAS.SASHolder;

import STN.STN_2;
import STN.TinySTN;

import DaldaRio.FileHandling;

import TDB.TempDTB;
import TDB.TempDTBelem;

import java.io.File;
import java.util.Date;
import java.util.ListIterator;
import java.util.Random;

//This is the main class
public class Finder
{	public DTG[] dtgs;
	/**
	 * Goals in the order the current ordering visits them; permute_goals replaces this array on
	 * every call.
	 */
	Atom[] goals;
	Atom actual_goal;
	State inic;
	/**
	 * Result of the current ordering's search; null after a goal fails, which makes permute_goals
	 * skip scoring that ordering.
	 */
	State best;
	/**
	 * Best complete plan so far, used as the pruning bound by every search step; null until the
	 * first plan is accepted, except for the pegsol seed.
	 */
	State global_best;
	String problem_name;
	/**
	 * One flag per entry of goals, refreshed by unfinished_goals against the last value on each
	 * goal's variable timeline.
	 */
	boolean[] goals_solved;
	Date global_time_start;
	Date local_time_start;
	/**
	 * True only until the first permute_goals call ends; that call keeps the parsed goal order and
	 * sets the depth limit.
	 */
	boolean first_time;
	Permutations prs;
	Random rgen;
	String global_path;
	/**
	 * Suffix of the next planN.txt file; grows by one each time global_best improves.
	 */
	int plan_improvements;
	/**
	 * Number of orderings started so far, also passed to Permutations.permute as the ordering
	 * index for small goal sets.
	 */
	int ordering_it;
	/**
	 * Per-ordering statistics printed with each improvement and reset after each ordering: bound
	 * cuts, dead ends, and calls of way_search, action_search and branch_search.
	 */
	int counter_cuts;
	int counter_dead_ends;
	int counter_w;
	int counter_a;
	int counter_b;
	/**
	 * Current nesting depth of action_search; every return path after the increment decrements it
	 * again.
	 */
	int down_count;
	/**
	 * Number of orderings to try before permute_goals stops.
	 */
	private int it_cnt;
	private int global_time_limit_in_minutes;
	/**
	 * False for problems named os-time; permute_goals then always runs the resource ordering step.
	 */
	private static boolean gen_res;
	/**
	 * Indexed by resource, the actions resource_search may insert to repair that resource.
	 */
	private Action[][] action_resource_resolvers;
	/**
	 * True only while resource_search runs: action_search then skips resource repair, and
	 * resource_search returns null at once.
	 */
	private boolean nested_resource_search = false;	//Soubezna akce pro resoure search! Neresource search kdyz je true!
	/**
	 * Makespan of every ordering, filled only when find_all_permutations is set and written out by
	 * root_search.
	 */
	private int[] per_log;
	private int per_log_top;
	private boolean find_all_permutations;
	/**
	 * Depth limit for action_search: 2000, or for pegsol the number of variables starting at value
	 * 1 plus 4.
	 */
	private int down_count_max;
	/**
	 * Base goal order, copied back into goals before each permutation so permutations never
	 * compound.
	 */
	private Atom[] goals_inic_buffer;
	private int open_goal_count;
	
	//Constructor
	public Finder(String pth, int limit)
	{	global_path = pth;
		// Fixed seed makes the random orderings used for more than 7 goals repeat identically
		// across runs.
		rgen = new Random(0L);
		File f1 = new File(global_path + "problem.pddl");
		File f2 = new File(global_path + "domain.pddl");
		File f3 = new File(global_path + "variables.groups");
		File f4 = new File(global_path + "output.sas");
		// Only the existence of the four input files is checked here; their content is read later
		// by SASHolder.parse.
		if (!(f1.exists() && f2.exists() && f3.exists() && f4.exists()))
			throw new UnsupportedOperationException("Problem definition files were not found in provided directory.");
		global_time_limit_in_minutes = limit;
	}
	
	//args: problem folder (ending with a separator), time limit in minutes
	public static void main(String[] args)
	{	new Finder(args[0], Integer.parseInt(args[1])).launch();
	}

	///////////////////////////////////////////////////////////////////////
	//Launch
	///////////////////////////////////////////////////////////////////////
	
	public void launch()	//Launches the planner
	{	find_all_permutations = false;
		System.out.println(System.getProperty("line.separator") + "Initializing ...");
		// Must run before root_search, since it sets goals, it_cnt, first_time and the global
		// clock that permute_goals reads.
		create_initial_state();
		System.out.println("Launching search for problem " + problem_name + " ...");
		root_search();
	}
	
	///////////////////////////////////////////////////////////////////////
	//////Vyrabi seradene resolvery - priorityni fronta.
	private Resolver[][] aggregate_and_sort_resolvers(State st)
	{	int topik = 0;
		// Collects the resolver groups of every unresolved resource into one array and orders them
		// by group size, fewest alternatives first, so deep_resource_probe branches least near the
		// top.
		int suma = 0;
		// Sized for all resources, but only the first topik slots are filled, one per unresolved
		// resource.
		Resolver[][][] pm = new Resolver[st.res.length][][];
		for(int i = 0; i < st.res.length; i++)
			if(!st.res[i].resolved())
			{	pm[topik] = st.res[i].get_resolvers();
				suma+=pm[topik++].length;
			}
		Resolver[][] aggro = new Resolver[suma][];
		int topak = 0;
		for(int i = 0; i < topik; i++)
			for(int j = 0; j < pm[i].length; j++)
				aggro[topak++] = pm[i][j];
		// Bubble sort with a fixed n-1 passes; for example group sizes 3, 1, 2 become 1, 2, 3.
		for(int i = 1; i < aggro.length; i++)
			for(int j = 1; j < aggro.length; j++)
				if(aggro[j-1].length > aggro[j].length)
				{	Resolver[] pomik = aggro[j-1];
					aggro[j-1] = aggro[j];
					aggro[j] = pomik;
				}
		return aggro;
	}
	///////////////////////////////////////////////////////////////////////
	//////Najde aktivni timepointy v resolverych - filtrovaci pole pro STN.
	private boolean[] find_resolver_time_points(STN_2 stn, Resolver[][] resik)
	{	boolean[] ret = new boolean[stn.top];
		// Mask over all STN timepoints marking those named by any resolver, so TinySTN copies only
		// the part it needs.
		for(int i = 0; i < resik.length; i++)
			for(int j = 0; j < resik[i].length; j++)
			{	ret[resik[i][j].tp1] = true;
				ret[resik[i][j].tp2] = true;
			}
		return ret;
	}
	///////////////////////////////////////////////////////////////////////
	////// Rekurzivni algoritmus pro vyreseni resource.
	private TinySTN deep_resource_probe(Resolver[][] resik, int it, TinySTN in, int bound)
	{	if (in.ga(0,1) >= bound) return null;
		// The probe stops once the 0–1 distance, the value reported as makespan, reaches the
		// bound; when every group has been given an ordering the current network is a complete
		// answer.
		if (it == resik.length) return in;
		TinySTN my_best = null;
		TinySTN found = null;
		// The loop ends as soon as one child returns a network, so the result is the first
		// consistent combination found in resolver order.
		for(int i = 0; i < resik[it].length && my_best == null; i++)
			if(in.edge_consistent(resik[it][i].tp1, resik[it][i].tp2, 0, STN_2.sup))
			{	TinySTN ini = new TinySTN(in);
				// Only orderings tp1 before tp2 that the current network still allows are tried,
				// each on its own copy so a failed alternative leaves in unchanged.
				ini.eless(resik[it][i].tp1, resik[it][i].tp2);
				found = deep_resource_probe(resik, it + 1, ini, my_best!=null?my_best.ga(0,1):bound);
				if (my_best == null || (found != null && found.ga(0,1) < my_best.ga(0,1)))
					my_best = found;
			}
		return my_best;
	}
	///////////////////////////////////////////////////////////////////////
	
	
	///////////////////////////////////////////////////////////////////////
	//Permute_goals
	///////////////////////////////////////////////////////////////////////
	private boolean permute_goals()	//Vraci permutace cilu
	{	String rep = "";
		// Called once per ordering: scores the ordering just searched, builds the next goal order,
		// and returns false when orderings or time run out, after writing the final plan.
		String tm = "";
		Date now = new Date();
		// Elapsed time since the ordering began is shown as seconds and zero-padded milliseconds,
		// so 5042 ms prints as 5.042.
		if(!first_time)
		{	System.out.print(".");
			long hum = now.getTime() - local_time_start.getTime();
			tm += (hum/1000)+".";
			if(hum%1000<100)
			{	tm+=0;
				if(hum%1000<10)
					tm+=0;
			}
			tm +=(hum%1000);
		}
		else
		{	//megahack for pegsol:
			// With n variables starting at value 1, the depth limit becomes n+4 and a copy of the
			// initial state, its 0–1 interval set to [n, STN_2.sup], serves as the starting
			// global_best.
			if(problem_name.contains("pegsol"))
			{	int n = 0;
				for (int i = 0; i < inic.tdb.length; i++)
					if(inic.tdb[i].changes.getFirst().val_end == 1)
						n++;
				down_count_max = n+4;
				global_best = new State(inic);
				global_best.stn.propagate(0, 1, n, STN_2.sup);
				
			}
			else
				down_count_max = 2000;
			down_count = 0;
		}
		// One slot per ordering, n factorial of them.
		if(find_all_permutations && first_time)	//pro find_all
		{	per_log = new int[Permutations.fac(goals.length)];
			per_log_top = 0;
		}
		// Only an ordering that finished and beats global_best is scored, or every finished one
		// when all orderings are logged.
		if (best != null && (best.is_better(global_best)||find_all_permutations))
		{	boolean something_unresolved = false;
			for (int i = 0; i < best.res.length && !something_unresolved; i++)
				if(!best.res[i].resolved())
					something_unresolved = true;
			// Resource conflicts left open by the search are settled here by fixing one ordering
			// for every resolver group; for os-time problems this always runs.
			if(something_unresolved||!gen_res)	//AD HOC OPTIMALIZATION
			{	
				if(!gen_res)	//AD HOC OPTIMALIZATION
					best.res[0].solve(new ResourceEvent(0,0,false,false) ,0,0, best.stn,!gen_res);	//Just spot it.
				Resolver[][] resik = aggregate_and_sort_resolvers(best);
				boolean[] used_timepoints = find_resolver_time_points(best.stn,resik);
				// Timepoints 0 and 1 are always kept so the sub-network still measures the
				// makespan.
				used_timepoints[0] = true;
				used_timepoints[1] = true;
				TinySTN subSTN = new TinySTN(best.stn,used_timepoints);
				// Unbounded probe; merging its answer into best.stn fixes those orderings before
				// best is compared and logged.
				subSTN = deep_resource_probe(resik,0,subSTN,STN_2.sup);
				now = new Date();
				long hum = now.getTime() - local_time_start.getTime();
				tm = (hum/1000)+".";
				if(hum%1000<100)
				{	tm+=0;
					if(hum%1000<10)
						tm+=0;
				}
				tm += (hum%1000);
				if(subSTN==null)
					throw new UnsupportedOperationException("Bug in resource management; this should not happen ... ever.");
				best.stn.update_with_subSTN(subSTN);
			}
			if(find_all_permutations)	//pro find_all
				per_log[per_log_top++] = best.stn.ga(0,1);
			if (best.is_better(global_best)&&!find_all_permutations)
			{	rep = ("ms: " + best.stn.ga(0,1) + ", ops: " + best.act_top +
						", cuts: " + counter_cuts + ", des:" + counter_dead_ends + ", w: " + counter_w + ", a: " + counter_a + ", b: " + counter_b + ", tm: " + tm)	;
				System.out.println(System.getProperty("line.separator") + rep );
				global_best = best;
				// Each improvement goes to a new numbered file, so earlier plans remain on disk.
				global_best.log_file(global_path + "plan" + plan_improvements + ".txt",rep);
				plan_improvements++;
			}
		}
		// On the first call every flag is cleared, so the partition below keeps the parsed order,
		// and the buffer then serves as the base for every later permutation.
		if(first_time)
		{	goals_inic_buffer = new Atom[goals.length];
			int gc = 0;
			for(int i = 0; i < goals_solved.length;i++)
			{	goals_solved[i] = false;
				gc++;
			}
			open_goal_count = gc;
			int up = goals.length-1;
			int down = 0;
			for(int i = 0; i < goals_solved.length;i++)
			{	if(goals_solved[i])
				goals_inic_buffer[up--] = goals[i];
				else
				goals_inic_buffer[down++] = goals[i];
			}
		}
		System.arraycopy(goals_inic_buffer, 0, goals, 0, goals.length);
		
		//fill data
		int[] act_perm = new int[goals.length];
		for(int i = 0; i < goals.length;i++)
			act_perm[i] = i;
		// The first ordering is the parsed order; afterwards up to 7 goals take the ordering
		// indexed by ordering_it, and more goals get a random shuffle from rgen.
		if(!first_time)
			if(goals.length>7)
				act_perm = Permutations.random_permute(rgen, act_perm);
			else
				Permutations.permute(act_perm, ordering_it);
		Atom[] pm = new Atom[goals.length];
		for (int i = 0; i< goals.length;i++)
			pm[i] = goals[act_perm[i]];
		goals = pm;
		// Trace for 3 goals with it_cnt 6: calls one to six return true, searching the parsed
		// order and permutations 1 to 5, and the seventh call returns false.
		boolean last = (++ordering_it > it_cnt);
		if(!last)
		{	local_time_start = new Date();
			// now may have been refreshed above; whole seconds are compared, so with a 5-minute
			// limit the run stops once 301 s have passed.
			long ending = now.getTime() - global_time_start.getTime();
			if(ending/1000>global_time_limit_in_minutes * 60)
				last = true;
		}
		first_time = false;
		// On the last call the previous ordering has already been scored above, so final_plan.txt
		// holds the best over all orderings.
		if(last)
			if(global_best == null)
				System.out.println(System.getProperty("line.separator") + "!!!No solution found for problem "+ problem_name);
			else
			{	rep = ("ms: " + global_best.stn.ga(0,1) + ", ops: " + global_best.act_top);
				global_best.log_file(global_path + "final_plan.txt",rep);
			}
		else	//Clear
		{	counter_cuts=0;
			counter_dead_ends = 0;
			counter_w = 0;
			counter_a = 0;
			counter_b = 0;
		}
		return !last;
	}
	
	
	///////////////////////////////////////////////////////////////////////
	//Unfinished goals
	///////////////////////////////////////////////////////////////////////
	private boolean unfinished_goals()		//Vraci false kdyz byly vsechny cile vyreseny
	{	if(best == null)
			return true;
		// Returns true while no result exists, so the first sweep runs; otherwise each goal is
		// compared with the last value on its variable's timeline.
		boolean done = true;
		for(int i = 0; i < goals_solved.length; i++)
			if(best.tdb[goals[i].var].changes.getLast().val_end == goals[i].val)
				goals_solved[i] = true;
			else
				{	goals_solved[i] = false;
					done = false;
				}
		return !done;
	}
	///////////////////////////////////////////////////////////////////////
	//Ulozeni init. state
	///////////////////////////////////////////////////////////////////////
	public void create_initial_state()	//Create
	{	STN_2.precalc_inic();
		// Static STN tables are prepared and the static TempDTBelem id counter reset before any
		// element is created.
		TempDTBelem.our_id = 0;
		SASHolder h = new SASHolder();
		h.parse(global_path);
		problem_name = h.problem_name;
		dtgs = h.dtgs;
		inic = new State(dtgs.length,h.res.length);
		// Timepoints 0 and 1 are plan start and end; timepoint 2+i is the end of variable i, which
		// is why later code uses 2+var, and each lies between 0 and 1 with no upper limit.
		inic.stn.add_v();
		inic.stn.add_v();
		inic.stn.ends_count = dtgs.length;
		for(int i = 0; i < inic.stn.ends_count; i++)
		{	int pm = inic.stn.add_v();
			inic.stn.propagate(0, pm, 0, STN_2.sup);
			inic.stn.propagate(pm, 1, 0, STN_2.sup);
		}
		//InitState
		int spc_cnt = 0;
		// Resource type codes: 1 reservoir, 2 consumable (built only for transport problems, with
		// capacity from spc_cap_transport and an initial event applied), 3 unary.
		for (int i = 0; i < h.res.length; i++)
			if(h.res_types[i] == 1)
				inic.res[i] = new ReservoirResource(h.res[i].capacity);
			else
				if(h.res_types[i] == 2)
				{	if(problem_name.contains("transport"))
					{	inic.res[i] = new ConsumableResource(h.spc_cap_transport[spc_cnt++]);
						inic.res[i].solve(new ResourceEvent(0,h.res[i].capacity,true,false), 0, 0, inic.stn, false);
					}
				}
				else
					if(h.res_types[i] == 3)
						inic.res[i] = new UnaryResource();
		for(int i = 0; i < inic.tdb.length; i++)
			inic.tdb[i] = new TempDTB(2+i,i,h.variables[i].inic,0);
		goals = h.goals;
		goals_solved = new boolean[goals.length];
		prs = new Permutations(0,goals.length);
		ordering_it = 0;
		plan_improvements = 0;
		// With fewer than 13 goals every ordering is counted (n!); above 12 the factorial would
		// exceed int range, so the count is capped at 1000000.
		if (goals.length<=12)
			it_cnt = Permutations.fac(goals.length);
		else it_cnt = 1000000;
		action_resource_resolvers = h.action_resource_resolvers;
		first_time = true;
		global_time_start = new Date();
		gen_res = !problem_name.contains("os-time");
	}
	///////////////////////////////////////////////////////////////////////
	//Root search
	///////////////////////////////////////////////////////////////////////
	public void root_search()
	{	while (permute_goals())
			{	best = new State(inic);	//Reset!
				// Each ordering restarts from a fresh copy of the initial state; since
				// unfinished_goals rechecks every goal after a sweep, a goal whose variable later
				// ends elsewhere is searched again, and a null result abandons the ordering.
				boolean broken = false;
				while (unfinished_goals() && !broken)
					for (int i = 0; i < goals.length && !broken; i++)
						if(!goals_solved[i])
						{	best = goal_search(best, goals[i]);
							if(best == null)
								broken = true;
						}
			}
		// After the last ordering, the recorded makespans are written one per line.
		if(find_all_permutations)
		{	//Nacist do stringu!
			String out = "";
			for(int i =0; i < per_log_top; i++)
				out += per_log[i]+System.getProperty("line.separator");
			FileHandling.file_output("permutation_space.txt",out);
		}
	}

	///////////////////////////////////////////////////////////////////////
	//Goal search
	///////////////////////////////////////////////////////////////////////
	private State goal_search(State in, Atom goal)
	{	State ini = new State(in);
		// Adds a timepoint for the goal and searches a path from the variable's current last
		// value, bounded by global_best.
		int tp = ini.stn.add_v();
		// The goal point must lie before the variable's end timepoint 2+var.
		ini.stn.eless(tp,2+goal.var);
		actual_goal = goal;
		boolean[] visited = new boolean[dtgs[goal.var].var_size];
		TempDTBelem el = ini.tdb[goal.var].changes.getLast();
		// The starting value is marked so the path search never returns to it.
		visited[el.val_end] = true;
		return way_search(ini, el, new BranchPoint(tp,tp, goal.var,goal.val), global_best, 0,visited);
	}
	
	///////////////////////////////////////////////////////////////////////
	//Action search
	///////////////////////////////////////////////////////////////////////
	private State action_search(State in, int tps, int tpe, int var, Action act, TempDTBelem el, State tmp_best)
	{	counter_a++;
		// Places one action on variable var between tps and tpe after element el, then satisfies
		// its resource events and preconditions; this limit check comes before the increment, so
		// no decrement is owed.
		if(down_count>down_count_max) return null;	//Hack pro os-seq-strips
		down_count++;
		State ini = new State(in);
		// Both stay -10 if the action has no event on var.
		int vf = -10;
		int vt = -10;
		for (int k = 0; k < act.events.length; k++)
			if(act.events[k].var == var)
			{	vf = act.events[k].val_from;
				vt = act.events[k].val_to;
			}
		// The interval tps to tpe must be able to equal exactly the action's duration.
		if(!ini.stn.edge_consistent(tps, tpe, act.duration, act.duration))		//Kontrola, jestli lze akci vlozit.
		{	counter_dead_ends++;
			down_count--;
			return null;
		}
		ini.stn.propagate(tps, tpe, act.duration, act.duration);			//Vlozeni akce do STN.
		TempDTBelem new_elem = new TempDTBelem (tps,tpe,vf,vt);
		// Locked while its preconditions are searched; unlocked once branch_search succeeds.
		new_elem.locked = true;
		if(!ini.tdb[var].push_in(ini.stn, new_elem, el))	//Vlozeni akce do TDB
		{	counter_dead_ends++;
			down_count--;
			return null;
		}
		// A failed resource placement is a dead end unless an action can repair it; repair is
		// searched only outside resource_search, and inside it the failure is passed over.
		for (int i = 0; i < act.res_events.length; i++)
		{	if(!ini.res[act.res_events[i].resource].solve(act.res_events[i],tps,tpe,ini.stn,gen_res))	//Vlozeni akce do resourcu.
			{	if(!ini.res[act.res_events[i].resource].solveable_by_action())
				{	counter_dead_ends++;
					down_count--;
					return null;
				}
				else
					if(!nested_resource_search)
					{	ini = resource_search(ini,act.res_events[i], tps,tpe,tmp_best);
						if(ini == null)
							{	down_count--;
								return null;
							}
					}
			}
		}
		// Both bounds are checked after the STN has absorbed the action and its resource
		// constraints.
		if (!ini.is_better(tmp_best))
		{	counter_cuts++;
			down_count--;
			return null;
		}
		if (!ini.is_better(global_best))	//Ze zacatku je global_best null.
		{	counter_cuts++;
			down_count--;
			return null;
		}
		ini.add_action(act,tps);
		// Branch points are the action's remaining variable conditions, solved by branch_search.
		BranchPoint[] bp = act.get_branching(var,tps,tpe);
		ini = branch_search(ini, bp, tmp_best);
		if(ini!=null)
			ini.tdb[var].get_exact(new_elem).locked = false;
		down_count--;
		return ini;
	}
	
	///////////////////////////////////////////////////////////////////////
	//Branch search
	///////////////////////////////////////////////////////////////////////
	private State branch_search(State in, BranchPoint[] bp, State tmp_best)
	{	counter_b++;
		// Satisfies a list of branch points one at a time: the point with fewest supports goes
		// first, its supports are tried in order of path cost, and the rest are solved recursively
		// on each result.
		if (!in.is_better(tmp_best))
		{	counter_cuts++;
			return null;
		}
		if (bp.length == 0) return in;		//recursion ends
		State ini = new State(in);
		State found = null;
		State my_best = null;
		State tightest_bound = null;
		TempDTBelem[][] els = new TempDTBelem[bp.length][];
		// find_supports gives the candidate elements for each point; null for any point ends this
		// branch.
		for(int i = 0; i < bp.length;i++)
		{	els[i] = ini.tdb[bp[i].var].find_supports(ini.stn, bp[i].tps, bp[i].tpe);
			if(els[i] == null)
			{	counter_dead_ends++;
				return null;	//If we fail, return.
			}
		}
		//sort assuming bubble sort
		boolean sorted = false;
		// Sorts branch points and their supports together by support count, so the most
		// constrained point is handled first.
		while (!sorted)
		{	sorted = true;
			for(int j = 1; j<bp.length; j++)
				if (els[j-1].length > els[j].length)
					{	sorted = false;
						TempDTBelem[] elsp = els[j-1];
						els[j-1] = els[j];
						els[j] = elsp;
						BranchPoint bpp = bp[j-1];
						bp[j-1] = bp[j];
						bp[j] = bpp;
					}
		}
		//recursion
		BranchPoint[] next_bp = new BranchPoint[bp.length-1];
		System.arraycopy(bp, 1, next_bp, 0, next_bp.length);
		TempDTBelem[] elsp = els[0];
		BranchPoint bpp = bp[0];
		// When the last support has no end timepoint (-1), the last scored candidate is weighted
		// only by the path into val_from and searched with state 0.
		boolean ending = (elsp[elsp.length-1].tp_end == -1);	//Soused
		int[] opt = new int[elsp.length-1];
		int[] opt_w = new int[elsp.length-1];
		for (int i = 0;i<opt.length;i++)
			opt[i] = i;
		// Weight is the DTG path length to val_from plus the path back from val_to, so 2 steps
		// there and 1 back give 3; opt follows the weights through the sort.
		for (int i = 0;i<opt_w.length;i++)
			if (ending&&i==opt_w.length-1)
				opt_w[i] = dtgs[bpp.var].path_len(elsp[i].val_end, bpp.val_from);
			else
				opt_w[i] = dtgs[bpp.var].path_len(elsp[i].val_end, bpp.val_from) + 
					dtgs[bpp.var].path_len(bpp.val_to, elsp[i].val_end);
		sorted = false;
		while (!sorted)
		{	sorted = true;
			for(int k = 1; k<opt_w.length; k++)
				if (opt_w[k-1] > opt_w[k])
					{	sorted = false;
						int pm = opt_w[k-1];
						opt_w[k-1] = opt_w[k];
						opt_w[k] = pm;
						pm = opt[k-1];
						opt[k-1] = opt[k];
						opt[k] = pm;
					}
		}
		boolean[] visited = new boolean[dtgs[bpp.var].var_size];
		// Each candidate is bounded by the best result so far, so later candidates must improve on
		// it.
		for(int i = 0; i<opt_w.length; i++)
		{	tightest_bound = my_best!=null?my_best:tmp_best;
			// Only the current candidate's start value stays marked; the previous one's mark is
			// cleared.
			if(i>0) visited[elsp[opt[i-1]].val_end] = false;
			visited[elsp[opt[i]].val_end] = true;
			// State 0 only inserts the requirement; state 1 also reconnects to the following
			// element.
			if(ending&&opt[i] == opt_w.length-1)
				found = way_search(ini,elsp[opt[i]],bpp,tightest_bound,0,visited);	//kontrola uvnitr
			else
				found = way_search(ini,elsp[opt[i]],bpp,tightest_bound,1,visited);	//kontrola uvnitr
			if (found!=null)
			{	found = branch_search(found, next_bp, tightest_bound);
				if ((my_best == null || !my_best.is_better(found)))
						my_best = found;
			}
		}

		return my_best;
	}
	
	///////////////////////////////////////////////////////////////////////
	//Way search
	///////////////////////////////////////////////////////////////////////
	private State way_search(State in, TempDTBelem el, BranchPoint bp, State tmp_best, int state, boolean[] visited)	//Jestli placenta dosedi kuda ma = state way konci 0-plsni, 1-plsne, 2-plso.
	{	counter_w++;
		// Extends variable bp.var from el until it holds bp.val_from, then inserts the
		// requirement: state 0 inserts and stops, state 1 inserts and then searches toward the
		// value the next element expects as state 2, and state 2 only checks resources.
		if (!in.is_better(tmp_best))
		{	counter_cuts++;
			return null;
		}
		boolean ok = true;
		// Any resource no longer solvable in the current STN ends this branch.
		for(int i = 0; i < in.res.length && ok; i++)
		{	if(!in.res[i].solveable(in.stn))
				ok = false;
		}
		if(!ok)
		{	counter_dead_ends++;
			return null;
		}
		State ini = new State(in);
		State my_best = null;
		// Current value already meets the requirement: a changeling is inserted as a change from
		// val_from to val_to; otherwise el's end is ordered before tps through pless and the value
		// is held over tps to tpe.
		if(el.val_end == bp.val_from)
		{	if(state == 0||state == 1)
				if(bp.changeling)
					{	if(!ini.tdb[bp.var].push_in(ini.stn, new TempDTBelem(bp.tps, bp.tpe, bp.val_from, bp.val_to), el))
							return null;
					}
				else
					{	if(!ini.stn.pless(el.tp_end, bp.tps))
							return null;
						ini.tdb[bp.var].push_in(ini.stn, bp.tps, bp.tpe, bp.val_from, el);
					}
			if(state == 1)
					if(bp.changeling)
					{	TempDTBelem chg = ini.tdb[bp.var].get_next_elem(el);
						TempDTBelem nxt = ini.tdb[bp.var].get_next_elem(chg);
						// A fresh visited array, since this path serves a different requirement.
						boolean[] next_visited = new boolean[visited.length];
						// For a changeling the next element after el is its own inserted change,
						// so the search continues from that change to the one after it.
						return way_search(ini, chg, new BranchPoint(nxt.tp_start, nxt.tp_end, bp.var, nxt.val_st), tmp_best, 2, next_visited);
					}
					else
					{	TempDTBelem nxt = ini.tdb[bp.var].get_next_elem(el);
						boolean[] next_visited = new boolean[visited.length];
						return way_search(ini, el, new BranchPoint(nxt.tp_start, nxt.tp_end, bp.var, nxt.val_st), tmp_best, 2, next_visited);
					}
			else
			{	ok = true;
				// States 0 and 2 end here after a final resource check.
				for(int i = 0; i < ini.res.length && ok; i++)
					if(!ini.res[i].solveable(ini.stn))
						ok = false;
				return ok?ini:null;
			}
		}
		// Next values from the current one toward val_from, in the order the DTG returns them.
		int[] ways = dtgs[bp.var].get_sorted_one_way(el.val_end,bp.val_from,false);
		// One pair of timepoints serves every action tried here, since each action_search works on
		// its own copy; the action must end before the variable's end timepoint.
		int tps = ini.stn.add_v(), tpe = ini.stn.add_v();
		ini.stn.eless(tpe, 2+bp.var);
		if(ways.length == 0) return null;
		if(!ini.is_better(tmp_best))
			return null;
		ListIterator<Action> iter = null;
		for(int i = 0; i < ways.length; i++)
			if(!visited[ways[i]])
			{	iter = dtgs[bp.var].graph[el.val_end][ways[i]].act.listIterator();
				while (iter.hasNext())
				{	State tightest_bound = (my_best!=null&&my_best.is_better(tmp_best)?my_best:tmp_best);
					// The bound is my_best once it beats tmp_best, otherwise tmp_best.
					State found = action_search(ini, tps, tpe, bp.var, iter.next(), el, tightest_bound);
					if (found != null)
					{	visited[ways[i]] = true;
						// Continues from the element that now follows el, toward the same
						// requirement and with the same state.
						found = way_search(found, found.tdb[bp.var].get_next_elem(el), bp,tightest_bound, state, visited);
						if ((my_best == null || !my_best.is_better(found))&&found!=null&&found.is_better(tmp_best))
							my_best = found;
						// The value stays marked only during the deeper search, so other actions
						// may use it.
						visited[ways[i]] = false;
					}
				}
			}
		return my_best;
	}
//////////////////////////////////////////////////////////////////////
//Resource search

	private State resource_search(State in, ResourceEvent eve, int tps, int tpe, State tmp_best)
	{	if(nested_resource_search) return null;	//We only go for first score.
		// Repairs a failed resource event by inserting one resolver action between the resource's
		// previous timepoint and the event's timepoint, trying every resolver and keeping the
		// best; the nested flag holds for the whole loop.
		State ini = new State(in);
		Action[] acts = action_resource_resolvers[eve.resource];
		// Uses the action's start timepoint for start events and its end timepoint otherwise.
		int our_tpe = eve.start?tps:tpe;
		int our_tps = in.res[eve.resource].previous_timepoint();
		int new_tps = ini.stn.add_v();
		int new_tpe = ini.stn.add_v(); // Vkládá tp_s a tp_e do STN.
		ini.stn.eless(new_tpe,our_tpe);	//Our tp ends after resolver.
		ini.stn.eless(our_tps,new_tps);	//Resolver starts after the previous timepoint.
		nested_resource_search = true;
		State my_best = null;
		for (int i = 0; i< acts.length; i++) {		//Main cycle
			State ini2 = new State(ini);
			if(ini2.stn.edge_consistent(new_tps,new_tpe, acts[i].duration, acts[i].duration))
			{	ini2.stn.propagate(new_tps,new_tpe, acts[i].duration, acts[i].duration);
				// A resolver that cannot beat the best resolver so far or global_best is skipped.
				if (!ini2.is_better(my_best)||!ini2.is_better(global_best))
					continue;
				ini2.add_action(acts[i],new_tps);
				BranchPoint[] bp = acts[i].get_branching_lambda(new_tps,new_tpe);
				TempDTBelem[][] els = new TempDTBelem[bp.length][];
				int j;
				for(j = 0; j < bp.length;j++)
					els[j] = ini2.tdb[bp[j].var].find_supports(ini2.stn, bp[j].tps, bp[j].tpe);
				// Only the resolver's first branch point is pursued.
				if(bp.length == 0 || els[0] == null) continue;
				// direct action selection
					TempDTBelem[] e = els[0];
					BranchPoint p = bp[0];
					int[] opt = new int[e.length-1]; // number of direct possibilities for our variable
					int[] opt_w = new int[e.length-1];
					int[] opt_d = new int[e.length-1];
					for (int ii = 0;ii<opt.length;ii++)
						opt[ii] = ii;
					for (int ii = 0;ii<opt_w.length;ii++)
					{	opt_w[ii] = dtgs[p.var].path_len(e[ii].val_end, p.val_from) + 
							dtgs[p.var].path_len(p.val_to, e[ii].val_end);
						// opt_d is the resource demand of reaching val_from from each candidate
						// value.
						opt_d[ii] = dtgs[p.var].resource_demand(e[ii].val_end, p.val_from);
					}
					boolean end = false; // dead end indicator for preconditioned values
					// Scans candidates from the back; end becomes true at the first ii whose
					// demand toward the value after the action is below candidate ii-1's demand,
					// and ii then bounds the choice; with two supports the loop exits at once with
					// ii at 0.
					int ii = e.length-1; // dead end detector initialized to variable value after action execution
					while(!end && --ii>0)
					{	if (dtgs[p.var].resource_demand(e[ii].val_end,e[e.length-1].val_st)<opt_d[ii-1])
							end = true;		// indicate dead end when precondition values require more resources than values after action executuion
					}
					if(end||e.length==2)
					{	int upper_bound = ii; // first number of direct actions
						int lower_bound = 1; // index of first value
						int best_found = -1; // yet best found weight
						int best_found_index = -1; // ... and index
						for(int iii = lower_bound;iii<=upper_bound; iii++)
						{	int pomik = (500000-opt_w[iii])*iii;
							if(pomik>best_found)
							{	best_found_index = iii;
								best_found = pomik;
							}
						}
						if	(e.length == 2)		// if precondition before actions is the only one
							best_found_index = 0;
						if(best_found_index!=-1)
						{	boolean[] visited = new boolean[dtgs[p.var].var_size];
							visited[e[best_found_index].val_end] = true;
							State found = way_search(ini2,e[best_found_index],p,my_best,1,visited);	//kontrola uvnitr
							// The resolver's own resource events must also fit; any failure drops
							// the result.
							if(found!=null)
								for(j = 0; j < acts[i].res_events.length; j++)
									if(!found.res[acts[i].res_events[j].resource].solve(acts[i].res_events[j],new_tps,new_tpe,found.stn,gen_res))	//Vlozeni akce do resourcu.
										found = null;
							if(found!=null&&found.is_better(my_best))
								my_best = found;
						}
					} 
				}
			}
		// Cleared so later action_search calls may repair resources again.
		nested_resource_search = false;
		return my_best;
	}

//////////////////////////////////////////////////////////////////////	
/////Reportovaci vjeci
	
	public void report()
	{	for(int i = 0; i < dtgs.length; i++)
		{	System.out.println();
			// Prints, for each variable, its value names followed by a grid of its DTG.
			System.out.println(i+":");
			for(int j = 0; j < dtgs[i].var_size; j++)
				System.out.println(dtgs[i].names[j]);
			// Grid rows and header digits are numbered modulo 10, with X where an edge exists and
			// O otherwise.
			System.out.println("  0123456789012345678901234567890");
			for(int j = 0; j < dtgs[i].var_size; j++)
			{	System.out.print(j%10+" ");
				for(int k = 0; k < dtgs[i].var_size; k++)
					if (dtgs[i].graph[j][k]!=null)
						System.out.print("X");
					else
						System.out.print("O");
				System.out.println();
			}
		}
		System.out.println("goals:");
		for (int i = 0; i < goals.length; i++)
			System.out.println(goals[i].var+"->"+goals[i].val);
	}
}
