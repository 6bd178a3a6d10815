/*
 * Callback contract for the context a YSFragment attaches to. YSFragment.onAttach keeps the
 * context as its listener only when it implements this interface. The fragment then forwards event
 * locking, navigation, back, custom events, dialogs and alerts here, always passing itself first
 * so one host can serve several fragments.
 */
package lib.preset.fragment;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import lib.preset.alert.OnAlertListener;
import lib.preset.alert.YSAlert;
import lib.preset.dialog.OnDialogListener;
import lib.preset.dialog.YSDialog;

public interface OnFragmentListener {
    /**
     * Answered by the host; YSFragment.isLockedEvent reports false instead when no listener is
     * attached.
     */
    boolean isLockedEvent(@NonNull YSFragment fragment);
    void lockedEvent(@NonNull YSFragment fragment);
    void unlockedEvent(@NonNull YSFragment fragment);
    void changeActivity(@NonNull YSFragment fragment,
                        @NonNull Intent intent, @Nullable HashMap<String, Object> mapData);
    void changeFragment(@NonNull YSFragment fragment,
                        @NonNull YSFragment destination, @Nullable HashMap<String, Object> mapData);
    void back(@NonNull YSFragment fragment);
    void event(@NonNull YSFragment fragment, @Nullable HashMap<String, Object> mapData);

    void showDialog(@NonNull YSFragment fragment, @NonNull YSDialog dialog,
                    @Nullable OnDialogListener listener);
    void closeDialog(@NonNull YSFragment fragment, @NonNull YSDialog dialog);
    void showAlert(@NonNull YSFragment fragment, @NonNull YSAlert alert,
                   @Nullable OnAlertListener listener);
    void closeAlert(@NonNull YSFragment fragment, @NonNull YSAlert alert);
}
