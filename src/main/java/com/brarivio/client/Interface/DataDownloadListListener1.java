/*
 * Callback pair for the SMS code request: the reply data on success, or a failure signal.
 */
package com.brarivio.client.Interface;

/**
 * 验证码接口
 */
public interface DataDownloadListListener1 {
    void dataDownloadedSuccessfully1(Object data);
    void dataDownloadFailed1();
}
