/*
 * Callback pair that reports downloaded data as an Object, or signals failure.
 */
package com.brarivio.client.Interface;

public interface DataDownloadListListener6 {
    public void dataDownloadedSuccessfully6(Object data);
    public void dataDownloadFailed6();
}
