package fusion.mj.communal.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Back press through fragments: the visible fragments that are FragmentBackHandlers get it first (last added
 * first), then the back stack is popped. false when nothing took it.
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        // Walks from the end of the list, so the fragment added last is asked first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            // isVisible is checked before onBackPressed, so hidden fragments never see the press.
            // Null entries are skipped.
            if (f != null && f.isVisible() && f instanceof FragmentBackHandler && ((FragmentBackHandler) f).onBackPressed()) {
                return true;
            }
        }
        // Reached only when no handler took the press. popBackStack pops one entry, and does so
        // asynchronously.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
