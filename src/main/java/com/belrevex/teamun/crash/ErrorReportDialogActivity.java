/*
 * Shows a crash screen for a Throwable passed in through the launching Intent. In onCreate it
 * prints the stack trace into an in-memory buffer and then kills the process whose pid came with
 * the Intent. The buffered text is copied into the TextView only when the detail button makes the
 * scroll view visible. The agree button ends this process, and cancel only finishes the screen.
 */
package com.belrevex.teamun.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.belrevex.teamun.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ErrorReportDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra holding the pid of the process that crashed; ErrorReportDumpModule fills it
     * with its own pid.
     */
    public static final String KEY_PID = "PID";
    public static final String KEY_THROWABLE = "throwable";
    /**
     * Value getIntExtra returns when no pid was sent; it also means no process is killed.
     */
    public static final int KEY_PID_DEFAULT = 0;
    private static final String TAG = ErrorReportDialogActivity.class
            .getSimpleName();
    private HorizontalScrollView mException_scroll_view;
    private TextView mExceptionContext;
    private ByteArrayOutputStream mExceptionByteStreamOut;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A missing extra gives KEY_PID_DEFAULT (0), which skips the kill further down.
        final int pid = intent.getIntExtra(KEY_PID, KEY_PID_DEFAULT);
        setContentView(R.layout.error_report_check_dialog);
        Button btn_agree = (Button) findViewById(R.id.error_report_agree);
        btn_agree.setOnClickListener(this);
        Button btn_cancel = (Button) findViewById(R.id.error_report_cancel);
        btn_cancel.setOnClickListener(this);
        Button detail = (Button) findViewById(R.id.error_report_detail);
        detail.setOnClickListener(this);
        detail.setVisibility(View.VISIBLE);

        mException_scroll_view = (HorizontalScrollView) findViewById(R.id.exception_scroll_view);
        mExceptionContext = (TextView) findViewById(R.id.exception_context);
        // Throwable is Serializable, so it can travel as an Intent extra; the sender puts it under
        // KEY_THROWABLE.
        final Throwable ex = (Throwable) intent
                .getSerializableExtra(KEY_THROWABLE);
        // 4096 is only the starting capacity; the buffer grows to fit any trace length.
        mExceptionByteStreamOut = new ByteArrayOutputStream(4096);
        final PrintStream ps = new PrintStream(mExceptionByteStreamOut);
        ex.printStackTrace(ps);
        ps.close();
        // kill the crashed process that launched this dialog
        if (pid != KEY_PID_DEFAULT) {
            Process.killProcess(pid);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The buffer is opened in onCreate and closed here, once the screen is no longer
            // visible.
            mExceptionByteStreamOut.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        switch (id) {
        case R.id.error_report_agree:
            finish();
            // Agree ends this screen's own process right after finishing it, so nothing of the app
            // stays running.
            Process.killProcess(Process.myPid());
            System.exit(0);
            System.exit(1);
            break;
        case R.id.error_report_cancel:
            finish();
            break;
        case R.id.error_report_detail:
            // Toggles the trace view; each time it is shown, the text is set again from the buffer
            // filled in onCreate.
            if (mException_scroll_view.getVisibility() == View.GONE) {
                mException_scroll_view.setVisibility(View.VISIBLE);
                mExceptionContext.setText(mExceptionByteStreamOut.toString());
                mExceptionContext.setScrollbarFadingEnabled(true);
            } else {
                mException_scroll_view.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

}
