/*
 * Handles the folder-name input dialog for LineFragment. A non-empty name is added to the
 * fragment's folder list, then tutorial lines are added, the list redrawn, a toast shown and data
 * saved. An empty name only shows a required-name toast, and cancelling does nothing.
 */
package app.home.fragment;

import com.xq.tele.R;

import app.library.base.Dialog2;
import app.ui.dialog.InputDialogs;

public class FolderNameCallback implements InputDialogs.InputListener {
    public final LineFragment fragment;

    public FolderNameCallback(LineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputConfirmed(Dialog2 dialog, String text) {
        if (!"".equals(text)) {
            fragment.folderNames.add(text);
            fragment.addTutorialLines();
            fragment.folderAdapter.notifyDataSetChanged();
            fragment.toast(fragment.getText(R.string.home_folder_added) + text + fragment.getText(R.string.home_folder_folder));
            fragment.saveData();
        } else {
            fragment.toast(fragment.getText(R.string.common_home_folder_name_is_required));
        }
    }

    @Override
    public void onCancel(Dialog2 dialog) {
    }
}
