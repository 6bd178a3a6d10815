/*
 * Fragment for pager use that keeps event locking unchanged across its own pause: it reads the
 * lock state first, lets the base class lock, then re-applies the earlier state.
 */
package lib.preset.fragment;

import androidx.annotation.Nullable;

import java.util.HashMap;

public abstract class YSPagerFragment extends YSFragment {
    @Override
    public final void onResume(@Nullable HashMap<String, Object> data) {
        super.onResume(data);

        boolean isLockedEvent = this.isLockedEvent();

        super.onResume(null);

        if (isLockedEvent)
            this.lockEvent();
        else
            this.unlockEvent();
    }

    @Override
    public void onPause() {
        boolean isLockedEvent = this.isLockedEvent();

        super.onPause();

        if (isLockedEvent)
            this.lockEvent();
        else
            this.unlockEvent();
    }
}
