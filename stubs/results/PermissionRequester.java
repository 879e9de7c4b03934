// Stand-in for AndroidX Activity's ActivityResultCallback: gets an activity result
// (results.PurchaseResult) or a Map<String, Boolean> of permission results.
package results;

public interface PermissionRequester {
    void onResult(Object result);
}
