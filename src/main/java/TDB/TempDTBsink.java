/*
 * Holds pairs of time points in two parallel arrays, with top counting the stored pairs; push
 * appends each pair at index top, and the copy constructor gives a copy its own arrays.
 */
package TDB;

public class TempDTBsink {

    int top;
    int[] tps;
    int[] tpe;

    public TempDTBsink(TempDTBsink s) {
        top = s.top;
        tps = new int[s.tps.length];
        tpe = new int[s.tpe.length];
        System.arraycopy(s.tps, 0, tps, 0, tps.length);
        System.arraycopy(s.tpe, 0, tpe, 0, tpe.length);
    }

    TempDTBsink() {
        top = 0;
        tps = new int[3];
        tpe = new int[3];
    }

    public void push(int tp1, int tp2) {
        // Both arrays grow together by three slots when full, so the fourth push into the initial
        // length 3 makes them length 6.
        if (top == tps.length) {
            int[] pom = new int[tps.length + 3];
            System.arraycopy(tps, 0, pom, 0, tps.length);
            tps = pom;
            pom = new int[tpe.length + 3];
            System.arraycopy(tpe, 0, pom, 0, tpe.length);
            tpe = pom;
        }
        tps[top] = tp1;
        tpe[top++] = tp2;
    }
}
