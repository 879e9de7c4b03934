// Stand-in for the ads SDK's callback interface for clearing a pending state.
package callbacks;

public interface Resettable {
    void resetState();
}
