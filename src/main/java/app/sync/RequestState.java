/*
 * Carries a request address, which can be set after construction, and a flags value that has no
 * setter here and so stays 0.
 */
package app.sync;

public class RequestState {

    private Address2 request;
    private int flags;

    public RequestState() {
    }

    public RequestState(Address2 value) {
        this.request = value;
    }

    public Address2 getRequest() {
        return request;
    }

    public void setRequest(Address2 request) {
        this.request = request;
    }

    public int getFlags() {
        return flags;
    }

}
