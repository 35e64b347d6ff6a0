/*
 * Callback pair for the login reply: the reply data on success, or a failure signal.
 */
package com.brarivio.client.Interface;

/**
 * 个人信息接口
 */
public interface DataDownloadListListener2 {
    void dataDownloadedSuccessfully2(Object data);
    void dataDownloadFailed2();
}
