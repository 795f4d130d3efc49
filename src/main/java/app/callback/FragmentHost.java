package app.callback;

/**
 * Marks a fragment that CutActivity hosts and reads back (OptionsFragment).
 */
public interface FragmentHost {
}
