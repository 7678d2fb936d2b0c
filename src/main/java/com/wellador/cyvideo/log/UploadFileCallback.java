/*
 * Upload task callback, keyed by taskId: progress, finish with url, or error.
 */
package com.wellador.cyvideo.log;

public interface UploadFileCallback
{
    void onUploadFileProgress(int progress, long taskId);
    void onUploadFileFinish(long taskId, String url);
    void onUploadFileError(String errorStr, long taskId);
}
