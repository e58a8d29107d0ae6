/*
 * Shows the policy text in a dialog as soon as it is constructed. The constructor sets the layout,
 * renders the policy_detail string as HTML, wires the close button to dismiss, sizes the window to
 * the screen minus a 20 dp padding, and then calls show().
 */
package com.selviro.timingspray;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import word.hello.com.module.utils.Tools;

public class PolicyDialog extends Dialog {

    public PolicyDialog(Context context){
        super(context, R.style.AlertDialogStyle);

        this.setContentView(R.layout.activity_policy);

        TextView pView =  findViewById(R.id.policy_detail);

        findViewById(R.id.dialog_close).setOnClickListener((v)->{
            dismiss();
        });

        // Legacy mode separates block elements such as paragraphs with blank lines.
        pView.setText(HtmlCompat.fromHtml(context.getString(R.string.policy_detail), HtmlCompat.FROM_HTML_MODE_LEGACY));


        //设置window属性
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        int padding = Tools.dip2px(context, 20);

        // For example, if dip2px returns 60 px on a 1080 px wide screen, the dialog is 1020 px
        // wide; the height is reduced the same way.
        attributes.width = Tools.getScreenWidth(context) -  padding;//设置宽
        attributes.height = Tools.getScreenHeight(context) -  padding;
        window.setAttributes(attributes);

        this.show();
    }



    /**
     * Public and taking a View, so it can serve as a layout click handler that closes the dialog.
     */
    public void closeDialog(View view){


        dismiss();
    }
}
