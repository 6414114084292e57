package app.evbera.main.update

import android.content.Context
import android.os.AsyncTask
import android.os.PowerManager
import app.cpu.CpuDataAccess
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import java.net.URL

/*
 * Class for downloading updated database from the server
 *
 */

class DownloadTask(
    private var url:URL,
    private var release:Int,
    private var context: Context,
    private var completionListener: CompletionListener?,
    private var progressListener: ProgressListener?)
    : AsyncTask<Void, Int, Int>() {

    private var TAG = javaClass.simpleName

    private var wakeLock: PowerManager.WakeLock? = null

    override fun doInBackground(vararg params: Void?): Int {
        var input: InputStream? = null
        var output: FileOutputStream? = null
        val networkClient = OkHttpClient()
        var body: ResponseBody? = null
        var returnCode = 0

        val request = Request.Builder().url(url).build()
        try {
            val response = networkClient.newCall(request).execute()
            body = response.body
            // A non-2xx status or a missing body ends the task with -4, the same code a socket
            // timeout gives.
            if (response.code !in 200..299 || body == null) {
                returnCode = -4
                return returnCode
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            val fileLength = body.contentLength()

            input = body.source().inputStream()
            output = context.openFileOutput("tmp_dl", Context.MODE_PRIVATE)

            val data = ByteArray(16384)
            var total: Long = 0
            var count: Int

            while (true) {
                count = input.read(data)
                if (count == -1)
                    break

                // Checked after each read but before the write, so a cancelled download stops
                // without writing that chunk and returns 1.
                if(isCancelled){
                    input.close()
                    returnCode = 1
                    return returnCode
                }

                total += count

                // publishing the progress.
                if (fileLength > 0) // only if total length is known
                    // For example 8192 of 16384 bytes gives 50; total is a Long, so total * 100
                    // cannot overflow Int.
                    publishProgress(((total * 100) / fileLength).toInt())

                output.write(data, 0, count)
            }
            // Sent even when the length is unknown, so the listener sees 100 once every byte is
            // read.
            publishProgress(100)


            if (isCancelled) {
                returnCode = 1
                return returnCode
            }
            returnCode = CpuDataAccess.updateDatabase(false, release, context)
        } catch (e: SocketTimeoutException){
            returnCode = -4

        } catch (e: Exception) {
            // Any other failure is reported to Crashlytics and gives -5.
            FirebaseCrashlytics.getInstance().recordException(e)
            e.message
            returnCode = -5
        } finally {
            // errors while closing the streams are ignored
            try {
                output?.close()
                input?.close()
            } catch (e: IOException) {
            }
            body?.close()
            // Reached on every way out, an early return included; the temporary download file is
            // removed each time.
            val tmpFile = File("${context.filesDir}/tmp_dl")
            if(tmpFile.exists()) tmpFile.delete()
        }

        return returnCode
    }

    override fun onPreExecute() {
        super.onPreExecute()
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        val pm: PowerManager =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial lock keeps the CPU running while the screen may go off; onPostExecute, or
        // onCancelled for a cancelled task, releases it.
        wakeLock = pm.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            javaClass.name
        )
        wakeLock!!.acquire()
    }

    override fun onProgressUpdate(vararg progress: Int?) {
        super.onProgressUpdate(*progress)
        // publishProgress is only given non-null Int values, so the cast to Array<Int> holds.
        progressListener?.onProgress(progress as Array<Int>)
    }

    override fun onPostExecute(result: Int?) {
        wakeLock?.let {
            if(it.isHeld)
                it.release()
        }
        completionListener!!.onComplete(result)
    }

    override fun onCancelled() {
        wakeLock?.let {
            if(it.isHeld)
                it.release()
        }
    }

    interface ProgressListener {
        fun onProgress(progress: Array<Int>)
    }

    interface CompletionListener {
        fun onComplete(result: Int?)
    }
}
