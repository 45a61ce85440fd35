/*
 * Downloads cached photo files by key and uploads photo models, either on background tasks that
 * report through an AsyncResponseInterface or, for downloads, directly on the calling thread. Two
 * static synchronized sets shared by all instances record the keys being downloaded and the photo
 * ids being uploaded, so a key or id already in flight in any task is skipped rather than handled
 * twice. A download first checks the local cache path and fetches from storage only when the file
 * is missing; a failed fetch deletes the partial file. Upload ids are claimed in the background
 * and released in onPostExecute.
 */
package com.zenmenia.common.media;

import android.content.Context;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.model.PhotoModel;
import com.melleno.component.async.AsyncResponseInterface;
import com.melleno.component.async.task.DownFileAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 处理上传文件逻辑和下载文件逻辑类
 * 
 */
public class UpDownFileUtil {
    /** 正在上传的图片id set（几个任务线程与主线程同时改动，所以是同步的 set） */
    private static final Set<String> photoUpIdSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Keys currently being downloaded. add() returns false for a key already in flight, so a
     * second request skips it instead of writing the same cache file twice. Downloads run on
     * several threads at once, so the set is synchronized.
     */
    private static final Set<String> photoDownKeySet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Each instance creates its own storage helper; the in-flight sets, unlike this field, are
     * shared by every instance.
     */
    private StorageALiYunUtil storageALiYunUtil = new StorageALiYunUtil();

    public UpDownFileUtil() {
    }

    /**
     * Returns once the task is queued; parseAsyncResult then gets one update per key, followed by
     * the succeed and finished callbacks.
     */
    public void startAsyncDownload(Context context, AsyncResponseInterface parseAsyncResult, String... imgKeyStr) {
        startDownload(context, parseAsyncResult, true, imgKeyStr);
    }

    /**
     * Blocks the calling thread until each key has been found in the cache or fetched, with no
     * callback.
     */
    public void startSyncDownload(Context context, String... imgKeyStr) {
        startDownload(context, null, false, imgKeyStr);
    }

    /**
     * 用来启动下载线程
     * 
     * @param context
     * @param parseAsyncResult
     * @param isAsync 同步或异步下载
     * @param imgKeyStr 下载文件的key
     */
    public void startDownload(Context context, AsyncResponseInterface parseAsyncResult, boolean isAsync,
            String... imgKeyStr) {
        // Exceptions raised while starting the task or looping are printed and swallowed, so the
        // caller gets no failure signal.
        try {
            if (isAsync) {
                new DownFileTask(parseAsyncResult).execute(imgKeyStr);
            } else {
                downFile(imgKeyStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 异步下载 */
    class DownFileTask extends DownFileAsyncTask<String, Integer, String> {
        /**
         * Kept so onProgressUpdate can map a published index back to its key.
         */
        private String[] paramArr;

        private AsyncResponseInterface ar;

        public DownFileTask(AsyncResponseInterface asyncRes) {
            ar = asyncRes;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer resultSB = new StringBuffer("");
            if (params == null || params.length == 0) {
                return resultSB.toString();
            }
            // Stored before the first publishProgress so the progress callback can index into it.
            paramArr = params;
            for (int i = 0; i < params.length; i++) {
                downFile(params[i]);
                // The index i arrives in onProgressUpdate as values[0]; for keys {a, b}, progress
                // 0 then 1 reports a and then b.
                publishProgress(i);
                // The result lists processed indexes, for example "0,1," for two keys, whether
                // each key was cached, skipped as in flight, fetched or failed.
                resultSB.append(i).append(",");
            }
            return resultSB.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // ar may be null here because startAsyncDownload passes the caller's callback straight
            // through.
            if (ar != null)
                ar.onAsyncUpdate(paramArr[values[0]]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (ar != null) {
                try {
                    // If onAsyncSucceed throws, onAsyncFinished is skipped and the exception is
                    // only printed.
                    ar.onAsyncSucceed(result);
                    ar.onAsyncFinished(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    private void downFile(String... imgKeyStr) {
        for (String key : imgKeyStr) {
            downFile(key);
        }
    }

    /**
     * 根据imgKey下载文件，如果本地已经存在相应文件，直接返回
     * 
     * @param imgKeyStr
     */
    private void downFile(String imgKeyStr) {
        // add returns false when another thread already holds the key, so this call returns at
        // once without waiting for that file.
        if (photoDownKeySet.add(imgKeyStr)) {
            try {
                // A cached file counts as done; the return still runs the finally block, which
                // releases the key.
                if (new File(MediaCommon.getPhotoCachePath(imgKeyStr)).exists()) {
                    // 如果本地已存在改文件，直接返回
                    CommonMethod.printLog("下载的key已经存在本地：" + imgKeyStr);
                    return;
                }
                // The fetch runs only when no cached file exists; if it throws, the catch deletes
                // whatever was written at the cache path.
                storageALiYunUtil.downloadFile(imgKeyStr);
            } catch (Exception e) {
                e.printStackTrace();
                // 删除下载的半个文件
                new File(MediaCommon.getPhotoCachePath(imgKeyStr)).delete();
            } finally {
                // Releasing in finally keeps a cached or failed key from staying locked, so a
                // later request can retry it.
                photoDownKeySet.remove(imgKeyStr);
            }
        }
    }

    /**
     * 异步用来上传
     * 
     * @param context
     * @param parseAsyncResult
     * @param photoModels
     */
    public void startAsyncUpload(Context context, AsyncResponseInterface parseAsyncResult, PhotoModel... photoModels) {
        // Every model is handed to one background task; ids already being uploaded by another task
        // are skipped there.
        new UpAndSaveFileTask(context, parseAsyncResult).execute(photoModels);
    }

    /** 异步文件上传 */
    class UpAndSaveFileTask extends DownFileAsyncTask<PhotoModel, Integer, String> {
        private PhotoModel[] paramArr;

        /** 本任务占用的图片id：只释放这些，不释放别的任务正在上传的 */
        private List<String> upIdList = new ArrayList<String>();

        private AsyncResponseInterface ar;

        private Context context;

        public UpAndSaveFileTask(Context context, AsyncResponseInterface asyncRes) {
            this.ar = asyncRes;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(PhotoModel... photoModels) {
            StringBuffer resultSB = new StringBuffer("");
            paramArr = photoModels;
            for (PhotoModel photoModel : photoModels) {
                try {
                    // add is the claim: false means another task owns this id, so the model is
                    // skipped and left out of the result string.
                    if (photoUpIdSet.add(photoModel.getPhotoId())) {
                        // Recorded before the upload so that onPostExecute still releases the id
                        // if uploadImg throws.
                        upIdList.add(photoModel.getPhotoId());
                        storageALiYunUtil.uploadImg(photoModel);
                        // Only ids whose upload returned normally are listed; for example,
                        // "p1,p3," when p2 failed.
                        resultSB.append(photoModel.getPhotoId()).append(",");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Called from doInBackground before returning, ahead of the succeed and finished
            // callbacks delivered in onPostExecute.
            ar.onAsyncFinishing(resultSB.toString());
            return resultSB.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Maps a published index back to its model and reports that model's serverKey.
            ar.onAsyncUpdate(paramArr[values[0]].serverKey);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                ar.onAsyncSucceed(result);
                ar.onAsyncFinished(result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only ids this task claimed are removed, so ids held by other running uploads
                // stay locked.
                for (String id : upIdList) {
                    photoUpIdSet.remove(id);
                }
            }
        }

        @Override
        protected void onCancelled() {
            CommonMethod.printLog("cancel的key为:" + paramArr);
        }
    }
}
