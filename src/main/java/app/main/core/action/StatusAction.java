package app.main.core.action;

import android.view.View;

import com.ralvifen.tele.widget.StatusLayout;
import com.xq.tele.R;

/**
 * Loading / empty / error states shown in the implementer's StatusLayout.
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    default void showLoading() {
        showStatus(R.string.status_layout_loading, null);
    }

    default void showComplete() {
        getStatusLayout().hide();
    }

    default void showEmpty() {
        showStatus(R.string.status_layout_no_data, null);
    }

    /** Shows the error hint; a tap on the layout runs the listener (for a retry). */
    default void showError(View.OnClickListener listener) {
        showStatus(R.string.status_layout_error, listener);
    }

    private void showStatus(int hintId, View.OnClickListener listener) {
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.setHint(hintId);
        layout.setOnClickListener(listener);
    }
}
