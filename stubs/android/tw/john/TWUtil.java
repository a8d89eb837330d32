/*
 * Stand-in for the TW (Allwinner/TS9) head unit's MCU link android.tw.john.TWUtil, which the
 * vendor firmware provides. Smallest form FmRadioController needs; it keeps the last value written
 * per register. The TW platform is filled in by a later issue.
 */
package android.tw.john;

import java.util.HashMap;

public class TWUtil {
    public final HashMap<Integer, int[]> written = new HashMap<>();

    public int write(int register, int value) {
        written.put(register, new int[]{value});
        return 0;
    }

    public int write(int register, int sub, int value) {
        written.put(register, new int[]{sub, value});
        return 0;
    }
}
