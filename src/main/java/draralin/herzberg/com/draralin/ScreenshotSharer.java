/*
 * Shares an on-screen view as a picture. The view is drawn into a bitmap on the calling thread,
 * then a background task writes it as a PNG to the app's external pictures folder and opens a
 * share chooser carrying the image and a description. A failure during saving or sharing is
 * reported by a toast once the task finishes.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

class ScreenshotSharer
{
    private Context context;

    ScreenshotSharer(Context context)
    {
        this.context = context;
    }

    /**
     * The view must already be laid out: zero width or height makes Bitmap.createBitmap throw, and
     * this throw reaches the caller.
     */
    void shareViewImage(View view,  String name) throws Exception
    {
        Toast.makeText(context,context.getString(R.string.msg_load_picture),Toast.LENGTH_LONG).show();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setBitmap(bitmap);
        canvas.scale(1f, 1f);
        view.draw(canvas);
        // The thread pool executor lets this run alongside other AsyncTasks instead of queuing
        // behind them.
        new SaveAndShareTask(bitmap, name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class SaveAndShareTask extends AsyncTask<Void, Void, Void>
    {
        Bitmap bitmap;
        String fileName;
        boolean failed;

        SaveAndShareTask(Bitmap bitmap, String fileName)
        {
            this.bitmap = bitmap;
            this.fileName = fileName;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");

            if (!dir.exists())
            {
                dir.mkdirs();
            }

            // fileName is resolved inside the app's external pictures folder, so repeating a name
            // overwrites the earlier file.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
            try
            {
                try (FileOutputStream fos = new FileOutputStream(file))
                {
                    // PNG is lossless, so the quality argument 0 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
                    fos.flush();
                }


                final String path = file.getAbsolutePath();

                Uri uri = Uri.fromFile(new File(path));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    // From Android N on, a content URI from the FileProvider registered under the
                    // package name plus ".provider" replaces the file URI.
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                }

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_description));
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingIntent.setType("image/*");
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(sharingIntent, "share via"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                failed = true;
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result)
        {
            // onPostExecute runs on the main thread, so the toast is shown there.
            if (failed)
            {
                Toast.makeText(context, context.getString(R.string.msg_share_failed), Toast.LENGTH_LONG).show();
            }
        }



    }

}
