// Stand-in for a Kotlin enum's ordinal lookup: click states 1 (selection pending), 2 (just handled), 3 (idle) are
// switch cases 0, 1, 2.
package clickstate;

public class ClickStateHelper {
    public static int indexOf(int state) {
        return state - 1;
    }
}
