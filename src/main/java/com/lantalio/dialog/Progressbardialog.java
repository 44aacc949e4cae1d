/*
 * Shows a modal loading dialog without a title bar, using the progressbar layout. If it was built
 * with a message, that text replaces the default text in synctext. Neither the back key nor a
 * touch outside closes it, so the caller must dismiss it.
 */
package com.lantalio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lantalio.mainsfa.R;

public class Progressbardialog extends Dialog {
    Activity activity;
    String message=null;
    public Progressbardialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public Progressbardialog(Activity activity,String message) {
        super(activity);
        this.activity = activity;
        this.message=message;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progressbar);
        TextView synctext=findViewById(R.id.synctext);
        if (message!=null){
            synctext.setText(message);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
