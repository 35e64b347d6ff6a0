/*
 * Callback pair that delivers downloaded raw bytes on success, or signals failure.
 */
package com.brarivio.client.Interface;

public interface DataDownloadPhotoListener {
    public void dataDownloadedSuccessfully7(byte[] data);
    public void dataDownloadFailed7();
}
