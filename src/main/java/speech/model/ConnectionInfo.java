/*
 * Describes one connectable device or peer by id, display name and a ConnectState. Its setters let
 * a single instance be updated as its state changes.
 */
package speech.model;

import androidx.annotation.Nullable;

public class ConnectionInfo {

    public String id;
    public String name;

    public enum ConnectState {
        CONNECT_SUCCESS, CONNECT_FAIL, CONNECTING, DISCONNECT,PAIRED, NONE;
    }
    /**
     * Mutable through setState, but equals and hashCode ignore it, so a changed state does not
     * move the object within a hash set.
     */
    public ConnectState state;


    public ConnectionInfo(String id, String name, ConnectState state) {
        this.id = id;
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public ConnectState getState() {
        return state;
    }

    /**
     * Two entries are equal when their names match, and id and state are ignored. A null name on
     * the argument always gives false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj != null && ((ConnectionInfo) obj).name != null) {
           return  ((ConnectionInfo) obj).name.equals(this.name);
        }
        return false;
    }

    /** From name alone, as equals is, so equal objects share a hash. */
    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(ConnectState state) {
        this.state = state;
    }

}
