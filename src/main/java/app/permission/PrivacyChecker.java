/*
 * Collects text fields and a main view through chained setters. build() registers the checker as a
 * watcher on each field and runs one check at once, so the main view starts in the correct state,
 * and every text change rechecks all fields.
 */
package app.permission;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables the main view (a submit button) only while every added field holds text; with
 * setAlpha(true) the disabled view is also drawn half transparent.
 */
public final class PrivacyChecker implements TextWatcher {

    private final List<TextView> views = new ArrayList<>();
    private View main;
    private boolean alpha;

    public static PrivacyChecker with(Activity activity) {
        return new PrivacyChecker();
    }

    public PrivacyChecker addView(TextView view) {
        views.add(view);
        return this;
    }

    public PrivacyChecker setMain(View main) {
        this.main = main;
        return this;
    }

    public PrivacyChecker setAlpha(boolean alpha) {
        this.alpha = alpha;
        return this;
    }

    public PrivacyChecker build() {
        for (TextView view : views) {
            view.addTextChangedListener(this);
        }
        // Passing null works because afterTextChanged ignores its argument and reads every field
        // itself. setMain must come before build, since this check calls main.setEnabled.
        afterTextChanged(null);
        return this;
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (TextView view : views) {
            // With no fields added, filled stays true and the main view is enabled.
            filled &= !TextUtils.isEmpty(view.getText());
        }
        main.setEnabled(filled);
        if (alpha) {
            main.setAlpha(filled ? 1f : 0.5f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
