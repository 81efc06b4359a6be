/*
 * Common interface for resources: solve adds an event at tps or tpe, cc copies, and subclasses may
 * override the two defaults.
 */
package Resources;

import SAS.ResourceEvent;

import STN.STN_2;

public abstract class MetaResource {
	public abstract boolean solve(ResourceEvent res, int tps, int tpe, STN_2 stn, boolean generate_resolvers);
	public abstract MetaResource cc();
	public abstract boolean solveable(STN_2 stn);
	public abstract boolean resolved();
	public abstract Resolver[][] get_resolvers();
	public boolean solveable_by_action(){return false;}
	public int previous_timepoint(){return -1;}
}
