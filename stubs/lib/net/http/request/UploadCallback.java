// Stand-in for the afinal AjaxCallBack that the app imports under many package names: the result of an upload, on the main thread.
package lib.net.http.request;

public abstract class UploadCallback<T> {

    /** t is the response body (a String). */
    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status, or 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
