package TDB;

/**
 * This class is used to represent a single element that is associated with its sink
 */
public class TempDTBelem {

    public int tp_start;                /* start time point */
    public int tp_end;                  /* end time point */
    public int val_st;                  /* start value for this phase */
    public int val_end;                 /* end value for this phase */
    /**
     * Identity used by is_same_as. Copies keep the id, so a copy matches its source.
     */
    public int my_id;                   /* used for identifying the differences 
     between elements (e.g. the l.equals(r) and some other instance of this class*/
    public boolean locked;              /* flag checked by con_check */
    /**
     * Shared counter incremented by every non-copy constructor. It is not synchronized, so
     * concurrent construction can produce duplicate ids.
     */
    public static int our_id = 0;       /* the global id used for assignmnet of my_id */
    public TempDTBsink sink;            /* time point pairs pushed in after this element */

    /**Copy constructor*/
    public TempDTBelem(TempDTBelem e) {
        tp_start = e.tp_start;
        tp_end = e.tp_end;
        val_st = e.val_st;
        val_end = e.val_end;
        my_id = e.my_id;
        locked = e.locked;
        if (e.sink != null) {
            sink = new TempDTBsink(e.sink);
        }
    }

    public TempDTBelem(int tp_start, int tp_end, int val_start, int val_end) {
        this.tp_start = tp_start;
        this.tp_end = tp_end;
        this.val_end = val_end;
        this.val_st = val_start;
        my_id = our_id++;
        locked = false;
    }

    public boolean is_same_as(TempDTBelem e) {
        return e.my_id == this.my_id;
    }
}
