/*
 * Reads the first text item from the system clipboard, then overwrites the clipboard with an empty
 * plain-text clip so the same text is not handled again. The text is opened in AgentWebH5Activity,
 * with a maintenance title, only when it contains Constants.as_urlCon, uses http or https, and has
 * the same host as Constants.webUrl.
 */
package com.cymedex.smartaquariumpro.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;

/**
 * @describe 剪贴板管理工具类
 */
public class ClipboardManagerUtils {



    public static void operationShearPlate(Activity mContext) {
        //获取剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context
                .CLIPBOARD_SERVICE);

        //取出剪贴板内容
        ClipData clipData = cmb.getPrimaryClip();
        // str stays null when the clipboard is empty or its first item has no text, such as a
        // URI-only clip. It is then parsed as "" and fails the check below.
        String str = null;
        if (clipData != null) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null && item.getText() != null) {
                //取出文本
                str = item.getText().toString();
            }
        }
        //清空剪贴板数据（为了防止重复读取）
        ClipData clip = ClipData.newPlainText(null, "");
        // The clearing runs whether or not the text matched, so any clipboard text is gone after
        // one call.
        cmb.setPrimaryClip(clip);

        //判断是否含有约定字符串，并处理；只打开本应用网页服务器上的链接
        Uri uri = Uri.parse(TextUtils.isEmpty(str) ? "" : str);
        // The isEmpty test comes first, so contains never sees a null str. A link on webUrl's host
        // whose path has "/q/" passes; the same path on another host, or an ftp link, is ignored.
        if (!TextUtils.isEmpty(str) && str.contains(Constants.as_urlCon)
                && ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()))
                && Uri.parse(Constants.webUrl).getHost().equals(uri.getHost())) {
            mContext.startActivity(new Intent(mContext, AgentWebH5Activity.class).putExtra("url", str).
                    putExtra("rightTitle",mContext.getString(R.string.application_for_maintenance)));
        }
    }

}
