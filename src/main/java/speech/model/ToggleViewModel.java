/*
 * Exposes one on/off flag as LiveData, starting at false, and keeps it in a ViewModel so it
 * survives configuration changes.
 */
package speech.model;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ToggleViewModel extends ViewModel {
    public MutableLiveData<Boolean> enabled = new MutableLiveData<>(false);

    public ToggleViewModel() {
    }

    /**
     * Replaces the holder itself, so observers registered on the old LiveData from getEnabled do
     * not see values set on the new one.
     */
    public void setEnabled(MutableLiveData<Boolean> enabled) {
        this.enabled = enabled;
    }

    public LiveData<Boolean> getEnabled(){
        return enabled;
    }
}
