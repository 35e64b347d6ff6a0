/*
 * Callback pair that reports downloaded data as an Object, or signals failure.
 */
package com.brarivio.client.Interface;

public interface DataDownloadListListener4 {
    public void dataDownloadedSuccessfully4(Object data);
    public void dataDownloadFailed4();
}
