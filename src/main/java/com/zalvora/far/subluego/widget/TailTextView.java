/*
 * Caps text at its max-lines limit and, when more text remains, rewrites the content during
 * measurement so the last allowed line ends with a coloured tail label. onMeasure lets the
 * superclass lay out the text, reads that layout to find the last allowed line, shortens it to
 * leave room for the tail, then replaces the text.
 */
package com.zalvora.far.subluego.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvora.far.subluego.R;

/**
 * 添加一个后缀的TextView，默认显示文末
 */
public class TailTextView extends AppCompatTextView {

    private boolean showTail = true;
    private static final String LINE_BREAKER = "\n";
    /**
     * Checked with showTail before any rewrite is attempted.
     */
    private boolean isEllipsed = false;
    /**
     * Appended after the shortened last line and coloured; its measured width is reserved on that
     * line.
     */
    private String tailText = "…查看全文";

    public TailTextView(Context context) {
        this(context, null);
    }

    public TailTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TailTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //super首先根据Layout等信息计算控件的行数等信息
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (showTail && !isEllipsed) {
            int lineCount = getLineCount();
            Layout layout = getLayout();
            int lines = getMaxLines();
            // Runs only when the laid-out text reaches the max-lines limit.
            if (lines != 0 && lineCount >= lines) {
                CharSequence textBeforeLastLine = null;
                if (!TextUtils.isEmpty(getText())) {
                    //防止越界报错
                    lines--;

                    //最后一行的结束和起始字符下标
                    int lastLineEnd = layout.getLineEnd(lines);
                    int lastLineStart = layout.getLineStart(lines);
                    // The tail is added only if text remains after the last allowed line.
                    if (lastLineEnd < getText().length()) {
                        //最后一行之前的文本
                        textBeforeLastLine = getText().subSequence(0, lastLineStart);
                        //后缀文字的宽度
                        float textWidth = getPaint().measureText("" + tailText);
                        //最后一行留给正文的宽度：控件宽度减去边距和后缀宽度
                        float lastLineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
                        CharSequence lastLineText = null;
                        // A trailing newline is dropped so the tail stays on the same line instead
                        // of wrapping.
                        if (LINE_BREAKER.equals(String.valueOf(getText().charAt(lastLineEnd - 1)))) {
                            lastLineText = getText().subSequence(lastLineStart, lastLineEnd - 1);
                        } else {
                            lastLineText = getText().subSequence(lastLineStart, lastLineEnd);
                        }
                        // With a 600 px width, 20 px padding on each side and a 120 px tail, the
                        // last line is cut to fit 440 px.
                        CharSequence ellipsize = TextUtils.ellipsize(lastLineText, getPaint(), lastLineWidth, TextUtils.TruncateAt.END);
                        // A result different from the input was truncated, so its final character,
                        // where END truncation puts its ellipsis, is removed because the tail
                        // supplies its own.
                        if (ellipsize.length() > 2 && ellipsize != lastLineText) {
                            ellipsize = ellipsize.subSequence(0, ellipsize.length() - 1);
                        } else {
                            ellipsize = lastLineText;
                        }
                        SpannableStringBuilder ssb = new SpannableStringBuilder(textBeforeLastLine);
                        // The tail goes last so the colour span can be found as the final
                        // tailText.length() characters.
                        ssb.append(ellipsize).append(tailText);
                        //设置颜色
                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), ssb.length() - tailText.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Text after the last allowed line is discarded from the view's content.
                        setText(ssb);
                        isEllipsed = false;
                    }
                }
            }
        }
    }
}
