/*
 * Builds a themed tips dialog with a title, a message and an OK button whose click goes to a
 * caller-supplied listener. When type is 1 and the message contains a pipe, the message is split
 * into three numbered lines; otherwise it shows as one line. Passing isConfirm also shows a cancel
 * button that only dismisses the dialog.
 */
package com.solrirel.jupinapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrirel.zhongfubao.R;

public class TipsDialog extends Dialog {

    private String title;
    private String content;
    private View.OnClickListener onNewClickListener;
    private Button btnOK;
    private Button btnCancel;
    private boolean isConfirm = false;
    /**
     * Only the value 1 selects the numbered-list layout; any other value shows content as a single
     * line.
     */
    private int type;

    public TipsDialog(Context context, int theme, String title, String content,boolean isConfirm,View.OnClickListener onNewClickListener,int type) {
        super(context ,theme); 
        this.title = title;
        this.content = content;
        this.isConfirm = isConfirm;
        this.onNewClickListener = onNewClickListener;
        this.type=type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        TextView txtTipsContent1 = (TextView) findViewById(R.id.txt_tips_content);
        TextView txtTipsContent2 = (TextView) findViewById(R.id.txt_tips_content2);
        TextView txtTipsContent3 = (TextView) findViewById(R.id.txt_tips_content3);
        TextView txtTipsTitle = (TextView) findViewById(R.id.txt_tips_title);
        btnOK = (Button) findViewById(R.id.btn_tips_btn_ok);
        btnCancel = (Button) findViewById(R.id.btn_tips_btn_cancel);
        
        // type 1: content holds three "|"-separated items shown as a numbered list
        if(type==1&&content.contains("|")){
        	String str1=content.split("\\|", -1)[0];
        	String str2=content.split("\\|", -1)[1];
        	// The third item is whatever follows the last pipe, so "a|b|c|d" shows a, b and d, and
        	// "a|b" shows b on both the second and third lines.
        	int s =content.lastIndexOf("|");
        	String str3 = content.substring(s+1, content.length());
        	txtTipsContent1.setText("1、"+str1);
        	txtTipsContent2.setText("2、"+str2);
        	txtTipsContent3.setText("3、"+str3);
        }else{
        	// The unused rows are made INVISIBLE rather than GONE, so they still take up their
        	// space in the layout.
        	txtTipsContent2.setVisibility(View.INVISIBLE);
        	txtTipsContent3.setVisibility(View.INVISIBLE);
        	txtTipsContent1.setText(content);
        }
        txtTipsTitle.setText(title);
        System.out.print(title);
        btnOK.setOnClickListener(onNewClickListener);
        if(isConfirm)
        {
            btnCancel.setVisibility(View.VISIBLE);
            btnOK.setOnClickListener(onNewClickListener);
            btnCancel.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shared dismiss action that the cancel button uses.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TipsDialog.this.dismiss();
        }
    };
}
