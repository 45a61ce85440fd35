/*
 * Callback the media helpers call with null and a MediaCommon code.
 */
package solritec.free.listener;

public interface OnResultListener {

    public void onResult(String resObj, int resultCode);
}
