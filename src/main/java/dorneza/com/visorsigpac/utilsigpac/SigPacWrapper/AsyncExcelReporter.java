/*
 * Builds a report file off the main thread and hands it to a listener. Before calling execute, the
 * caller sets the context and, through setbitmap, the byte array. doInBackground passes them with
 * the first path argument to ExcelReporter.generateReport. onPostExecute then delivers the
 * resulting File to BuildListener.onGenerated, or null when generation threw.
 */
package dorneza.com.visorsigpac.utilsigpac.SigPacWrapper;

import dorneza.com.visorsigpac.data.ExcelReporter;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class AsyncExcelReporter extends AsyncTask<String, Integer, File> {

    private BuildListener listener;
    private Context ctx;
    private byte[] bytes;

    public BuildListener getListener() {
        return listener;
    }

    public void setListener(BuildListener listener) {
        this.listener = listener;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The array is stored as given and passed to generateReport; if it is never set, null is
     * passed.
     */
    public void setbitmap(byte[] bytes){this.bytes=bytes;}


    public AsyncExcelReporter(BuildListener listener) {
        this.listener=listener;
    }

    public AsyncExcelReporter(BuildListener listener, Context ctx){
        this.listener=listener;
        this.ctx=ctx;
    }

        @Override
        protected File doInBackground(String... uri) {
            // Llama al método generateReport con el argumento de ruta del archivo
            File file = null;
            try {
                // Only uri[0] is used, so any further arguments are ignored, and calling execute
                // with no argument throws ArrayIndexOutOfBoundsException.
                file = ExcelReporter.generateReport(ctx, uri[0],bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            // Each of the three caught exceptions leaves file null, so the listener must cope with
            // a null result.
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // AsyncTask runs this on the UI thread after doInBackground returns; the listener must
            // be non-null by then.
            listener.onGenerated(result);
        }

    public interface BuildListener{
         void onGenerated(File result);

    }
}
