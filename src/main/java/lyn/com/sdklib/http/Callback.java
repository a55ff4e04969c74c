/*
 * Result hooks for an HTTP request: fail with the exception, success with the response text.
 */
package lyn.com.sdklib.http;

public interface Callback {

    public void fail(Exception e);

    public void success(String json);
}
