/*
 * Callback pair that reports downloaded data as an Object, or signals failure.
 */
package com.brarivio.client.Interface;

public interface DataDownloadListListener5 {
    public void dataDownloadedSuccessfully5(Object data);
    public void dataDownloadFailed5();
}
