package TDB;

import STN.STN_2;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class uses to represent a signle data table.
 *
 */
public class TempDTB {

    public int variable;            /* the variable this data table is representing */
    public int end_timepoint;       /* the inferred ending time point of this data table */
    public LinkedList<TempDTBelem> changes; /* the list of all changes/elements that are representing the changes of value over time of this data table */

    /**Copy constructor*/
    public TempDTB(TempDTB db) {
        variable = db.variable;
        end_timepoint = db.end_timepoint;
        ListIterator<TempDTBelem> it = db.changes.listIterator();
        changes = new LinkedList<>();
        while(it.hasNext()){
            changes.add(new TempDTBelem(it.next()));
        }
    }

    /**Creates an empty temporal data table*/
    public TempDTB(int end_timepoint, int variable, int start_value, int start_timepoint) {
        this.end_timepoint = end_timepoint;
        this.variable = variable;
        changes = new LinkedList<>();
        changes.add(new TempDTBelem(start_timepoint, start_timepoint, start_value, start_value));
    }

    /*this function is finding the supports for interval<tps,tpe>.*/
    /**This function finds the supporting elements for a given interval*/
    public TempDTBelem[] find_supports(STN_2 stn, int tps, int tpe) {
        ListIterator<TempDTBelem> it = changes.listIterator();
        boolean end = false;
        int ins = 0;
        TempDTBelem e;
        /* find beginning */
        while (it.hasNext() && !end) {
            e = it.next();
            if (stn.fless(e.tp_end, tps)) {
                ins++;
            } else {
                end = true;
            }
        }
        if (!end) {
            //not found
            TempDTBelem[] ret = new TempDTBelem[2];
            ret[0] = changes.getLast();
            // An element of all -1 marks that no real element follows.
            ret[1] = new TempDTBelem(-1, -1, -1, -1);
            return ret;
        } else {
            // Scanning stopped one element past the first that does not end strictly before tps,
            // so two steps back leave the cursor just before the element ending at or before tps,
            // giving one element of context; when the first element already qualifies, there is
            // none before it and one step back is taken.
            it.previous();
            if (ins > 0) it.previous();
        }
        end = false;
        int ct = 0;
        while (it.hasNext() && !end) {
            e = it.next();
            if (stn.fless(tpe, e.tp_start)) {
                end = true;
            }
            ct++;
        }
        TempDTBelem[] ret;
        // One element visited means the interval touches only a single element, so no ordering
        // needs enforcing.
        if (ct == 1) {
            //same elem
            return null;/* no need to enforce constraint*/
        } else {
            if (!end) {
                ret = new TempDTBelem[ct + 1];
                // The scan ran off the list, so the last slot gets an all -1 sentinel and the real
                // elements are copied backwards by walking the iterator back.
                ret[ct--] = new TempDTBelem(-1, -1, -1, -1);
                while (ct >= 0) {
                    ret[ct--] = it.previous();
                }
            } else {
                // The element that starts strictly after tpe stopped the scan and is left out of
                // the result.
                ct--; /*because the last element will not be used*/
                //not the last elem
                ret = new TempDTBelem[ct + 1];
                while (ct >= 0) {
                    ret[ct--] = it.previous();
                }
            }
        }
        return ret;
    }

    /**This function checks that each element starts with the value the previous one ended with, unless the earlier element is locked*/
    boolean con_check() {
        boolean ret = true;
        ListIterator<TempDTBelem> it = changes.listIterator();
        TempDTBelem pm = it.next(),
                prev = null;
        int last_val = pm.val_end;
        while (it.hasNext() && ret) {
            prev = pm;
            pm = it.next();
            if (pm.val_st != last_val) {

                if (prev.locked) {
                    last_val = pm.val_end;
                } else {
                    ret = false;
                }
            } else {
                last_val = pm.val_end;
            }
        }
        return ret;
    }

    /**Pushes new event to the table and returns true or false if the change was successful */
    public boolean push_in(STN_2 stn, TempDTBelem what, TempDTBelem after) {
        ListIterator<TempDTBelem> it = changes.listIterator();
        // i starts at -100000 so the loop runs until a match adds 100000, leaving i at the matched
        // index. With no match i stays negative and changes.get(i) throws.
        int i = -100000;
        while (it.hasNext() && i < 0) {
            if (!it.next().is_same_as(after)) {
                i++;
            } else {
                i += 100000;
            }
        }
        TempDTBelem sub_after = changes.get(i);
        changes.add(i + 1, what);

        // Index of the element that now follows the inserted one, which is after + 2.
        int ret = i + 2;
        boolean retb = true;
        // With a sink, each pushed end point must precede the new element's start; otherwise the
        // element's own end must.
        if (sub_after.sink != null) {
            for (i = 0; i < sub_after.sink.top; i++) {
                if (stn.edge_consistent(sub_after.sink.tpe[i], what.tp_start, 0, STN_2.sup)) {
                    stn.eless(sub_after.sink.tpe[i], what.tp_start);
                } else {
                    retb = false;
                }
            }
        } else {
            if (stn.edge_consistent(sub_after.tp_end, what.tp_start, 0, STN_2.sup)) {
                stn.eless(sub_after.tp_end, what.tp_start);
            } else {
                retb = false;
            }
        }
        // The inserted element is last, so there is no successor to order against.
        if (ret == changes.size()) {
            ret = -10;
        } else {
            if (stn.edge_consistent(what.tp_end, changes.get(ret).tp_start, 0, STN_2.sup)) {
                stn.eless(what.tp_end, changes.get(ret).tp_start);
            } else {
                retb = false;
            }

        }

        return retb;
    }

    public void push_in(STN_2 stn, int tps, int tpe, int val, TempDTBelem where) {
        TempDTBelem sub_where;
        stn.eless(where.tp_end, tps);
        ListIterator<TempDTBelem> it = changes.listIterator();
        // Loops until where is found; if where is absent, next() throws NoSuchElementException.
        while (!it.next().is_same_as(where)) {
        }
        //now its at where + 1
        sub_where = it.previous();
        it.next();
        if (it.hasNext()) {
            stn.eless(tpe, it.next().tp_start);
        }
        if (sub_where.sink == null) {
            sub_where.sink = new TempDTBsink();
        }
        sub_where.sink.push(tps, tpe);
    }

    public int get_last() {
        return changes.getLast().val_end;
    }

    public void solve_end_sinks(STN_2 stn, int tp) {
        TempDTBelem pm = changes.getLast();
        // Throws NullPointerException when the last element has no sink.
        for (int i = 0; i < pm.sink.top; i++) {
            stn.eless(pm.sink.tpe[i], tp);
        }
    }

    public TempDTBelem get_next_elem(TempDTBelem el) {
        ListIterator<TempDTBelem> it = changes.listIterator();
        // Returns the element following el; if el is last or absent, next() throws.
        while (!it.next().is_same_as(el)) {
        }
        return it.next();
    }

    public TempDTBelem get_exact(TempDTBelem el) {
        ListIterator<TempDTBelem> it = changes.listIterator();
        while (!it.next().is_same_as(el)) {
        }
        // Returns the stored instance matching el's id, which can differ from el itself.
        return it.previous();
    }
}
