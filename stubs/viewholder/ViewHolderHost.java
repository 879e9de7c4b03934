// Stand-in for AndroidX Activity's back-callback "enabled changed" hook, the type of
// BackPressHandler.callback.
package viewholder;

public interface ViewHolderHost {
}
