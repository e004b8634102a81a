/*
 * Shows a themed invite dialog with two text lines and two buttons whose labels the caller
 * supplies. Without isConfirm the OK button only dismisses the dialog. With isConfirm the cancel
 * button is shown and dismisses the dialog, while OK runs the caller's listener instead.
 */
package com.solrirel.jupinapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrirel.zhongfubao.R;

public class inviteDialog extends Dialog {

    private String title;
    private String content;
    private View.OnClickListener onNewClickListener;
    private Button btnOK;
    private Button btnCancel;
    private boolean isConfirm = false;
    private String OKtext;
    private String NOtext;

    public inviteDialog(Context context, int theme, String title, String content,boolean isConfirm,View.OnClickListener onNewClickListener,String OKtext,String NOtext) {
        super(context ,theme); 
        this.title = title;
        this.content = content;
        this.isConfirm = isConfirm;
        this.onNewClickListener = onNewClickListener;
        this.OKtext = OKtext;
        this.NOtext = NOtext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite);
        TextView txtinviteContent1 = (TextView) findViewById(R.id.txt_invite_content);
        TextView txtinviteContent2 = (TextView) findViewById(R.id.txt_invite_content2);
        btnOK = (Button) findViewById(R.id.btn_invite_btn_ok);
        btnCancel = (Button) findViewById(R.id.btn_invite_btn_cancel);
        
        
        // The title string fills the first content view and content fills the second; NOtext is
        // set even when the cancel button stays hidden.
        txtinviteContent1.setText(title);
        txtinviteContent2.setText(content);
        btnOK.setText(OKtext);
        btnCancel.setText(NOtext);
        
        // Dismissal is the default OK action and is replaced below only when isConfirm is true, so
        // onNewClickListener is never called otherwise.
        btnOK.setOnClickListener(onClickListener);
        if(isConfirm)
        {
            btnCancel.setVisibility(View.VISIBLE);
            btnOK.setOnClickListener(onNewClickListener);
            btnCancel.setOnClickListener(onClickListener);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            inviteDialog.this.dismiss();
        }
    };
}
