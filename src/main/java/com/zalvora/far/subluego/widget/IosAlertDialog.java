/*
 * A small alert dialog with a title, a message and one OK button, configured through chained
 * setters. builder() must be called first, because it inflates the layout and creates the Dialog
 * that each setter uses. show() fills in a fallback title when setTitle was never called. The
 * panel is 66% of the screen width.
 */
package com.zalvora.far.subluego.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;

public class IosAlertDialog{

    private Context context;
    private Display display;

    private TextView txt_title;//标题
    private TextView txt_msg;//内容
    private TextView clickOktv;//确定按钮
    private LinearLayout lLayout_bg;
    private Dialog dialog;
    /**
     * Records whether setTitle ran, so show() does not overwrite a caller's title with the
     * fallback.
     */
    private boolean titleSet;

    public IosAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is captured here so builder() can size the panel from the screen width.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Every setter and show() dereference the views and Dialog created here, so calling them
     * before builder() throws NullPointerException.
     */
    public IosAlertDialog builder(){

        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog,null);

        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        clickOktv = view.findViewById(R.id.click_ok_tv);

        dialog = new Dialog(context,R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // On a 1080 px wide screen, for example, 1080 × 0.66 = 712.8, which truncates to a 712 px
        // panel.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.66), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * set title
     * @return
     */
    public IosAlertDialog setTitle(String title){
        txt_title.setText(title);
        titleSet = true;
        return this;
    }

    /**
     * set message
     * @return
     */
    public IosAlertDialog setMsg(String msg){
        txt_msg.setText(msg);
        return this;
    }

    /**
     * set cancelable
     * @param cancel
     * @return
     */
    public IosAlertDialog setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Set ok action
     * @param text
     * @param listener
     * @return
     */
    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener){
        clickOktv.setText(text);
        // The caller's listener runs before the dismissal and must not be null, or the click
        // throws before the dialog closes.
        clickOktv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Only fills the title; the message and button keep whatever the setters gave them.
     */
    private void setLayout(){
        if (!titleSet) {
            txt_title.setText(context.getResources().getString(R.string.login_wrong));
        }
    }

    public void show(){
        setLayout();
        dialog.show();
    }

}
