/*
 * Callback pair that reports downloaded data as an Object, or signals failure.
 */
package com.brarivio.client.Interface;

public interface DataDownloadListListener3 {
    void dataDownloadedSuccessfully3(Object data);
    void dataDownloadFailed3();
}
