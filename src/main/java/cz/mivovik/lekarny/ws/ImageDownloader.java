/*
 * Shows images in ImageViews, taking them from a soft-reference memory cache or from PNG files on
 * disk, and otherwise downloading them on an AsyncTask. download puts a DownloadedDrawable on the
 * view that weakly points at its task. cancelPotentialDownload and onPostExecute use that link to
 * cancel stale work, so only the task currently attached to a view sets its image. A finished
 * download is stored in both caches under a file named from the URL's hash code. Two static
 * helpers fetch a URL straight to a file or to a Bitmap.
 */
package cz.mivovik.lekarny.ws;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class ImageDownloader {
    /**
     * Keyed by cache file path. Entries hold soft references, so the garbage collector may clear a
     * bitmap while its key stays. The map belongs to each instance, so separate instances share
     * only the disk files.
     */
    Map<String, SoftReference<Bitmap>> imageCache =
            new HashMap<String, SoftReference<Bitmap>>();

    public void download(String url, ImageView imageView) {
        // Returns false only when this view already has a task for the same URL; in that case
        // nothing more is done.
        if (cancelPotentialDownload(url, imageView)) {
            // Load from cache
            String filename = String.valueOf(url.hashCode());
            // The file name is the decimal hashCode of the URL, so a URL hashing to -42 maps to
            // the file "-42" in the cache directory.
            File f = new File(getCacheDirectory(imageView.getContext()),
                    filename);
            Bitmap bitmap = null;
            SoftReference<Bitmap> softRef = imageCache.get(f.getPath());
            // The disk file is read only when the map has no entry at all. An entry whose bitmap
            // was cleared gives null below and goes straight to the network. A failed decode is
            // not stored, so the disk is tried again next time.
            if (softRef == null) {
                bitmap = BitmapFactory.decodeFile(f.getPath());
                softRef = new SoftReference<Bitmap>(bitmap);
                if (bitmap != null) {
                    imageCache.put(f.getPath(), softRef);
                }
            } else {
                bitmap = softRef.get();
            }
            // If not cached, spawn task
            if (bitmap == null) {
                // The placeholder drawable set before execute is what links the view to this task,
                // and cancelPotentialDownload depends on that link.
                BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
                DownloadedDrawable downloadedDrawable = new DownloadedDrawable(
                        task);
                imageView.setImageDrawable(downloadedDrawable);
                task.execute(url);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Looks at the task attached to the view's current drawable. A task for a different URL is
     * cancelled and true is returned; a view with no task also gives true.
     */
    private static boolean cancelPotentialDownload(String url,
                                                   ImageView imageView) {
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.url;
            // The task's url is assigned only when doInBackground starts, so a task still waiting
            // to run has a null url and is cancelled even if it was started for this same URL.
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null view, for a drawable that is not a DownloadedDrawable, or when the
     * weakly held task has been collected.
     */
    private static BitmapDownloaderTask getBitmapDownloaderTask(
            ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }

    /**
     * Placeholder shown while an image loads. It holds its task weakly, so the drawable does not
     * keep the task alive.
     */
    static class DownloadedDrawable extends ColorDrawable {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
            bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(
                    bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    /**
     * An inner class, so it can reach imageCache and writeFile. It holds the view weakly, so a
     * running download does not keep a discarded view alive.
     */
    public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        private final WeakReference<ImageView> imageViewReference;

        public BitmapDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        // Actual download method, run in the task thread
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            return downloadBitmap(params[0]);
        }

        @Override
        // Once the image is downloaded, associates it to the imageView
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                // If the view has been collected, get() returns null, getBitmapDownloaderTask then
                // returns null, and the identity test below fails. The test also fails when the
                // view has since been given another task or a cached bitmap, and this result is
                // then not shown.
                BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
                // Change bitmap only if this process is still associated with
                // it
                if (this == bitmapDownloaderTask) {
                    imageView.setImageBitmap(bitmap);

                    // Cache downloaded image
                    String filename = String.valueOf(url.hashCode());
                    // Uses the same hash-based file name as download, so the next request for this
                    // URL finds it in memory or on disk.
                    File f = new File(getCacheDirectory(imageView.getContext()),
                            filename);
                    SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(
                            bitmap);
                    imageCache.put(f.getPath(), softRef);
                    writeFile(bitmap, f);
                }
            }
        }
    }

    // The method that will return the folder of the SDCARD if available and
    // else returns
    // the directory of the cache folder

    private static File getCacheDirectory(Context context) {
        // Uses data/tac/images under external storage when it is mounted, and the app's internal
        // cache directory otherwise. The directory is created if it is absent; the result of
        // mkdirs is not checked.
        File cacheDirectory = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            cacheDirectory = new File(sdDir, "data/tac/images");
        } else
            cacheDirectory = context.getCacheDir();

        if (!cacheDirectory.exists())
            cacheDirectory.mkdirs();
        return cacheDirectory;

    }

    private void writeFile(Bitmap bmp, File f) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Android ignores the quality argument for PNG, so 80 has no effect and the file is
            // lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
        } catch (Exception e) {
            // Any exception here is only printed, and the stream is still closed in finally.
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies the response body of the URL into the file in 1024-byte chunks and returns true, or
     * returns false on any exception. connect is called on one connection, and openStream opens
     * the one that is actually read.
     */
    public static boolean downloadAndSaveImage(URL url, File file) {

        try {
            URLConnection c = url.openConnection();
            c.connect();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(file);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends an HTTP/1.1 GET with a new client for each call and decodes the body as a Bitmap.
     * Returns null for a non-200 status, a missing body, an exception, or a body that
     * BitmapFactory cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {

        final HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        final HttpClient client = new DefaultHttpClient(params);
        final HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode
                        + " while retrieving bitmap from " + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return bitmap;
                } catch (Exception e) {
                    // Could provide a more explicit error message for IOException
                    Log.w("ImageDownloader", "Error while retrieving bitmap from "
                            + url + e.toString());
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Runs whether or not decoding succeeded, so the entity's content is consumed
                    // in every case.
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Could provide a more explicit error message for IOException or IllegalStateException
            getRequest.abort();
            // Reached when execute or the cleanup in the finally above throws; the request is
            // aborted before logging.
            Log.w("ImageDownloader", "Error while retrieving bitmap from "
                    + url + e.toString());
        }
        return null;
    }
}
