/*
 * Downloads a PDF from a URL passed in by `launch` and shows it in a PDFView. The activity reads
 * the URL from its intent extras and stores the file under `Constants.sPDF_PATH`, using a name
 * built from the URL. A loading dialog is shown while OkHttpUtils runs the download, and the
 * callback then loads the saved file into the view.
 */
package com.zalvora.far.subluego.activity.my;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appConfig.Constants;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.github.barteksc.pdfviewer.PDFView;
import com.evvotec.ActivityHelper;
import com.okhttpNetwork.OkHttpUtils;
import com.okhttpNetwork.data.BaseData;
import com.okhttpNetwork.interfaces.OnFileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class NormalPdfActivity extends BaseActivity {

    PDFView mPDFView;
    String mUrl;
    String TAG = NormalPdfActivity.class.getSimpleName();
    LoadingDialogN mLoadingDialog;

    /**
     * Stores the path under the "url" key that onCreate reads back.
     */
    public static void launch(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("url", path);
        ActivityHelper.changeActivity(bundle,NormalPdfActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_pdf);
        mUrl = getIntent().getStringExtra("url");
        mPDFView = (PDFView) findViewById(R.id.pdfView);
        // The dialog must exist before the download starts, because the callback's onBefore shows
        // it.
        mLoadingDialog = new LoadingDialogN(this, getResources().getString(R.string.saving_data));
        // A null or empty URL skips the download, so the view stays blank and no dialog appears.
        if (!TextUtils.isEmpty(mUrl)) {
            int lastOf = mUrl.lastIndexOf("/");
            String fileName = new File(Uri.decode(mUrl.substring(lastOf + 1))).getName();
            // Prefixing the current millisecond count keeps repeated downloads of the same file
            // from sharing a name.
            String pdfName = System.currentTimeMillis() + fileName;
            OkHttpUtils.downFile(Constants.sPDF_PATH, pdfName).url(mUrl).build().execute(new OnFileCallback(Constants.sPDF_PATH, pdfName) {
                @Override
                public void onResponse(File response, int id, BaseData baseData, String date) {
                    mPDFView.fromFile(response).load();
                    Log.i(TAG, "onResponse: " + response.getPath());
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    mLoadingDialog.show();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    mLoadingDialog.dismiss();

                }

                @Override
                public void onNetError(Call call, Exception e, int id) {
                    // The error is only logged, so the user sees no message.
                    super.onNetError(call, e, id);
                    Log.i(TAG, "onNetError: " + e.getMessage());
                }
            });

        }
    }
}
