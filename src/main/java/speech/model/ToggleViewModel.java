package speech.model;

import androidx.lifecycle.LiveData;

import b.t.p_2;
import b.t.w;

public class ToggleViewModel extends w {
    public p_2<Boolean> enabled = new p_2<>(false);

    public ToggleViewModel() {
    }

    /**
     * Replacing the holder leaves observers attached to the old one without further updates.
     */
    public void setEnabled(p_2<Boolean> enabled) {
        this.enabled = enabled;
    }

    public LiveData<Boolean> getEnabled(){
        return enabled;
    }
}
