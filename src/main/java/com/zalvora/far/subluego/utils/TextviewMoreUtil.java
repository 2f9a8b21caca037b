/*
 * Shows long text cut to a line budget with a colored trailing label, or the full text when
 * expanded. The work is deferred to the first global layout pass, when the TextView has a real
 * width, and the listener removes itself after running once.
 */
package com.zalvora.far.subluego.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 功能:大文本显示多余行号的...并且点击展开时文本根据不同的颜色显示展开 和收起
 */
public class TextviewMoreUtil {
    public static void toggleEllipsize(final Context context, final TextView textView, final int minLines,
                                       final String originText, final String endText, final int endColorID,
                                       final boolean isExpand) {
        if (TextUtils.isEmpty(originText)) {
            return;
        }
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isExpand) {
                    //展开
                    textView.setText(originText);
                } else {

                    ///多余行号
                    int paddingLeft = textView.getPaddingLeft();
                    int paddingRight = textView.getPaddingRight();
                    TextPaint paint = textView.getPaint();
                    //显示的文本的宽度（去掉展开收起控件的长度）
                    float allShowTextWidth = (textView.getWidth() - paddingLeft - paddingRight) * minLines
                            - textView.getTextSize()*endText.length();
                    // The budget is the usable width times minLines, minus one text size per label
                    // character. For example, width 600, padding 20+20, minLines 2, textSize 40
                    // and a 2-character label give 560*2-80 = 1040 px to ellipsize into.
                    CharSequence subText = TextUtils.ellipsize(originText, paint, allShowTextWidth,
                            TextUtils.TruncateAt.END);
                    // A shorter result means truncation happened, so the label is appended and
                    // colored from its start index to the end. Text that already fits is shown
                    // as-is, with no label.
                    if (subText.length() < originText.length()) {
                        subText = subText + endText;
                        SpannableStringBuilder builder = new SpannableStringBuilder(subText);
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                                endColorID)),subText.length() - endText.length(),
                                subText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.setText(builder);
                    } else {
                        textView.setText(originText);
                    }

                }
                //移除监听器
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }
}
