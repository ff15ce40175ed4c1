/*
 * Keeps a subclass's view state in the arguments Bundle, which the framework keeps with the
 * fragment while its view is gone and across recreation. State is saved in onDestroyView and,
 * while a view exists, in onSaveInstanceState. It is restored from onActivityCreated once per
 * view, guarded by restoreDone, which onDestroyView clears.
 */
package com.melneria.prodog.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A Fragment that keeps its view state in its arguments. The state is saved when the view is
 * destroyed (e.g. on the back stack) and on onSaveInstanceState while a view exists, and restored
 * in onActivityCreated. Subclasses fill and read the state in onSaveState and onRestoreState.
 */
public class StatedFragment extends Fragment {

    private static final String SAVED_STATE = "statedFragmentState";

    /** Whether restore already ran for the current view, and what it returned. */
    private boolean restoreDone;
    private boolean restored;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreStateFromArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a view, onSaveState would have no views to read and would replace the state that
        // onDestroyView already saved.
        if (getView() != null) {
            saveStateToArguments();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the subclass can still read its views.
        saveStateToArguments();
        // Cleared so that the next view's onActivityCreated restores again instead of returning
        // the old result.
        restoreDone = false;
        super.onDestroyView();
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * Runs onRestoreState with the state saved in the arguments, at most once per created view.
     * Returns true when saved state was found; later calls for the same view return the first
     * result.
     */
    protected boolean restoreStateFromArguments() {
        if (!restoreDone) {
            restoreDone = true;
            Bundle args = getArguments();
            // With no arguments, or nothing saved yet, this returns false and skips
            // onRestoreState.
            Bundle saved = args == null ? null : args.getBundle(SAVED_STATE);
            restored = saved != null;
            if (restored) {
                onRestoreState(saved);
            }
        }
        return restored;
    }

    private void saveStateToArguments() {
        Bundle args = getArguments();
        // Without arguments the state is dropped, so state survives only for fragments that were
        // given arguments.
        if (args != null) {
            Bundle state = new Bundle();
            onSaveState(state);
            args.putBundle(SAVED_STATE, state);
        }
    }
}
