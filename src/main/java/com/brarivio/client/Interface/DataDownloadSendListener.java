/*
 * Callback pair for a send request: the reply data on success, or a failure signal.
 */
package com.brarivio.client.Interface;

public interface DataDownloadSendListener {
    public void dataDownloadedSendSuccessfully(Object data);
    public void dataDownloadsendFailed();
}
