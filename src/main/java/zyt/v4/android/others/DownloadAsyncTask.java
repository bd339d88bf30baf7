/*
 * Downloads an update package from a URL on a background thread into the file named by
 * Constants.UPDATE_APK_NAME, showing a horizontal, non-cancellable progress dialog, then launches
 * the system package installer on it. The constructor builds the dialog only when the given
 * activity is still alive. onPreExecute then shows it or cancels the task, doInBackground streams
 * bytes and publishes percentages, and onPostExecute closes the dialog and either shows a failure
 * toast or installs. Success and failure pass from doInBackground to onPostExecute as 1 or null.
 */
package zyt.v4.android.others;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import zyt.v4.android.R;
import zyt.v4.android.base.Constants;
import zyt.v4.android.helper.MsgHelper;

public class DownloadAsyncTask extends AsyncTask<String, Integer, Integer>
{
    private ProgressDialog pBar;                                    // 进度条
    private Context mContext;

    private final int INSTALL_TOKEN = 1;

    /**
     * 构造函数
     */
    public DownloadAsyncTask(Context mContext)
    {
        pBar = null;
        this.mContext = null;

        // When the activity is finishing or destroyed, both fields stay null, which makes
        // onPreExecute cancel the task.
        if(isDestroy(mContext))
            return;

        if(pBar == null)
            pBar = new ProgressDialog(mContext, R.style.AppTheme);

        if(pBar.isShowing())
            pBar.dismiss();

        this.mContext = mContext;
        pBar = new ProgressDialog(mContext);
        pBar.setCancelable(false);                                  // 禁止返回键取消
        pBar.setMessage("正在下载...");
        pBar.setCanceledOnTouchOutside(false);                      // 触摸屏幕是否取消提示框
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);     // 进度栏的显示形式
    }

    /**
     * 在执行耗时操作前调用，以在界面上显示进度条
     */
    @Override
    protected void onPreExecute()
    {
        if(pBar == null)
            cancel(true);                                           // 界面已关闭，不下载
        else
            pBar.show();
    }


    /**
     * 更新下载进度
     *
     * @param values:下载进度
     */
    @Override
    protected void onProgressUpdate(Integer... values)
    {
        pBar.setProgress(values[0]);
    }

    /**
     * doInBackground()完成后调用
     *
     * @param i: 1表示正常完成，null表示失败
     */
    @Override
    protected void onPostExecute(Integer i)
    {
        if(pBar != null)
        {
            if(pBar.isShowing())
            {
                pBar.dismiss();
                pBar.cancel();
            }
        }

        // Cleared so the finished dialog is not reused; mContext is kept for the toast or install
        // that follows.
        pBar = null;

        if(i == null)
            MsgHelper.showToast(mContext, "下载失败，请稍后再试");
        else
            installApp();
    }

    /**
     * 核心函数，是耗时的操作
     */
    @Override
    protected Integer doInBackground(String... httpURL)
    {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection httpURLConnection = null;

        try
        {
            URL url = new URL(httpURL[0]);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            inputStream = httpURLConnection.getInputStream();
            long fileLength = httpURLConnection.getContentLength();

            File fileFolder = new File(Constants.APP_FOLDER_NAME);
            // A failed mkdirs is only logged, and the download still goes on.
            if(!fileFolder.exists() && !fileFolder.mkdirs())
                Log.e("错误","创建文件夹失败！");

            fileOutputStream = new FileOutputStream(new File(Constants.UPDATE_APK_NAME));
            byte[] bytes = new byte[1024 * 1024];
            long total = 0;
            int count;

            while ((count = inputStream.read(bytes)) != -1 )
            {
                fileOutputStream.write(bytes, 0, count);
                total += count;
                // Percentage of the declared length: 524288 of 2097152 bytes gives 0.25 * 100 =
                // 25.
                publishProgress((int) ((float) total / fileLength * 100.0F));

                // 长度未知时读到流结束为止
                if(fileLength > 0 && total >= fileLength)
                    break;
            }
            fileOutputStream.flush();

            // 返回doInBackground()
            return 1;
        }
        catch (Exception e)
        {
            // Any failure, including a malformed URL or an HTTP error thrown by getInputStream,
            // falls through to return null, which onPostExecute reports as a failure toast.
            e.printStackTrace();
        }
        finally
        {
            // Each stream is closed in its own try, so a failed close of one still lets the other
            // close and the connection disconnect.
            try
            {
                if(fileOutputStream != null)
                    fileOutputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            try
            {
                if(inputStream != null)
                    inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if(httpURLConnection != null)
                httpURLConnection.disconnect();
        }

        return null;
    }

    private boolean isDestroy(Context mContext)
    {
        // A non-null context must be an AppCompatActivity, or the casts throw ClassCastException.
        return mContext == null || ((AppCompatActivity)mContext).isFinishing() || ((AppCompatActivity)mContext).isDestroyed();
    }

    private void installApp()
    {
        File file = new File(Constants.UPDATE_APK_NAME);
        // A missing file ends here with no installer and no message.
        if(!file.exists())
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Uri uri = FileProvider.getUriForFile(mContext, "zyt.v4.android.fileProvider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // addFlags keeps the NEW_TASK flag set on the line above, whereas a second setFlags
            // would replace it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        else
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        mContext.startActivity(intent);
    }

}
