/*
 * Validates compression inputs. A File that is not an existing regular file triggers
 * Exceptions.illegalArgument. A Uri or any other value triggers no call.
 */
package com.evvotec.mediaCompressor;

import android.net.Uri;

import com.okhttpNetwork.utils.Exceptions;

import java.io.File;

public class NullChecker {

    public static void checkNull(Object object) {
        if (object instanceof File) {
            if (object == null || !((File) object).isFile() || !((File) object).exists()) {
                Exceptions.illegalArgument("压缩的文件异常");
            }
        } else if (object instanceof Uri) {
            if (object == null) {
                Exceptions.illegalArgument("uri 不能为空");
            }
        }
    }
}
