/*
 * Static helpers for Android text work: number and money formatting with grouping or k/w/亿 units,
 * decimal-comma conversion, phone masking and prefixing, HTML color snippets, clipboard, and
 * EditText focus, cursor and input filtering. The methods share no state and each stands alone;
 * only clip reaches the application instance, and several read the default locale, so output can
 * differ with device language. The parsing helpers treat bad input differently: parseString and
 * fmtMicrometer fall back to 0, num2thousand returns an empty string, formatBigNum returns "0" for
 * non-digit text, and GermanDecimalpoint throws.
 */
package com.evvotec.StringTools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvora.far.subluego.app.BaseApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    public static final String
        sColorPrimary = "#6dc3ef";

    //根据地址获取真实的路径
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads only the DATA column of the first row; when the resolver returns no cursor, the
        // Uri's own path is returned instead.
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else {
            return contentUri.getPath();
        }
    }

    /**
     * 将小数点统一设置为"."
     */
    public static void setChinesePoint(DecimalFormat decimalFormat) {
        // The symbols start from the default locale and only the decimal separator is forced to
        // '.', so grouping and other symbols stay locale-specific.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

    }

    public static String getCountryName(String countryCode) {
        String language = Locale.getDefault().getLanguage();
        // Locale.CHINA and Locale.TAIWAN both have language "zh", so a Chinese device gets Chinese
        // country names and every other language falls back to English, e.g. "DE" gives "Germany"
        // on a French device.
        if (null != language && !language.equals(Locale.CHINA.getLanguage()) && !language.equals(Locale.TAIWAN.getLanguage())) {
            language = Locale.ENGLISH.getLanguage();
        }
        Locale locale = new Locale(language, countryCode);
        return locale.getDisplayCountry(locale);
    }
    public static double parseString(String amount) {
        try {
            // A null or malformed string is caught and gives 0, which cannot be told apart from a
            // real "0".
            return Double.parseDouble(amount);
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * 根据秒数获取分钟秒
     */
    public static String getMinuteSecondsFromSeconds(long duration) {
        // Minutes use "#00", so they take at least two digits and grow past 99; seconds are
        // zero-padded, e.g. 3725 gives 62 and 5, so "62:05".
        return new DecimalFormat("#00").format(duration / 60)+":"+String.format("%02d",+(duration % 60));
    }
    /**
     * 获取全局唯一UUID
     */
    public static String getWorldOnlyUUID(Context context) {
        // Both overloads return the same form: a random UUID with its four hyphens removed, 32 hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
    /**
     * 获取全局唯一UUID
     */
    public static String getWorldOnlyUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 德商小数点转中文的
     */
    public static String getChinaDecimalPointFormat(String data) {
        String result = data;
        // Every comma becomes a dot, so "3,14" turns into "3.14"; a null argument throws at
        // contains.
        if (result.contains(",")) {
            result = result.replace(",", ".");
        }
        return result;
    }

    /**
     * 千分位
     */
    public static String num2thousand(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        // Parsing uses the default-locale number format and "#,###" keeps no decimals, so
        // "1234567" gives "1,234,567" (separator from the locale) and fractions are rounded away;
        // a ParseException leaves the result as "".
        NumberFormat nf = NumberFormat.getInstance();
        String str = "";
        try {
            DecimalFormat df = new DecimalFormat("#,###");
            str = df.format(nf.parse(num));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static int getProgress(int max, int progress) {
        if (max > 0) {
            // The long cast keeps progress * 100 from overflowing int for large values; the
            // percentage is truncated, and any positive progress that truncates to 0 is shown as
            // 1, e.g. max 1000 and progress 5 give 500 / 1000 = 0, reported as 1.
            int result = (int) ((long) progress * 100 / max);
            if (progress > 0 && result == 0) {
                return 1;
            } else {
                return result;
            }
        } else {
            return 0;
        }

    }

    public static void setSelectionInLast(EditText editText) {
        CharSequence charSequence = editText.getText();
        // The cursor is placed after the last character only when the text is Spannable; otherwise
        // nothing changes.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * 得到double的小数
     *
     * @param value 值
     * @param num   保留几位小数
     */
    public static String getDecimal(double value, int num) {
        // new BigDecimal(double) takes the exact binary value, so rounding applies to it, e.g.
        // 2.675 is slightly below 2.675 and gives "2.67" with num 2; toPlainString avoids exponent
        // notation.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(num, BigDecimal.ROUND_HALF_UP);
        return bd.toPlainString();
    }
    /**
     * 拼接带颜色的html字符串
     */
    public static String getNeedColorString(String color, String text) {
        StringBuilder sb = new StringBuilder();
        // For ("#6dc3ef", "Hi") this builds <font color="#6dc3ef">Hi</font>, which getNeedSpanned
        // turns into styled text through Html.fromHtml.
        sb.append("<font color=");
        sb.append("\"" + color + "\">");
        sb.append(text);
        sb.append("</font>");
        return sb.toString();

    }

    /**
     * 得到变色的字符串
     */
    public static Spanned getNeedSpanned(String color) {
        return Html.fromHtml(color);
    }

    /**
     * 给TextView中间添加中线
     */
    public static void setStrikeThruLine(TextView textView) {
        // setFlags replaces every paint flag with the strike-through one, clearing anti-aliasing
        // among others, so anti-aliasing is switched back on right after.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * 让edit获得焦点
     */
    public static void setFocus(EditText edit) {
        edit.setFocusable(true);
        // Focus in touch mode must be allowed as well, or requestFocus has no effect while the
        // user is touching the screen.
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
    }

    /**
     * 显示99+
     */
    public static String getTipCount(int count) {
        // Only values above 99 are capped; 0 and negative counts are returned as plain numbers.
        if (count > 99) {
            return "99+";
        } else {
            return count + "";
        }
    }

    /**
     * 获取ARGB值，解析失败时返回默认颜色
     */
    public static int getARGB(String colorValue) {
        try {
            // The value is expected without '#', e.g. "ff0000"; null or malformed input is caught
            // and a fixed fallback color is returned.
            return Color.parseColor("#" + colorValue );
        } catch (Exception e) {
            return Color.parseColor("#d7cae9");
        }
    }

    /**
     * 获得中间用*隐藏的手机号
     */
    public static String getWrapperPhone(String phone) {
        // The first and last three characters stay and each one between becomes '*', e.g.
        // "13812345678" gives "138*****678"; the input must have at least three characters, and
        // with fewer than seven the kept ends overlap.
        int length = phone.length();
        String headPhone = phone.substring(0, 3);
        String footerPhone = phone.substring(length - 3, length);
        String maskedMiddle = "";
        for (int i = 3; i < length - 3; i++) {
            maskedMiddle += "*";
        }
        return headPhone + maskedMiddle + footerPhone;
    }

    /**
     * 得到带国际码的电话
     */
    public static String getInternationalCodeMobile(String countryCode, String mobile) {
        // Prepends the "00" international dialing prefix, e.g. ("49", "1701234") gives
        // "00491701234"; the one-argument overload passes "86".
        return "00" + countryCode + mobile;
    }

    /**
     * 得到带国际码的电话
     */
    public static String getInternationalCodeMobile(String mobile) {
        return getInternationalCodeMobile("86", mobile);
    }

    /**
     * 得到国际码
     */
    public static String getInternationalCode(String mobile) {
        return "00" + mobile;
    }

    /**
     * 截取不超过最大长度的字符串
     */
    public static String getMaxLengthStr(String value, int maxLength) {
        // Null or empty input gives ""; maxLength must not be negative once value is non-empty, or
        // substring throws.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.length() > maxLength) {
            return value.substring(0, maxLength);
        }
        return value;
    }

    public static String clip(String text) {
        // Copies the text under the clip label "text" and returns it unchanged so callers can use
        // it inline.
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", text));
        return text;
    }

    public static long getRandomNumber(int length) {
        // Only length 4 is handled: (random in [0,1) * 9 + 1) * 1000 lies in [1000, 10000), giving
        // 1000 to 9999; any other length returns 1000.
        long result = 1000;
        switch (length) {
            case 4:
                result = (long) ((Math.random() * 9 + 1) * 1000);
                break;
        }
        return result;
    }

    public static void setEditTextInhibitInputSpeChat(EditText editText) {

        InputFilter filter = new InputFilter() {

            @Override

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any listed ASCII or full-width punctuation anywhere in the inserted chunk
                // rejects the whole chunk by returning "", and a chunk that is exactly one space
                // is also rejected; returning null keeps the input as typed.
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";

                }
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces all filters already on the field, such as a maximum length set in
        // the layout.
        editText.setFilters(new InputFilter[]{filter});


    }


    /**
     * 格式化钱*
     *
     * @param s 金额s
     * @return 带千分位的金额
     */
    public static String fmtMicrometer(String s) {
        DecimalFormat df = null;
        // The number of digits after the dot picks the pattern: "1234.5" gives "1,234.5",
        // "1234.567" rounds to "1,234.57", "1234." keeps its trailing dot; a dot at index 0, as in
        // ".5", falls to the integer pattern.
        if (s.indexOf(".") > 0) {
            if (s.length() - s.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0.");
            } else if (s.length() - s.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.0");
            } else {
                df = new DecimalFormat("###,##0.00");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            // Unparseable input is formatted as 0 with the chosen pattern, e.g. "abc" gives "0".
            number = Double.parseDouble(s);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    public static boolean isNumeric(String str) {
        int len = str.length();
        // Walks from the end, accepting only Character.isDigit characters, so signs and dots fail
        // and an empty string returns true.
        while(--len >= 0) {
            if(!Character.isDigit(str.charAt(len))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 格式化大字符串
     */
    public static String formatBigNum(String bigNum) {
        if(TextUtils.isEmpty(bigNum)) {
            return "0";
        }
        try {
            StringBuffer stringBuffer = new StringBuffer();
            if (!isNumeric(bigNum)) {
                return "0";
            }
            BigDecimal BD1k = new BigDecimal("1000");
            BigDecimal BD10k = new BigDecimal("10000");
            BigDecimal BD100m = new BigDecimal("100000000");

            // Divisors are powers of ten, so every divide below terminates exactly; the three
            // ranges pick k for thousands, w for ten thousands and 亿 for hundred millions.
            BigDecimal BD = new BigDecimal(bigNum);
            String strRet = "";
            String strText = "";
            if (BD.compareTo(BD1k) == -1) { //BD<1000
                stringBuffer.append(BD.toString());
            } else if (((BD.compareTo(BD1k) == 0) || (BD.compareTo(BD1k) == 1)) && (BD.compareTo(BD10k) == -1)) {
                strRet = BD.divide(BD1k).toString();
                strText = "k";
            } else if (((BD.compareTo(BD10k) == 0) || (BD.compareTo(BD10k) == 1)) && (BD.compareTo(BD100m) == -1)) {
                strRet = BD.divide(BD10k).toString();
                strText = "w";
            } else if ((BD.compareTo(BD100m) == 0) || (BD.compareTo(BD100m) == 1)) {
                strRet = BD.divide(BD100m).toString();
                strText = "亿";
            }
            if (!"".equals(strRet)) {
                // One decimal is kept by truncation and dropped when it is 0, e.g. "1550" gives
                // 1.55 and "1.5k", "1050" gives 1.05 and "1k", "10000" gives "1w".
                int i = strRet.indexOf(".");
                if (i == -1) {
                    stringBuffer.append(strRet).append(strText);
                } else {
                    String str = strRet.substring(i + 1, i + 2);

                    if (!str.equals("0")) {
                        stringBuffer.append(strRet.substring(0, i + 2)).append(strText);
                    } else {
                        stringBuffer.append(strRet.substring(0, i)).append(strText);
                    }
                }
            }
            if (stringBuffer.length() == 0) {
                return "0";
            }
            return stringBuffer.toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bigNum;
    }

    public static double GermanDecimalpoint(String value) {
        if (value.contains(",")) {
            value = value.replace(",", ".");
        }
        // Same comma-to-dot step as getChinaDecimalPointFormat, but parse errors propagate as
        // NumberFormatException instead of a default.
        return Double.parseDouble(value);
    }
    //特殊字符
    public static boolean isEmojiCharacter(char codePoint) {
        // Returns true for any char outside the allowed set of NUL, tab, LF, CR, 0x20–0xD7FF and
        // 0xE000–0xFFFD; emoji beyond the basic plane reach here as surrogate halves
        // (0xD800–0xDFFF) and so return true, as do other control characters and 0xFFFE–0xFFFF.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)));
    }
}
